/*
 * Tests the launch flow: with no start image it goes straight to HomeActivity; once
 * StartImageUnits has downloaded the server's start image, a later launch shows
 * AdvertisementActivity with that file and then goes home; a start image is used only when fully
 * downloaded; missing network or airplane mode shows a dialog instead.
 * StartImageUnits.getInstance(null) is shared across launches, so each test that relies on it
 * calls deleteAllFile first. Downloads and loads happen off the main thread, hence the polling
 * with TestHost.idleUntil.
 */
package net.dravator.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;
import com.sun.net.httpserver.HttpServer;
import net.dravator.StartApp;
import net.dravator.TestHost;
import net.dravator.base.utils.FileUtils;
import net.dravator.haining.R;
import net.dravator.haining.home.HomeActivity;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

	/**
	 * The home modules as StartApp.modules joins them, in display order.
	 */
	private static final String HOME_MODULES = "新闻, 图说, 拍客, 天气, 便民服务, 省优优, 播客";

	@Test
	public void startWithoutStartImageGoesStraightHome() {
		TestHost.phone();
		StartImageUnits.getInstance(null).deleteAllFile();
		// The server's start-image list is emptied in place and refilled in finally, so later
		// tests still see the server's start images.
		List<Object> images = TestHost.server().store().list("home", "startImages");
		List<Object> saved = new ArrayList<Object>(images);
		images.clear();
		try {
			LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
			// Polls for the launch to start its next activity; peek leaves the Intent queued for
			// the line below.
			TestHost.idleUntil(() -> shadowOf(launch).peekNextStartedActivity() != null);
			Intent next = shadowOf(launch).getNextStartedActivity();
			assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
			assertTrue(launch.isFinishing());

			HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
			TestHost.idleUntil(() -> !StartApp.modules(home).isEmpty());
			assertEquals(HOME_MODULES, StartApp.modules(home));
		} finally {
			images.addAll(saved);
		}
	}

	@Test
	public void secondStartShowsTheImageTheFirstDownloaded() throws Exception {
		TestHost.phone();
		StartImageUnits units = StartImageUnits.getInstance(null);
		units.deleteAllFile();
		LaunchActivity first = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		// The expected size is that of the server's start.png resource, so the wait below ends
		// only when the whole file is on disk and the first launch has moved on.
		long size = new File(StandInServer.class.getResource("/files/start.png").toURI()).length();
		TestHost.idleUntil(() -> new File(units.getoldPath()).length() == size
				&& shadowOf(first).getNextStartedActivity() != null);
		File image = new File(units.getoldPath());
		long downloaded = image.lastModified();
		assertEquals("start.png", image.getName());

		LaunchActivity second = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		TestHost.idleUntil(() -> shadowOf(second).peekNextStartedActivity() != null);
		Intent next = shadowOf(second).getNextStartedActivity();
		assertEquals(AdvertisementActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(image.getPath(), next.getStringExtra("imagepath"));
		// An unchanged modification time shows the second launch reused the file instead of
		// downloading it again.
		assertEquals(downloaded, image.lastModified());

		AdvertisementActivity ad = Robolectric.buildActivity(AdvertisementActivity.class, next).setup().get();
		ImageView shown = (ImageView) ad.findViewById(R.id.ivWelcome);
		assertNotNull(((BitmapDrawable) shown.getDrawable()).getBitmap());
		// Advances the main looper by exactly the advertisement delay, after which the home screen
		// must have been started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(new Data(ad).getAdvertisementDelay()));
		assertEquals(HomeActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void onlyAWhollyDownloadedStartImageIsShown() throws Exception {
		TestHost.phone();
		StartImageUnits units = StartImageUnits.getInstance(null);
		units.deleteAllFile();
		units.setImageUrl(TestHost.server().base() + "/files/none.png");
		// The serial executor runs tasks one after another, so once this empty task has run, work
		// queued earlier by setImageUrl has finished too.
		FutureTask<Void> done = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(done);
		done.get(30, TimeUnit.SECONDS);
		// 404: 不留空图
		assertEquals("", units.getoldPath());

		// 图片下载到一半时启动
		CountDownLatch rest = new CountDownLatch(1);
		// A local server declares 2048 bytes but sends only 1024 until the latch is released,
		// which keeps the download half done.
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		slow.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 2048);
			OutputStream out = ex.getResponseBody();
			out.write(new byte[1024]);
			out.flush();
			try {
				rest.await(30, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			out.write(new byte[1024]);
			out.close();
		});
		slow.start();
		try {
			units.setImageUrl("http://127.0.0.1:" + slow.getAddress().getPort() + "/slow.png");
			File dir = FileUtils.getInstance().getExternalCacheDir();
			// Waits until the cache directory holds one file with exactly the first 1024 bytes;
			// while partial, getoldPath must still be empty.
			TestHost.idleUntil(() -> dir.listFiles() != null && dir.listFiles().length == 1
					&& dir.listFiles()[0].length() == 1024);
			assertEquals("", units.getoldPath());
			rest.countDown();
			TestHost.idleUntil(() -> new File(units.getoldPath()).length() == 2048);
		} finally {
			// Releasing the latch again in finally frees the server's handler if an assertion
			// failed before the earlier countDown.
			rest.countDown();
			slow.stop(0);
		}
	}

	@Test
	public void noNetworkAsksForSettingsAndAirplaneModeRefuses() {
		TestHost.phone();
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) TestHost.phone()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// A null active network is how this test makes the device appear to have no network.
		shadowOf(cm).setActiveNetworkInfo(null);
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("您现在网络不可用,是否进行设置?", shadowOf(dialog).getMessage().toString());
		// The negative button of this dialog is the one that opens the system settings.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(launch).getNextStartedActivity().getAction());

		// With airplane mode on, the launch shows a refusal instead, and its button finishes the
		// activity without starting another.
		Settings.System.putInt(launch.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 1);
		LaunchActivity plane = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("请不要在飞行模式下使用本软件.", shadowOf(refused).getMessage().toString());
		refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(plane.isFinishing());
		assertFalse(shadowOf(plane).peekNextStartedActivity() != null);
	}
}
