/*
 * Exercises PodcastUploadActivity. fill() builds the screen, writes a 200 KB video under external
 * storage and picks it through the chooser dialog and a returned gallery result. It then types the
 * title, phone and content. The upload test starts FTP, signs in, sets a Wi-Fi connection and
 * submits. It then waits for the completion notification and checks the stored podcast, the file
 * in the FTP home and the new entry at the top of attribute 3's list. The other test submits on
 * the default network and expects a refusal, and signIn(0) runs after each test.
 */
package com.dravator.podcast;

import static com.dravator.podcast.PodcastMainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import net.dravator.TestHost;
import net.dravator.haining.R;
import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class PodcastUploadActivityTest {

	@After
	public void signOut() {
		PodcastDetailActivityTest.signIn(0);
	}

	/** Fills the form; the video is picked from the gallery. */
	static PodcastUploadActivity fill(String title) throws Exception {
		PodcastUploadActivity act = Robolectric.buildActivity(PodcastUploadActivity.class,
				new Intent(TestHost.phone(), PodcastUploadActivity.class)).setup().get();
		// The file is named after the title, so each call writes its own file; DCIM is created on
		// the storage TestHost.phone() marked as mounted.
		File video = new File(Environment.getExternalStorageDirectory(), "DCIM/" + title + ".mp4");
		video.getParentFile().mkdirs();
		// 200 * 1024 = 204800 zero bytes; the upload test expects the FTP copy to have exactly
		// this length.
		Files.write(video.toPath(), new byte[200 * 1024]);
		act.findViewById(R.id.rlUploadVod).performClick();
		// Item 0 of the chooser must start an ACTION_GET_CONTENT pick. Its result comes back with
		// the file's Uri as data, and the delete icon turning visible shows the screen took the
		// video.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult pick = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		shadowOf(act).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
		assertEquals(View.VISIBLE, act.findViewById(R.id.ivDelImg).getVisibility());
		((EditText) act.findViewById(R.id.etPodcastTitle)).setText(title);
		((EditText) act.findViewById(R.id.edPhone)).setText("13812345678");
		((EditText) act.findViewById(R.id.etPodcastConent)).setText("清晨的运河边，有人晨练有人钓鱼。");
		return act;
	}

	/**
	 * Checks every notification posted through the application's NotificationManager for an exact
	 * content-text match; returns false when none match or none were posted.
	 */
	static boolean notified(String text) {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			if (text.equals(shadowOf(n).getContentText()))
				return true;
		}
		return false;
	}

	@Test
	public void aVideoGoesUpOverFtpAndIsListed() throws Exception {
		TestHost.server().startFtp();
		PodcastUploadActivity act = fill("运河边的早晨");
		PodcastDetailActivityTest.signIn(1);
		ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected TYPE_WIFI network is set because, as the other test shows, submitting on the
		// default mobile network is refused.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		act.findViewById(R.id.ivTitleRight).performClick();
		assertEquals("已经在后台上传您的播客内容，成功后会在顶部通知栏通知", ShadowToast.getTextOfLatestToast());
		// Submitting shows the background-upload toast and finishes the screen at once; the
		// upload's end is seen only through the notification awaited next.
		assertTrue(act.isFinishing());

		TestHost.idleUntil(() -> notified("播客上传已经完成"));
		Map<String, Object> p = Store.find(TestHost.server().store().list("podcast", "podcasts"), "Title", "运河边的早晨");
		assertNotNull(p);
		// uid 1 matches the user signed in just before submitting.
		assertEquals("1", Store.text(p.get("uid")));
		String vod = Store.text(p.get("VodUrl"));
		assertTrue(vod.startsWith("/BoKeVideo/"));
		// VodUrl is a path under /BoKeVideo/ resolved against the FTP home, and the file there
		// must hold all 204800 bytes.
		assertEquals(200 * 1024, new File(TestHost.server().getFtpHome(), vod).length());

		// 网友播客的列表里排在第一
		PodcastMoreListActivity list = PodcastMoreListActivityTest.open("3", "网友播客");
		ListView lv = list.findViewById(R.id.podcastListView);
		TestHost.idleUntil(() -> lv.getAdapter().getCount() > 1);
		// The new upload must lead attribute 3's list, in the left half of row 0.
		assertEquals("运河边的早晨", text(lv.getAdapter().getView(0, null, lv), R.id.tvLeftPodcastName));
	}

	@Test
	public void withoutWifiNothingIsUploaded() throws Exception {
		// Robolectric 的默认网络是移动网络 (2g)
		PodcastUploadActivity act = fill("不在WIFI下");
		// With no network set, the default mobile connection makes submit show the Wi-Fi-only
		// toast and keeps the screen open.
		act.findViewById(R.id.ivTitleRight).performClick();
		assertEquals("亲！为节省你的流量，请在WIFI网络下上传播客视频！", ShadowToast.getTextOfLatestToast());
		assertFalse(act.isFinishing());
	}
}
