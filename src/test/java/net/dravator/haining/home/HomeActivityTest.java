/*
 * Tests the home screen against the test server, which keeps a separate module grid for each
 * device id. startHome gives every test a new device id and waits until all eight grid cells have
 * loaded. Tests then tap cells, header buttons, ads and shortcuts, and read the started intents in
 * order from the activity's shadow. A long press enters edit mode, where a close button
 * unsubscribes a module for this device only. A blank cell opens AddModuleActivity, whose result
 * reloads the grid. Back first leaves edit mode and otherwise asks before closing every screen.
 */
package net.dravator.haining.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.TextView;

import com.chinainternetthings.activity.XwxcOrZgwsActivity;
import com.dravator.haining.shengyouyou.ShenYYActivity;
import com.dravator.podcast.PodcastMainActivity;
import com.dravator.podcast.PodcastWonderfulActivity;

import net.dravator.StartApp;
import net.dravator.TestHost;
import net.dravator.base.widgets.advertisement.AdImgSlideView;
import net.dravator.haining.R;
import net.dravator.haining.activity.SettingActivity;
import net.dravator.haining.activity.WeatherActivity;
import net.dravator.haining.activity.WebViewActivity;
import net.dravator.haining.info.InfoActivity;
import net.dravator.haining.paike.PaiKeActivity;
import net.dravator.haining.tradingarea.activity.SurroundingActivity;
import net.dravator.haining.user.LoginActivity;
import net.dravator.haining.user.LoginNeedDialog;
import net.dravator.haining.user.RegisterActivity;
import net.dravator.haining.user.UserCenter;
import net.dravator.haining.user.friend.FriendTrendsActivity;
import net.dravator.haining.user.msgcenter.MsgCenterActivity;
import net.dravator.web.CustomWebView;
import standin.HomeMethods;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/**
	 * Seeded from the clock and incremented in startHome, so device ids differ between tests and
	 * between runs. For example, seed 123456789000 gives the first device 860123456789001.
	 */
	private static final AtomicLong DEVICES = new AtomicLong(System.currentTimeMillis() % 1000000000L * 1000);

	private String device;
	private HomeActivity home;
	private GridView grid;
	private ModuleAdapter adapter;

	/** Home on a phone with a device id of its own (the stand-in keeps the grid per device), modules loaded. */
	private void startHome() {
		Application app = TestHost.phone();
		device = String.valueOf(860000000000000L + DEVICES.incrementAndGet());
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(device);
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		grid = (GridView) home.findViewById(R.id.gvModule);
		adapter = (ModuleAdapter) grid.getAdapter();
		// Cell 6 holding a module, not a blank, shows the server's grid was applied. The eight
		// laid-out children are also required because cells are read by position.
		TestHost.idleUntil(() -> !adapter.getList().get(6).isBlank && grid.getChildCount() == 8);
	}

	private View cell(int position, int id) {
		// GridView.getChildAt returns null for a position that is not laid out, so the test waits
		// for all eight children before indexing.
		TestHost.idleUntil(() -> grid.getChildCount() == 8);
		return grid.getChildAt(position).findViewById(id);
	}

	private Intent next() {
		// Returns null when nothing was started; tapInEditModeOnlyLeavesEditMode relies on this.
		return shadowOf(home).getNextStartedActivity();
	}

	private static void assertOpens(Class<?> screen, Intent intent) {
		assertNotNull(intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	private List<Object> subscribed() {
		// Reads the server's list directly; subscribed(int) holds the store's lock while it scans.
		return HomeMethods.subscribed(TestHost.server().store(), device);
	}

	private boolean subscribed(int id) {
		synchronized (TestHost.server().store()) {
			for (Object o : subscribed()) {
				// Ids are compared through Number because the store keeps them as numeric objects
				// whose type is not fixed here.
				if (((Number) o).intValue() == id)
					return true;
			}
			return false;
		}
	}

	private void pressBack() {
		long now = SystemClock.uptimeMillis();
		home.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
		home.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
	}

	private static AlertDialog exitDialog() {
		// Picks the showing AlertDialog by its message text and returns null when there is none,
		// so a test can assert that no exit prompt appeared.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && d.isShowing()
					&& "确定退出吗？".equals(((TextView) d.findViewById(android.R.id.message)).getText().toString()))
				return (AlertDialog) d;
		}
		return null;
	}

	@Test
	public void tapOnAModuleOpensItsScreenByAttribute() {
		startHome();
		// Expected screens for cells 0 to 6. InfoActivity cells carry the attribute "10100" plus
		// the position plus one, so cell 1 gives "101002".
		Class<?>[] screens = { InfoActivity.class, InfoActivity.class, PaiKeActivity.class, WeatherActivity.class,
				WebViewActivity.class, ShenYYActivity.class, PodcastMainActivity.class };
		for (int i = 0; i < screens.length; i++) {
			cell(i, R.id.rivIcon).performClick();
			Intent intent = next();
			assertOpens(screens[i], intent);
			if (screens[i] == InfoActivity.class)
				assertEquals("10100" + (i + 1), intent.getStringExtra("attribute"));
			if (screens[i] == WeatherActivity.class)
				assertEquals("天气", intent.getStringExtra("title"));
			if (screens[i] == WebViewActivity.class) {
				assertEquals("http://ws.portal.example/wap/service.aspx", intent.getStringExtra("url"));
				assertEquals("便民服务", intent.getStringExtra("title"));
			}
		}
	}

	@Test
	public void closeInEditModeUnsubscribesForThisDeviceAndBackLeavesEditMode() {
		startHome();
		// A long press enters edit mode, and the close icon then shows on every cell, which is
		// checked on cell 0.
		cell(2, R.id.rivIcon).performLongClick();
		assertTrue(adapter.isEditMode());
		assertEquals(View.VISIBLE, cell(0, R.id.ivClose).getVisibility());

		cell(2, R.id.ivClose).performClick();
		assertTrue(adapter.getList().get(2).isBlank);
		// The module in cell 2 has id 8 on the server. The unsubscribe request is asynchronous,
		// hence the wait; afterwards seven subscriptions become six.
		TestHost.idleUntil(() -> !subscribed(8));
		assertEquals(6, subscribed().size());
		// 别的设备不受影响
		assertEquals(7, HomeMethods.subscribed(TestHost.server().store(), device + "0").size());

		// In edit mode, back only leaves edit mode: the activity keeps running and no exit dialog
		// appears.
		pressBack();
		assertFalse(adapter.isEditMode());
		assertFalse(home.isFinishing());
		assertNull(exitDialog());
		assertEquals(View.GONE, cell(0, R.id.ivClose).getVisibility());
		// 重新载入的首页不再有关掉的模块
		TestHost.idleUntil(() -> StartApp.modules(home).split(", ").length == 6);
		assertFalse(StartApp.modules(home).contains("拍客"));
	}

	@Test
	public void fingerLiftedAfterALongPressKeepsEditMode() {
		startHome();
		View icon = cell(2, R.id.rivIcon);
		long down = SystemClock.uptimeMillis();
		// Holding the down event past twice the long-press timeout lets the looper fire the long
		// press. The up that follows must not count as a tap that leaves edit mode.
		icon.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2));
		assertTrue(adapter.isEditMode());
		icon.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(adapter.isEditMode());
	}

	@Test
	public void tapInEditModeOnlyLeavesEditMode() {
		startHome();
		// A long press on the cell's background view enters edit mode just as one on the icon
		// does.
		cell(0, R.id.vBigBg).performLongClick();
		assertTrue(adapter.isEditMode());
		// In edit mode, a tap leaves edit mode and starts nothing, so next() returns null.
		cell(3, R.id.rivIcon).performClick();
		assertFalse(adapter.isEditMode());
		assertNull(next());
	}

	@Test
	public void blankCellAddsAModuleAndTheGridReloadsWithIt() {
		startHome();
		// 先关掉一个模块, 空出格子
		cell(0, R.id.rivIcon).performLongClick();
		// Closing cell 4, id 11, leaves it blank. Tapping cell 0 then leaves edit mode, so the
		// next tap on the blank opens AddModuleActivity instead of being swallowed.
		cell(4, R.id.ivClose).performClick();
		TestHost.idleUntil(() -> !subscribed(11));
		cell(0, R.id.rivIcon).performClick();
		assertFalse(adapter.isEditMode());

		cell(4, R.id.rivIcon).performClick();
		Intent open = next();
		assertOpens(AddModuleActivity.class, open);
		assertEquals(4, open.getIntExtra("position", -1));

		AddModuleActivity add = Robolectric.buildActivity(AddModuleActivity.class, open).setup().get();
		GridView choices = (GridView) add.findViewById(R.id.gvMain);
		AddModuleAdapter offered = (AddModuleAdapter) choices.getAdapter();
		TestHost.idleUntil(() -> offered.getCount() > 0);
		int travel = -1;
		// The offered order comes from the server, so the travel module is located by its title.
		for (int i = 0; i < offered.getCount(); i++) {
			if (((TextView) offered.getView(i, null, choices).findViewById(R.id.tvTitle)).getText().toString().equals("海宁旅游"))
				travel = i;
		}
		assertTrue(travel >= 0);
		choices.performItemClick(offered.getView(travel, null, choices), travel, travel);
		TestHost.idleUntil(add::isFinishing);
		assertEquals("模块添加成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(subscribed(21));
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

		// Activities built separately are not connected, so the add screen's result is handed to
		// home by hand, as the system would deliver it.
		shadowOf(home).receiveResult(open, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		// After the reload, the added module, id 21, appears in cell 6 rather than in cell 4 where
		// it was added.
		TestHost.idleUntil(() -> !adapter.getList().get(6).isBlank && adapter.getList().get(6).getId() == 21);
		assertEquals("海宁旅游", adapter.getList().get(6).getName());
	}

	@Test
	public void adsShowAndOpenInTheAppOrTheBrowser() {
		startHome();
		AdImgSlideView ads = (AdImgSlideView) home.findViewById(R.id.adImg);
		ViewPager pager = (ViewPager) ads.findViewById(net.dravator.base.R.id.viewPage);
		// Three ads load asynchronously. The first ad's title is checked before any swiping.
		TestHost.idleUntil(() -> pager.getAdapter().getCount() == 3);
		assertEquals("2014海宁观潮节开幕",
				((TextView) ads.findViewById(net.dravator.base.R.id.txtAdvertTitle)).getText().toString());

		ads.performClick();
		Intent inApp = next();
		assertOpens(WebViewActivity.class, inApp);
		assertEquals("http://ws.portal.example/wap/adv.aspx?id=1", inApp.getStringExtra("url"));

		// The ad at index 2 opens in the browser through an ACTION_VIEW intent, while the first
		// one opened in the app's WebViewActivity.
		pager.setCurrentItem(2);
		ads.performClick();
		Intent browser = next();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse("http://ws.portal.example/wap/adv.aspx?id=3"), browser.getData());
	}

	@Test
	public void shortcutsOpenTheirPagesInAWebView() {
		startHome();
		View panel = home.findViewById(R.id.llwsAndxc);
		// The shortcut panel becomes visible only after its data arrives.
		TestHost.idleUntil(() -> panel.getVisibility() == View.VISIBLE);

		// Each row holds the expected type extra, page title and URL prefix. The loaded URL must
		// also carry this test's device id as imei.
		String[][] entries = { { "1", "网事", "http://ws.portal.example/wap/wangshi.aspx?" },
				{ "0", "现场", "http://ws.portal.example/wap/xianchang.aspx?" } };
		int[] buttons = { R.id.home_wangshi, R.id.home_xianchang };
		for (int i = 0; i < 2; i++) {
			home.findViewById(buttons[i]).performClick();
			Intent intent = next();
			assertOpens(XwxcOrZgwsActivity.class, intent);
			assertEquals(entries[i][0], intent.getStringExtra("type"));

			XwxcOrZgwsActivity page = Robolectric.buildActivity(XwxcOrZgwsActivity.class, intent).setup().get();
			CustomWebView web = (CustomWebView) page.findViewById(R.id.webView);
			TestHost.idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
			assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(entries[i][2]));
			assertTrue(shadowOf(web).getLastLoadedUrl().contains("imei=" + device));
			assertEquals(entries[i][1], ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
		}
	}

	@Test
	public void headerButtonsOpenTheirScreensAndUserCentreAsksToSignIn() {
		// Clearing the signed-in user makes the user centre show LoginNeedDialog instead of
		// opening.
		UserCenter.getIns().setSelfEntity(null);
		startHome();
		home.findViewById(R.id.ivSetting).performClick();
		assertOpens(SettingActivity.class, next());
		home.findViewById(R.id.ivMsg).performClick();
		assertOpens(MsgCenterActivity.class, next());
		home.findViewById(R.id.rlSurrounding).performClick();
		assertOpens(SurroundingActivity.class, next());
		home.findViewById(R.id.ivCityActivity).performClick();
		Intent activities = next();
		assertOpens(PodcastWonderfulActivity.class, activities);
		assertEquals("精彩活动", activities.getStringExtra("title"));
		home.findViewById(R.id.rlFriendTrends).performClick();
		assertOpens(FriendTrendsActivity.class, next());

		home.findViewById(R.id.rlUserCenter).performClick();
		LoginNeedDialog dialog = loginNeedDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString().contains("您还没有登录"));
		// The login button dismisses the dialog and opens LoginActivity. The QR code button, on a
		// second dialog, opens RegisterActivity.
		dialog.findViewById(R.id.ivLogin).performClick();
		assertFalse(dialog.isShowing());
		assertOpens(LoginActivity.class, next());

		home.findViewById(R.id.rlUserCenter).performClick();
		loginNeedDialog().findViewById(R.id.ivQrCode).performClick();
		assertOpens(RegisterActivity.class, next());
	}

	private static LoginNeedDialog loginNeedDialog() {
		// Keeps the last showing LoginNeedDialog in the shown order, so the dialog from the second
		// click is used rather than the dismissed first one.
		Dialog latest = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof LoginNeedDialog && d.isShowing())
				latest = d;
		}
		assertNotNull(latest);
		return (LoginNeedDialog) latest;
	}

	@Test
	public void backAsksBeforeExitAndOkClosesEveryScreen() {
		startHome();
		// A second screen is open behind home, so confirming the exit can be checked to finish
		// every screen, not only home.
		Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();

		pressBack();
		AlertDialog ask = exitDialog();
		assertNotNull(ask);
		assertFalse(home.isFinishing());
		// The negative button only dismisses the prompt; idling processes the dismissal before the
		// checks.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ask.isShowing());
		assertFalse(home.isFinishing());

		pressBack();
		// The positive button finishes both home and the settings screen.
		exitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
		assertTrue(setting.isFinishing());
	}
}
