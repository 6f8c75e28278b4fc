/*
 * The push list: a pushed message pops up PushContentActivity with its text and time; a row clears it;
 * the wake lock and the lifted screen lock it takes are given back.
 */
package net.dravator.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowPowerManager;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import net.dravator.TestHost;
import net.dravator.application.UIApplication;
import net.dravator.haining.R;

@RunWith(RobolectricTestRunner.class)
public class PushContentActivityTest {

	@Test
	public void pushedMessageShowsInTheListUntilARowIsTapped() {
		Application app = TestHost.phone();
		// Message 104 is the case that opens the push list screen when it is pushed.
		Map<String, Object> msg = GexinSdkMsgReceiverTest.message("104");
		GexinSdkMsgReceiverTest.push(app, msg);
		// The one-element array lets the lambda hand the started Intent out, because a captured
		// local variable cannot be reassigned.
		Intent[] open = new Intent[1];
		// getNextStartedActivity removes the Intent it returns, so it is kept in open[0] and not
		// fetched a second time.
		TestHost.idleUntil(() -> (open[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(PushContentActivity.class.getName(), open[0].getComponent().getClassName());

		PushContentActivity list = Robolectric.buildActivity(PushContentActivity.class, open[0]).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.pushListView);
		// Robolectric does no layout pass, so populateItems is needed to create the rows;
		// otherwise getChildAt(0) finds no row.
		shadowOf(lv).populateItems();
		View row = lv.getChildAt(0);
		assertEquals(msg.get("alert"), ((TextView) row.findViewById(R.id.tvcontent)).getText().toString());
		// The row shows sendTime exactly as it was pushed, with no reformatting.
		assertEquals(msg.get("sendTime"), ((TextView) row.findViewById(R.id.tvPushTime)).getText().toString());

		shadowOf(lv).performItemClick(0);
		assertTrue(list.isFinishing());
		// Tapping a row must both finish the screen and empty the application's push cache.
		assertTrue(UIApplication.getInstance().getPushCache().getAlPushEntity().isEmpty());
	}

	@Test
	public void comingBackLeavesNoWakeLockHeld() {
		TestHost.phone();
		ActivityController<PushContentActivity> list = Robolectric.buildActivity(PushContentActivity.class).setup();
		// This is the wake lock taken while the screen first came up.
		PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
		list.pause().stop().restart().start().resume();
		// After a stop and return the first lock must no longer be held, so a lock taken again on
		// return does not stack on the old one.
		assertFalse(first.isHeld());
		list.pause().stop().destroy();
		// After destroy, the newest lock is not held either.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void closingTheListBringsTheScreenLockBack() {
		Application app = TestHost.phone();
		// The test reads keyguard state through its own lock object; after setup it must read
		// disabled, the state the activity set.
		KeyguardManager.KeyguardLock lock = ((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("t");
		ActivityController<PushContentActivity> list = Robolectric.buildActivity(PushContentActivity.class).setup();
		assertFalse(((ShadowKeyguardManager.ShadowKeyguardLock) Shadow.extract(lock)).isEnabled());
		// exitPush is called before the lifecycle teardown, and together they must turn the screen
		// lock back on.
		list.get().exitPush();
		list.pause().stop().destroy();
		assertTrue(((ShadowKeyguardManager.ShadowKeyguardLock) Shadow.extract(lock)).isEnabled());
	}
}
