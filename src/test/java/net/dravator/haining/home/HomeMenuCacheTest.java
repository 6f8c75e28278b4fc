/*
 * Checks that the home module list survives a lost connection: a HomeActivity started while
 * http.proxyPort points at port 1 must show the same modules as one loaded online. A second test
 * closes one HomeMenuDb and then reads through another.
 */
package net.dravator.haining.home;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import net.dravator.StartApp;
import net.dravator.TestHost;
import net.dravator.haining.db.HomeMenuDb;

@RunWith(RobolectricTestRunner.class)
public class HomeMenuCacheTest {

	@Test
	public void modulesOfTheLastGoodReplyShowWhenTheServerIsUnreachable() {
		TestHost.phone();
		HomeActivity online = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TestHost.idleUntil(() -> !StartApp.modules(online).isEmpty());
		String modules = StartApp.modules(online);

		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			HomeActivity offline = Robolectric.buildActivity(HomeActivity.class).setup().get();
			TestHost.idleUntil(() -> !StartApp.modules(offline).isEmpty());
			assertEquals(modules, StartApp.modules(offline));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void oneMenuClosedLeavesAnotherOpen() {
		TestHost.phone();
		HomeMenuDb reader = new HomeMenuDb(1);
		// No assertion: the test passes if reading and closing instance 1 after instance 2 was
		// closed throw nothing.
		new HomeMenuDb(2).closeDb();
		reader.getMenu();
		reader.closeDb();
	}
}
