/*
 * Tests FriendTrendsActivity's two timelines. The followed timeline pages trends of followed users
 * twenty at a time behind a load-more footer and reloads on pull-to-refresh. The nearby timeline
 * shows trends of users close to the device's location. Data is put into the test server's store
 * with the Users helpers, and the signed-in user is set before the activity is built. A last test
 * checks TimeLineView directly: rows and float tags are inserted above an already added footer, in
 * the order they are added.
 */
package net.dravator.haining.user.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;
import net.dravator.TestHost;
import net.dravator.base.XHApp;
import net.dravator.base.widgets.PullToRefreshView;
import net.dravator.haining.R;
import net.dravator.haining.user.Users;
import net.dravator.timeline.TimeLineView;
import net.dravator.widgets.LoadMoreButton;

@RunWith(RobolectricTestRunner.class)
public class FriendTrendsActivityTest {

	/** The timeline's rows, the load-more footer last. */
	private static ViewGroup rows(FriendTrendsActivity activity, int timeline) {
		// TimeLineView's first child is the group that holds every row and, last, the footer.
		return (ViewGroup) ((TimeLineView) activity.findViewById(timeline)).getChildAt(0);
	}

	private static String title(ViewGroup rows, int i) {
		return ((TextView) rows.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString();
	}

	@Test
	public void followedPagesTwentyAtATimeAndRefreshes() {
		TestHost.phone();
		Map<String, Object> me = Users.add("追随者", null, null);
		Map<String, Object> friend = Users.add("被关注", null, null);
		Map<String, Object> stranger = Users.add("路人", null, null);
		Users.follow(me, friend);
		// Twenty-five trends with attribute 105004, Pid and PName 1 to 25, which render as "被关注 在
		// 店N 签到"; the stranger's trend must not show, since nobody follows them.
		for (int i = 1; i <= 25; i++)
			Users.trend(friend, 105004, "Pid", i, "PName", "店" + i);
		Users.trend(stranger, 105004, "Pid", 1, "PName", "店1");
		Users.signIn(me);

		FriendTrendsActivity activity = Robolectric.buildActivity(FriendTrendsActivity.class).setup().get();
		ViewGroup rows = rows(activity, R.id.tlvMainFollowed);
		// 21 is twenty rows plus the footer; newest first puts 店25 at the top.
		TestHost.idleUntil(() -> rows.getChildCount() == 21);
		assertEquals("被关注 在 店25 签到", title(rows, 0));
		LoadMoreButton more = (LoadMoreButton) rows.getChildAt(20);
		TextView moreText = (TextView) more.findViewById(R.id.tvLoadMore);
		assertEquals(View.VISIBLE, moreText.getVisibility());
		// More trends remain, so the footer's text is visible and invites a click.
		assertEquals(activity.getString(R.string.click_to_load_more), moreText.getText().toString());

		more.performClick();
		// 26 is all twenty-five rows plus the footer; index 24 is the oldest, 店1, and the
		// stranger's 店1 is absent. With nothing left, the footer text hides.
		TestHost.idleUntil(() -> rows.getChildCount() == 26);
		assertEquals("被关注 在 店1 签到", title(rows, 24));
		assertEquals(View.GONE, moreText.getVisibility());

		((PullToRefreshView) activity.findViewById(R.id.pullToRefreshFollowed)).headerRefreshing();
		TestHost.idleUntil(() -> rows.getChildCount() == 21);
		assertEquals("被关注 在 店25 签到", title(rows, 0));
	}

	@Test
	public void nearbyShowsWhatPeopleAroundMeDid() {
		XHApp app = (XHApp) TestHost.phone();
		// a place of this test's own
		double lat = 20 + (System.nanoTime() % 100000) / 1000000.0;
		double lng = 110.0;
		Map<String, Object> me = Users.add("我在这", String.valueOf(lat), String.valueOf(lng));
		// Latitude offsets of 0.0004 degrees (about 44 m) and 0.02 degrees (about 2.2 km) put one
		// user near and one far.
		Map<String, Object> near = Users.add("近邻", String.valueOf(lat + 0.0004), String.valueOf(lng));
		Map<String, Object> far = Users.add("远方", String.valueOf(lat + 0.02), String.valueOf(lng));
		Users.trend(me, 105004, "Pid", 1, "PName", "我签到的店");
		Users.trend(near, 105004, "Pid", 2, "PName", "隔壁的店");
		Users.trend(far, 105004, "Pid", 3, "PName", "远处的店");
		Users.signIn(me);
		// The location client starts after the fake position is set; the app's latitude leaving
		// "0" shows a fix arrived.
		TestHost.locate(lat, lng);
		app.mLocationClient.start();
		TestHost.idleUntil(() -> !"0".equals(app.getLatitude()));

		FriendTrendsActivity activity = Robolectric.buildActivity(FriendTrendsActivity.class).setup().get();
		((RadioButton) activity.findViewById(R.id.rbNearBy)).performClick();
		ViewGroup rows = rows(activity, R.id.tlvMainNearBy);
		// Two children: a row and, per rows(), the footer last; the neighbour's check-in is the
		// row shown.
		TestHost.idleUntil(() -> rows.getChildCount() == 2);

		assertEquals(View.VISIBLE, activity.findViewById(R.id.pullToRefreshNearBy).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.pullToRefreshFollowed).getVisibility());
		assertEquals("近邻 在 隔壁的店 签到", title(rows, 0));
	}

	@Test
	public void rowsAndTitleTagsGoAboveTheFooterInOrder() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TimeLineView timeline = new TimeLineView(activity);
		View footer = new View(activity), first = new View(activity), second = new View(activity);
		// The footer is added first, yet the rows added after it must still come before it.
		timeline.addFooterView(footer);
		timeline.addView(first);
		timeline.addView(second);
		timeline.addFloatTag("五月");
		ViewGroup rows = (ViewGroup) timeline.getChildAt(0);
		// first, second, the "五月" tag, then the footer at index 3.
		assertEquals(4, rows.getChildCount());
		assertSame(first, rows.getChildAt(0));
		assertSame(second, rows.getChildAt(1));
		assertSame(footer, rows.getChildAt(3));
	}
}
