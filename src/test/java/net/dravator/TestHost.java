/*
 * The host's part for tests (what a phone gives the app): the stand-in server reached through the
 * proxy setting, phone-state permission and a device id, mounted external storage, a location fix,
 * and a way to wait for replies that come back on the main looper.
 */
package net.dravator;

import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import standin.StandInServer;

public final class TestHost {

	public static final String DEVICE_ID = "860000000000001";

	private static StandInServer server;

	private TestHost() {
	}

	/** The stand-in server, started once, with the code's hosts and chat setting pointed at it. */
	public static synchronized StandInServer server() {
		if (server == null) {
			server = new StandInServer();
			try {
				server.start(0);
				System.setProperty("chat.port", String.valueOf(server.chatPort()));
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
			System.setProperty("chat.host", "127.0.0.1");
		}
		return server;
	}

	/** Starts the server and gives the app what a phone gives it. */
	public static Application phone() {
		server();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId(DEVICE_ID);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return app;
	}

	/** Gives LocationManager a last known location. */
	public static Location locate(double lat, double lng) {
		Application app = RuntimeEnvironment.getApplication();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lng);
		loc.setTime(System.currentTimeMillis());
		loc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, loc);
		return loc;
	}

	/** Runs the main looper until the condition holds; fails after 30 s. */
	public static void idleUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting on the main looper");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Starts the stand-in's chat server (where the chat setting already points); returns its port. */
	public static int chat() {
		try {
			return server().startChat();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
