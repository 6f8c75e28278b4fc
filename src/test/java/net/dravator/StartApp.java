/*
 * Starts the app as a phone does: the stand-in server, the code's hosts pointed at it, then the
 * manifest's launcher activity under Robolectric, followed screen by screen to the home screen,
 * whose content is printed. README: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package net.dravator;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import net.dravator.haining.R;
import net.dravator.haining.home.HomeActivity;
import net.dravator.haining.home.HomeModuleEntity;
import net.dravator.haining.home.ModuleAdapter;
import net.dravator.launch.Data;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/** Launches the launcher activity and follows each screen it starts until HomeActivity. */
	public static HomeActivity toHome() {
		Application app = TestHost.phone();
		// The package manager supplies the launch intent, so the first screen is whichever
		// activity the manifest marks as launcher.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = Robolectric.buildActivity(launchClass(launch), launch).setup().get();
		System.out.println("启动: " + screen.getClass().getSimpleName());
		// Each pass waits for the current screen to start its successor, then builds it. The loop
		// ends only at a HomeActivity; a screen that never moves on fails through idleUntil's 30 s
		// limit.
		while (!(screen instanceof HomeActivity)) {
			final Activity current = screen;
			// Each poll moves the main looper's clock on by a tenth of the advertisement delay. A
			// timed hop fires after about ten polls; with a 3000 ms delay, that is 300 ms a poll.
			long delay = new Data(current).getAdvertisementDelay();
			TestHost.idleUntil(() -> {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay / 10));
				// peekNextStartedActivity leaves the intent in place for getNextStartedActivity to
				// take below.
				return shadowOf(current).peekNextStartedActivity() != null;
			});
			Intent next = shadowOf(current).getNextStartedActivity();
			screen = Robolectric.buildActivity(launchClass(next), next).setup().get();
			System.out.println("转到: " + screen.getClass().getSimpleName());
		}
		return (HomeActivity) screen;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> launchClass(Intent intent) {
		try {
			// Loads the intent's component class by name; a missing class becomes an
			// IllegalStateException, and the unchecked cast takes the class to be an Activity.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The modules the home grid holds, in grid order. */
	public static String modules(HomeActivity home) {
		// Joins the non-null module names from the grid's ModuleAdapter with ", "; an empty string
		// means the grid is not filled yet, which start() waits on.
		ModuleAdapter adapter = (ModuleAdapter) ((android.widget.GridView) home.findViewById(R.id.gvModule)).getAdapter();
		StringBuilder b = new StringBuilder();
		for (HomeModuleEntity m : adapter.getList())
			if (m.getName() != null)
				b.append(b.length() == 0 ? "" : ", ").append(m.getName());
		return b.toString();
	}

	private static void texts(View v, StringBuilder b) {
		// A view that is not VISIBLE is skipped with its whole subtree, so hidden text never
		// reaches the output.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			b.append(" [").append(((TextView) v).getText()).append(']');
		// Recurses into view groups but not into AdapterViews, so list and grid rows are left out;
		// the grid's names come from modules() instead.
		if (v instanceof ViewGroup && !(v instanceof android.widget.AdapterView))
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), b);
	}

	@Test
	public void start() {
		// A last known location is set before launching, so screens reading it find one.
		TestHost.locate(30.5107, 120.6808);
		HomeActivity home = toHome();
		TestHost.idleUntil(() -> modules(home).length() > 0);
		StringBuilder shown = new StringBuilder();
		texts(home.getWindow().getDecorView(), shown);
		System.out.println("首页模块: " + modules(home));
		System.out.println("首页文字:" + shown);
		// Text of a dialog still showing over the home screen is printed as well.
		if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing())
			System.out.println("对话框:" + texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
	}

	private static String texts(View v) {
		StringBuilder b = new StringBuilder();
		texts(v, b);
		return b.toString();
	}
}
