package net.dravator.haining.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.webkit.WebViewClient;
import android.widget.TextView;

import net.dravator.TestHost;
import net.dravator.haining.R;
import net.dravator.haining.user.UserInfoActivity;
import net.dravator.web.CustomWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

	/**
	 * Sends a full down and up pair through dispatchKeyEvent, as a real key press does, so back
	 * handling that reacts to either event is exercised.
	 */
	private static void back(WebViewActivity screen) {
		long now = SystemClock.uptimeMillis();
		screen.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
		screen.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
	}

	@Test
	public void showsThePageRoutesLinksAndBackWalksTheHistory() {
		Application app = TestHost.phone();
		String travel = "http://ws.portal.example/wap/travel.aspx";
		Intent intent = new Intent(app, WebViewActivity.class).putExtra("url", travel).putExtra("title", "海宁旅游");
		WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		CustomWebView web = (CustomWebView) screen.findViewById(R.id.webView);
		assertEquals("海宁旅游", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals(travel, shadowOf(web).getLastLoadedUrl());

		WebViewClient client = shadowOf(web).getWebViewClient();
		// true means the client consumed the link and started UserInfoActivity instead of loading
		// it.
		assertTrue(client.shouldOverrideUrlLoading(web, "ucenter://5"));
		Intent user = shadowOf(screen).getNextStartedActivity();
		assertEquals(UserInfoActivity.class.getName(), user.getComponent().getClassName());
		String tide = "http://ws.portal.example/wap/tide.aspx";
		// false means the client leaves ordinary pages for the web view to load itself.
		assertFalse(client.shouldOverrideUrlLoading(web, tide));

		// 网页自己打开了链接: 历史里有两页
		shadowOf(web).pushEntryToHistory(travel);
		// With two entries, the first back calls goBack once and keeps the screen open. The second
		// finds no earlier page and finishes the activity.
		shadowOf(web).pushEntryToHistory(tide);
		back(screen);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(screen.isFinishing());
		back(screen);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void pagesLoadOnAPhoneWithoutADeviceId() {
		Application app = TestHost.phone();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
		// The view is built on a bare Activity, so the extra parameters come from
		// CustomWebView.loadUrl itself and not from WebViewActivity.
		CustomWebView web = new CustomWebView(Robolectric.buildActivity(Activity.class).setup().get());
		web.loadUrl("http://ws.portal.example/wap/travel.aspx");
		// The device id was cleared above, so both uid and imei appear with empty values in the
		// loaded URL.
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("&uid=&imei=&"));
	}
}
