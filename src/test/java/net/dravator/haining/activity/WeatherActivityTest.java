/*
 * Weather (job 5) and its tide panel (job 6); the loading dialog offline and on a failed request.
 */
package net.dravator.haining.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import net.dravator.TestHost;
import net.dravator.haining.R;

/**
 * Every test starts from a phone prepared in setUp and opens the screen through open(). The
 * weather and tide data arrive asynchronously, so assertions on them wait with TestHost.idleUntil.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {

	@Before
	public void setUp() {
		TestHost.phone();
	}

	/**
	 * setup() drives the activity through create to resume, so the loading dialog and the request
	 * start inside this call. The title extra is what the header shows.
	 */
	private static WeatherActivity open() {
		return Robolectric.buildActivity(WeatherActivity.class, new Intent().putExtra("title", "天气")).setup().get();
	}

	private static String text(WeatherActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Rows built by an adapter's getView are not attached to the activity, so they are searched
	 * directly rather than through the activity.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTodayAndTheDays() {
		WeatherActivity a = open();
		// 加载框 (回复可能已经到了)
		assertNotNull(ShadowDialog.getLatestDialog());
		// The city text is filled when the response is applied, so a non-empty city marks the
		// point where the rest of the screen can be checked.
		TestHost.idleUntil(() -> text(a, R.id.tvCity).length() > 0);

		assertEquals("天气", text(a, R.id.tvTitle));
		assertEquals("海宁", text(a, R.id.tvCity));
		assertEquals("2014年3月18日", text(a, R.id.tvCurrDate));
		assertEquals("星期二", text(a, R.id.tvWeekChina));
		assertEquals("Tuesday", text(a, R.id.tvWeekEnglish));
		assertEquals("15℃", text(a, R.id.tvWeatherNum));
		assertEquals(View.VISIBLE, a.findViewById(R.id.rlWeatherLayout).getVisibility());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		ListView days = (ListView) a.findViewById(R.id.weatherListView);
		assertEquals(1 + 5, days.getAdapter().getCount());
		// Passing a null convertView makes the adapter inflate a fresh row. Row 2 of the six holds
		// the day shown as 19 March.
		View row = days.getAdapter().getView(2, null, days);
		assertEquals("3月19日", text(row, R.id.tvDate));
		assertEquals("多云", text(row, R.id.tvWeather));
		assertEquals("东南风3级", text(row, R.id.tvPower));
	}

	@Test
	public void offlineToastsAndClosesTheDialog() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, open() toasts the network-error string at once, closes its
		// dialog and leaves the weather layout hidden.
		shadowOf(cm).setActiveNetworkInfo(null);
		WeatherActivity a = open();
		assertEquals(a.getString(R.string.networkerror), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.GONE, a.findViewById(R.id.rlWeatherLayout).getVisibility());
	}

	@Test
	public void aFailedRequestClosesTheDialog() {
		String port = System.getProperty("http.proxyPort");
		// Requests go through the proxy settings, so port 1, where nothing listens, makes the
		// weather request fail. The old port is restored in finally so later tests reach the
		// server again. This relies on the property having been set, since System.setProperty
		// rejects a null value.
		System.setProperty("http.proxyPort", "1");
		try {
			WeatherActivity a = open();
			// The failure is reported asynchronously, so the test idles until the dialog is closed
			// before checking the layout is still hidden.
			TestHost.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertEquals(View.GONE, a.findViewById(R.id.rlWeatherLayout).getVisibility());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void tideButtonShowsTheTideTableUntilBackOrATouchOutside() {
		WeatherActivity a = open();
		View panel = a.findViewById(R.id.rlTideDialogLayout);
		a.findViewById(R.id.ibtnTide).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		ListView tides = (ListView) a.findViewById(R.id.tideListView);
		// The tide rows load only after the button is pressed, so the test waits for the five rows
		// before reading the first.
		TestHost.idleUntil(() -> tides.getAdapter().getCount() == 5);
		ListAdapter rows = tides.getAdapter();
		View row = rows.getView(0, null, tides);
		assertEquals("3月18日", text(row, R.id.tvCurrentDate));
		assertEquals("2014-03-18 星期二", text(row, R.id.tvChinaDate));
		assertEquals("农历二月十八", text(row, R.id.tvChinaCalendar));
		assertEquals("夜潮 00:35", text(row, R.id.tvNightTide));
		assertEquals("日潮 12:58", text(row, R.id.tvDayTide));

		// onKeyDown returns true because it consumes back to hide the panel, so the activity is
		// not finishing.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(View.GONE, panel.getVisibility());
		assertFalse(a.isFinishing());

		a.findViewById(R.id.ibtnTide).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		// A down event at (1, 1) on the list's parent acts as a touch outside the table, and it
		// must hide the panel just as back does.
		long now = SystemClock.uptimeMillis();
		((View) tides.getParent()).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(View.GONE, panel.getVisibility());
	}
}
