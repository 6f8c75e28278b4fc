/*
 * Robolectric tests of the settings screen. The feedback, account and About buttons each start
 * their screen, and the manual upgrade check either toasts that the app is current or offers a
 * download. TestHost.phone() prepares the app before each activity is built. Started intents are
 * read back from the activity's shadow in the order of the clicks. The About test also fetches the
 * page over HTTP, so the test server must be reachable.
 */
package net.dravator.haining.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import net.dravator.TestHost;
import net.dravator.haining.R;
import net.dravator.web.CustomWebView;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	private static final String ABOUT = "http://ws.portal.example/wap/about.aspx";

	/**
	 * Performs a plain GET and decodes the whole body as UTF-8. An error status makes
	 * getInputStream throw, which fails the calling test instead of returning an error page.
	 */
	private static String fetch(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void menuOpensFeedbackBindingAndTheAboutPage() throws Exception {
		TestHost.phone();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.bFeedBack).performClick();
		// getNextStartedActivity removes the oldest unread intent, so each assertion checks the
		// intent started by the click just before it.
		assertEquals(FeedbackActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		setting.findViewById(R.id.bManagerAccount).performClick();
		assertEquals(BindingActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());

		setting.findViewById(R.id.bAbout).performClick();
		Intent about = shadowOf(setting).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), about.getComponent().getClassName());
		// The About screen is built from the exact intent the button produced, so the title and
		// URL checked next come from that intent's extras.
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, about).setup().get();
		assertEquals("关于我们", ((TextView) web.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals(ABOUT, shadowOf((CustomWebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
		// The view only records the URL it was given; fetching the same address checks that the
		// server really serves the About page with the expected title and text.
		String page = fetch(ABOUT);
		assertTrue(page.contains("<title>关于我们</title>"));
		assertTrue(page.contains("爱海宁是海宁本地的城市生活客户端"));
	}

	@Test
	public void manualUpgradeCheckSaysWhenTheAppIsCurrent() {
		Application app = TestHost.phone();
		// 装的已是服务器上的最新版本 (3.1)
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 31;
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.bUpgrade).performClick();
		// Captured right after the click, before any idling, so this is the progress dialog shown
		// while the request runs; the last assertion checks it was dismissed.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		TestHost.idleUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!progress.isShowing());
	}

	@Test
	public void manualUpgradeCheckOffersANewerVersion() {
		// The installed version is not overridden here, so it stays below the server's 3.1 and an
		// update is offered.
		TestHost.phone();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.bUpgrade).performClick();
		// The progress dialog appears first. Waiting for a dialog that contains btnUpdate tells
		// the offer dialog apart from it.
		TestHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnUpdate) != null);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本 V3.1", ((TextView) offer.findViewById(R.id.tvUpdateTitle)).getText().toString());
		offer.findViewById(R.id.btnUpdate).performClick();
		Intent download = shadowOf(setting).getNextStartedActivity();
		assertNotNull(download);
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// The download address is the server's base address plus the path of the 3.1 apk, opened
		// as an ACTION_VIEW intent.
		assertEquals(Uri.parse(TestHost.server().base() + "/files/upgrade/haining_3.1.apk"), download.getData());
	}
}
