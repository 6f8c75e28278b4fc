/*
 * Checks that AddModuleActivity refuses a module when the device's home grid is already full. The
 * screen toasts the failure and finishes with RESULT_OK, returning the grid position it was opened
 * for. The server's list for that device keeps its seven ids and does not include the chosen
 * module.
 */
package net.dravator.haining.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.GridView;

import net.dravator.TestHost;
import net.dravator.haining.R;
import net.dravator.haining.net.entity.HomeModelSelectEntity;
import standin.HomeMethods;
import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class AddModuleActivityTest {

	@Test
	public void fullHomeGridRefusesTheModule() {
		Application app = TestHost.phone();
		// Appends a 12-digit value derived from nanoTime, so each run uses a fresh device and the
		// server starts a new default grid for it.
		String device = "861" + System.nanoTime() % 1000000000000L;
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(device);
		Intent open = new Intent(app, AddModuleActivity.class).putExtra("position", 3);
		AddModuleActivity add = Robolectric.buildActivity(AddModuleActivity.class, open).setup().get();
		GridView choices = (GridView) add.findViewById(R.id.gvMain);
		AddModuleAdapter offered = (AddModuleAdapter) choices.getAdapter();
		// The choices load asynchronously, so the test waits for at least one before tapping.
		TestHost.idleUntil(() -> offered.getCount() > 0);

		choices.performItemClick(offered.getView(0, null, choices), 0, 0);
		TestHost.idleUntil(add::isFinishing);
		assertEquals("模块添加失败！", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		assertEquals(3, shadowOf(add).getResultIntent().getIntExtra("position", -1));
		// Reads the store while holding its lock, so the server cannot change the list during the
		// check.
		synchronized (TestHost.server().store()) {
			List<Object> ids = HomeMethods.subscribed(TestHost.server().store(), device);
			assertEquals(7, ids.size());
			int mid = ((HomeModelSelectEntity) offered.getItem(0)).getId();
			assertFalse(ids.stream().anyMatch(id -> Store.toInt(id) == mid));
		}
	}
}
