/*
 * Tests PodcastWonderfulActivity, opened with a title extra. Once the list loads, position 0 is a
 * header with a banner, a title and a more button, and later positions are two-podcast rows. The
 * tests check where the banner, the more button and the title bar's right button lead. They also
 * check that a vote raises the shown and stored counts together, that offline the pull header is
 * hidden right after opening, and, through voteQuickly, that rapid taps on one row count once per
 * podcast. PodcastMoreListActivityTest calls voteQuickly too.
 */
package com.dravator.podcast;

import static com.dravator.podcast.PodcastMainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import net.dravator.TestHost;
import net.dravator.haining.R;
import net.dravator.haining.activity.WebViewActivity;
import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class PodcastWonderfulActivityTest {

	/**
	 * TestHost.phone() as the intent's context starts the server first; setup() takes the activity
	 * through create, start and resume.
	 */
	static PodcastWonderfulActivity open() {
		Intent intent = new Intent(TestHost.phone(), PodcastWonderfulActivity.class).putExtra("title", "精彩活动");
		return Robolectric.buildActivity(PodcastWonderfulActivity.class, intent).setup().get();
	}

	@Test
	public void theActivityShowsItsEntriesAndOpensUploadMoreAndRules() {
		PodcastWonderfulActivity act = open();
		ListView list = act.findViewById(R.id.podcastListView);
		TestHost.idleUntil(() -> list.getAdapter().getCount() > 1);
		View header = list.getAdapter().getView(0, null, list);
		View banner = header.findViewById(R.id.ivWonderfulHeaderImg);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals("精彩一刻", text(header, R.id.tvWonderItemTitle));
		// Position 1 is the first row of entries, right after the header.
		assertEquals("#网络歌手大赛#《夜空中最亮的星》", text(list.getAdapter().getView(1, null, list), R.id.tvLeftPodcastName));

		// The banner opens the upload screen with the header's title as its title extra, and the
		// more button opens the list screen for attribute 4. Each started intent is read and
		// consumed in turn.
		banner.performClick();
		Intent upload = shadowOf(act).getNextStartedActivity();
		assertEquals(PodcastUploadActivity.class.getName(), upload.getComponent().getClassName());
		assertEquals("精彩一刻", upload.getStringExtra("title"));

		header.findViewById(R.id.ibtnWonderMoreList).performClick();
		Intent more = shadowOf(act).getNextStartedActivity();
		assertEquals(PodcastMoreListActivity.class.getName(), more.getComponent().getClassName());
		assertEquals("4", more.getStringExtra("attribute"));

		// The title bar's right button opens the rules page in WebViewActivity under its own
		// title.
		act.findViewById(R.id.ivTitleRight).performClick();
		Intent rules = shadowOf(act).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), rules.getComponent().getClassName());
		assertEquals("http://ws.app.example/wap/BoKeRules.aspx?id=1", rules.getStringExtra("url"));
		assertEquals("活动详情", rules.getStringExtra("title"));
	}

	@Test
	public void aVoteRaisesTheCount() {
		PodcastWonderfulActivity act = open();
		ListView list = act.findViewById(R.id.podcastListView);
		TestHost.idleUntil(() -> list.getAdapter().getCount() > 1);
		View row = list.getAdapter().getView(1, null, list);
		// The podcast is found by the title in row 1's right half, and its OnStep must match the
		// step text before the tap.
		Map<String, Object> p = Store.find(TestHost.server().store().list("podcast", "podcasts"), "Title", text(row, R.id.tvRightPodcastName));
		int before = Store.toInt(p.get("OnStep"));
		assertEquals(String.valueOf(before), text(row, R.id.tvRightStep));
		row.findViewById(R.id.llPodcastRightTopLayout).performClick();
		TestHost.idleUntil(() -> text(row, R.id.tvRightStep).equals(String.valueOf(before + 1)));
		assertEquals(before + 1, Store.toInt(p.get("OnStep")));
	}

	@Test
	public void offlineTheHeaderDoesNotStick() {
		// Clearing the network before opening makes the first load happen offline, so the pull
		// header's text container is GONE straight after setup.
		ConnectivityManager cm = (ConnectivityManager) TestHost.phone().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		PodcastWonderfulActivity act = open();
		assertEquals(View.GONE, ((View) act.findViewById(net.dravator.base.R.id.pull_to_refresh_text).getParent()).getVisibility());
	}

	@Test
	public void quickVotesRaiseTheirOwnCounts() throws Exception {
		PodcastWonderfulActivity act = open();
		ListView list = act.findViewById(R.id.podcastListView);
		// More than 2 entries means position 2, the second row, exists.
		TestHost.idleUntil(() -> list.getAdapter().getCount() > 2);
		voteQuickly(list.getAdapter().getView(2, null, list));
	}

	/** Votes left, right and right again before any reply: each count goes up once. */
	static void voteQuickly(View row) throws Exception {
		// Both podcasts are looked up by the names the row shows, and their counts are taken
		// before any tap.
		Map<String, Object> l = Store.find(TestHost.server().store().list("podcast", "podcasts"), "Title", text(row, R.id.tvLeftPodcastName));
		Map<String, Object> r = Store.find(TestHost.server().store().list("podcast", "podcasts"), "Title", text(row, R.id.tvRightPodcastName));
		int left = Store.toInt(l.get("OnStep")), right = Store.toInt(r.get("OnStep"));
		// All three taps go out before the looper runs, so no reply arrives between them; the
		// repeated right tap must not add a second vote.
		row.findViewById(R.id.llPodcastLeftTopLayout).performClick();
		row.findViewById(R.id.llPodcastRightTopLayout).performClick();
		row.findViewById(R.id.llPodcastRightTopLayout).performClick();
		// Waits for exactly one more vote on each podcast in the store. The sleep and the further
		// idle then let any late reply, such as one for the repeated tap, reach the row or raise a
		// failure toast.
		TestHost.idleUntil(() -> Store.toInt(l.get("OnStep")) == left + 1 && Store.toInt(r.get("OnStep")) == right + 1);
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		assertEquals(String.valueOf(left + 1), text(row, R.id.tvLeftStep));
		assertEquals(String.valueOf(right + 1), text(row, R.id.tvRightStep));
		assertNotEquals("操作失败", ShadowToast.getTextOfLatestToast());
	}
}
