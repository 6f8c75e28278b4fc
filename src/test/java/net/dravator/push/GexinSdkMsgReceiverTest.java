/*
 * Push through the app's receiver: the client id from launch, a pushed message's notification
 * and its tap, push off; the notification sound (GetSysAudio).
 */
package net.dravator.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import net.dravator.TestHost;
import net.dravator.haining.info.news.NewsContentActivity;
import net.dravator.launch.LaunchActivity;
import standin.Call;
import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class GexinSdkMsgReceiverTest {

	/** A message of the stand-in's seed, by id. */
	static Map<String, Object> message(String id) {
		// The lookup holds the store's own monitor, so it does not run alongside other code that
		// reads or changes that store while synchronized on the same object.
		synchronized (TestHost.server().store()) {
			return Store.find(TestHost.server().store().<Map<String, Object>>list("push", "messages"), "id", id);
		}
	}

	/** What the push service sends for a pushed message: action 10001, payload {"data":[PushEntity]}. */
	static void push(Context context, Map<String, Object> message) {
		// The entity keeps only the message's id, attribute, hasProg, alert and sendTime entries,
		// the fields the receiver reads from a pushed entity.
		Map<String, Object> entity = Call.pick(message, "id", "attribute", "hasProg", "alert", "sendTime");
		// The one entity is wrapped in a single-element "data" array, so a test always pushes
		// exactly one message per broadcast.
		String json = new Gson().toJson(Collections.singletonMap("data", Collections.singletonList(entity)));
		Intent intent = new Intent(PushManager.ACTION);
		// Fixing the package limits delivery to this app's own receivers.
		intent.setPackage(context.getPackageName());
		intent.putExtra("action", 10001);
		// The payload goes as UTF-8 bytes rather than a String extra, so the receiver has to
		// decode it before parsing the JSON.
		intent.putExtra("payload", json.getBytes(StandardCharsets.UTF_8));
		context.sendBroadcast(intent);
	}

	/** The tap on the notification of that id: SkipToActivity, and the screen it opens. */
	static Intent tap(Notification n) {
		// Robolectric's shadow returns the Intent the notification's PendingIntent was built with,
		// which is what a real tap would deliver.
		Intent hop = shadowOf(n.contentIntent).getSavedIntent();
		SkipToActivity skip = Robolectric.buildActivity(SkipToActivity.class, hop).setup().get();
		// SkipToActivity must finish itself after forwarding; the screen it starts is the real
		// target of the tap.
		assertTrue(skip.isFinishing());
		return shadowOf(skip).getNextStartedActivity();
	}

	@Test
	public void launchSendsTheClientIdToTheServer() {
		Application app = TestHost.phone();
		Robolectric.buildActivity(LaunchActivity.class).setup();
		// The client id is read once, right after setup, so launching must already have stored it
		// under "gexin"/"clientid" by then.
		String cid = app.getSharedPreferences("gexin", 0).getString("clientid", null);
		List<Map<String, Object>> clients = TestHost.server().store().list("push", "clients");
		// The test passes only once the server's row for this device holds the same client id the
		// phone saved; the lock matches the one used when reading the store.
		TestHost.idleUntil(() -> {
			synchronized (TestHost.server().store()) {
				Map<String, Object> row = Store.find(clients, "device", TestHost.DEVICE_ID);
				return row != null && cid.equals(row.get("clientId"));
			}
		});
	}

	@Test
	public void pushedMessageNotifiesAndTapOpensTheNews() {
		Application app = TestHost.phone();
		Map<String, Object> msg = message("101");
		push(app, msg);
		NotificationManager nm = NotificationManagerUnits.getInstance(app);
		// The notification id is the message id, so message "101" is looked up as notification
		// 101.
		TestHost.idleUntil(() -> shadowOf(nm).getNotification(101) != null);
		Notification n = shadowOf(nm).getNotification(101);
		// The notification's title is the message's alert text.
		assertEquals(msg.get("alert"), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

		Intent next = tap(n);
		assertEquals(NewsContentActivity.class.getName(), next.getComponent().getClassName());
		// The news screen gets the pushed message's id, so it can open that item.
		assertEquals("101", next.getStringExtra("id"));
	}

	@Test
	public void tapOnMessageWithoutProgramOpensLaunch() {
		Application app = TestHost.phone();
		push(app, message("103"));
		NotificationManager nm = NotificationManagerUnits.getInstance(app);
		TestHost.idleUntil(() -> shadowOf(nm).getNotification(103) != null);

		Intent next = tap(shadowOf(nm).getNotification(103));
		// For message 103, this test expects the tap to land on the launch screen rather than a
		// content screen.
		assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void pushOffStopsNotifications() {
		Application app = TestHost.phone();
		NotificationManager nm = NotificationManagerUnits.getInstance(app);
		// Push is switched off before the message arrives, so the receiver sees the setting
		// already off.
		new PushAcceptMsg().pushAccept(app, false);
		push(app, message("102"));
		// Pending main-thread work runs once with no waiting, and then the notification must still
		// be absent.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(nm).getNotification(102));

		new PushAcceptMsg().pushAccept(app, true);
		// The same message 102 is pushed again after push is turned back on, and this time it must
		// notify.
		push(app, message("102"));
		TestHost.idleUntil(() -> shadowOf(nm).getNotification(102) != null);
	}

	@Test
	public void eachSoundReleasesThePlayerBefore() {
		Application app = TestHost.phone();
		Uri sound = Uri.parse("content://media/internal/audio/media/7");
		Settings.System.putString(app.getContentResolver(), Settings.System.NOTIFICATION_SOUND, sound.toString());
		// Registering MediaInfo(300, 0) for the sound's data source lets the shadow player accept
		// it; the player then reports a 300 ms length and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), new ShadowMediaPlayer.MediaInfo(300, 0));
		GetSysAudio audio = new GetSysAudio(app);
		audio.startPlayer();
		// The private field is read by reflection to keep a handle on the first player before the
		// second call replaces it.
		MediaPlayer first = ReflectionHelpers.getField(audio, "mMediaPlayer");
		audio.startPlayer();
		// END is the shadow's state after release(), so a second startPlayer must release the
		// earlier player.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
	}

	@Test
	public void noSoundChosenPlaysNothing() {
		Application app = TestHost.phone();
		Settings.System.putString(app.getContentResolver(), Settings.System.NOTIFICATION_SOUND, null);
		// There is no assertion, so the test passes only if startPlayer throws nothing when no
		// notification sound is set.
		new GetSysAudio(app).startPlayer();
	}
}
