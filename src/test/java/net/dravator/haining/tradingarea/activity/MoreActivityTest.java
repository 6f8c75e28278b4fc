/*
 * Checks MoreActivity's two-level type list. Top-level types load once the location is known;
 * tapping one fills the sub-type list; tapping a sub-type opens SurroundContentActivity with the
 * nearby url for that sub-type at the current coordinates.
 */
package net.dravator.haining.tradingarea.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.widget.ListView;
import net.dravator.TestHost;
import net.dravator.haining.R;
import net.dravator.haining.net.NetConfig;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

	@Test
	public void typeTreeOpensASubTypeList() {
		TestHost.phone();
		// The location is set before the activity is built, so the coordinates in the url come
		// from it.
		ShopHost.locate(30.5107, 120.6808);
		MoreActivity a = Robolectric.buildActivity(MoreActivity.class).setup().get();
		ListView types = (ListView) a.findViewById(R.id.lvalltypeinfo);
		ListView subTypes = (ListView) a.findViewById(R.id.ptrAllTypeListDetail);
		TestHost.idleUntil(() -> types.getAdapter().getCount() > 0);
		// Five top-level types, the first being 美食.
		assertEquals(5, types.getAdapter().getCount());
		assertEquals("美食", types.getAdapter().getItem(0));

		types.performItemClick(null, 0, 0);
		TestHost.idleUntil(() -> subTypes.getAdapter().getCount() > 0);
		// The first type has three sub-types; the first one is later opened with type id "11".
		assertEquals(3, subTypes.getAdapter().getCount());
		assertEquals("火锅", subTypes.getAdapter().getItem(0));

		subTypes.performItemClick(null, 0, 0);
		Intent list = shadowOf(a).getNextStartedActivity();
		assertEquals(SurroundContentActivity.class.getName(), list.getComponent().getClassName());
		// Coordinates appear with four decimals, as strings, e.g. "30.5107".
		assertEquals(String.format(NetConfig.SurroundUrl, "11", "30.5107", "120.6808"), list.getStringExtra("url"));
	}
}
