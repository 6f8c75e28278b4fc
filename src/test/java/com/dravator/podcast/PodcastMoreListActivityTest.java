/*
 * Drives PodcastMoreListActivity under Robolectric against the server's podcast store. Each test
 * opens the list for one attribute and title, then runs the main looper until the adapter reaches
 * an expected count. It then checks rows, the footer, clicks and votes. Each adapter position
 * pairs two podcasts side by side, and the tests treat the last position as the load-more footer,
 * so a count of n means n-1 rows. Vote checks compare a row's step text with the OnStep value read
 * back from the store, and what the server records lasts across screens opened within one test.
 */
package com.dravator.podcast;

import static com.dravator.podcast.PodcastMainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import net.dravator.TestHost;
import net.dravator.base.widgets.PullToRefreshView;
import net.dravator.haining.R;
import standin.Call;
import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class PodcastMoreListActivityTest {

	/**
	 * TestHost.phone() as the intent's context first starts the server and grants the phone
	 * permissions. setup() then takes the activity through create, start and resume before it is
	 * returned.
	 */
	static PodcastMoreListActivity open(String attribute, String title) {
		Intent intent = new Intent(TestHost.phone(), PodcastMoreListActivity.class).putExtra("attribute", attribute).putExtra("title", title);
		return Robolectric.buildActivity(PodcastMoreListActivity.class, intent).setup().get();
	}

	/** The list's footer (LoadMoreButton). */
	static View footer(ListView list) {
		// Asks the adapter for the view at its last position, where callers expect the footer;
		// with 4 entries that is position 3.
		ListAdapter a = list.getAdapter();
		return a.getView(a.getCount() - 1, null, list);
	}

	/**
	 * Looks up the podcast whose id field equals the given value in the server's podcasts list, so
	 * a check sees what the server recorded rather than what the row shows.
	 */
	static Map<String, Object> podcast(Object id) {
		return Store.find(TestHost.server().store().list("podcast", "podcasts"), "id", id);
	}

	@Test
	public void twoColumnsOpenTheDetailAndTheComments() {
		PodcastMoreListActivity act = open("1", "海宁印象");
		ListView list = act.findViewById(R.id.podcastListView);
		// 5 个播客: 3 行 (加上页脚)
		TestHost.idleUntil(() -> list.getAdapter().getCount() == 4);
		// Row 0 pairs the first two podcasts of attribute 1; the left one has id 5, the bokeid the
		// clicks below expect.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("紫微公园的秋天", text(row, R.id.tvLeftPodcastName));
		assertEquals("长安画舫", text(row, R.id.tvRightPodcastName));
		assertEquals(Store.text(podcast(5).get("OnStep")), text(row, R.id.tvLeftStep));
		// Five podcasts fill rows 0 and 1 and leave one podcast in row 2, so that row's right half
		// is INVISIBLE, keeping its space, not GONE.
		assertEquals(View.INVISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.rlRightMainLayout).getVisibility());
		// Five is fewer than the 20 of a full first page, so the footer's first child is GONE and
		// no further page is offered.
		assertEquals(View.GONE, ((android.view.ViewGroup) footer(list)).getChildAt(0).getVisibility());

		// The left image opens the detail screen and the left comment area opens the comments
		// screen, both with the left podcast's id as bokeid. getNextStartedActivity consumes each
		// intent, so the second read sees only the second start.
		row.findViewById(R.id.ivLeftGridItemImg).performClick();
		Intent detail = shadowOf(act).getNextStartedActivity();
		assertEquals(PodcastDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("5", detail.getStringExtra("bokeid"));
		row.findViewById(R.id.llPodcastLeftCommentLayout).performClick();
		Intent comments = shadowOf(act).getNextStartedActivity();
		assertEquals(PodcastCommentsActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals("5", comments.getStringExtra("bokeid"));
	}

	@Test
	public void loadMoreAppendsTheNextPage() {
		PodcastMoreListActivity act = open("2", "潮城生活");
		ListView list = act.findViewById(R.id.podcastListView);
		// 第一页 20 个: 10 行
		TestHost.idleUntil(() -> list.getAdapter().getCount() == 11);
		View footer = footer(list);
		// A first page of 20 podcasts gives 10 rows plus the footer, 11 entries, and with a full
		// page the footer's first child stays VISIBLE.
		assertEquals(View.VISIBLE, ((android.view.ViewGroup) footer).getChildAt(0).getVisibility());
		// The next page adds 3 podcasts, 23 in all: 12 rows plus the footer makes 13 entries, and
		// the short page hides the footer.
		footer.performClick();
		// 23 个: 12 行, 没有更多
		TestHost.idleUntil(() -> list.getAdapter().getCount() == 13);
		// The footer fetched before the click is checked again, so this relies on the adapter
		// handing out the same footer instance.
		assertEquals(View.GONE, ((android.view.ViewGroup) footer).getChildAt(0).getVisibility());
		// Position 11 is the last row; the 23rd podcast sits alone in its left half.
		View last = list.getAdapter().getView(11, null, list);
		assertEquals("潮城生活第1期：早茶铺子", text(last, R.id.tvLeftPodcastName));
	}

	@Test
	public void aPodcastIsVotedOncePerDevice() throws Exception {
		PodcastMoreListActivity act = open("1", "海宁印象");
		ListView list = act.findViewById(R.id.podcastListView);
		TestHost.idleUntil(() -> list.getAdapter().getCount() > 1);
		View row = list.getAdapter().getView(0, null, list);
		// The count is read before voting so the expectation is relative to whatever value the
		// store holds.
		int before = Store.toInt(podcast(5).get("OnStep"));
		row.findViewById(R.id.llPodcastLeftTopLayout).performClick();
		// Waits until the row shows one more, then confirms the server stored that same increment.
		TestHost.idleUntil(() -> text(row, R.id.tvLeftStep).equals(String.valueOf(before + 1)));
		assertEquals(before + 1, Store.toInt(podcast(5).get("OnStep")));

		// 同一页面不再发送
		row.findViewById(R.id.llPodcastLeftTopLayout).performClick();
		// A second tap on the same screen must send nothing. The sleep and the looper idle give
		// any reply time to land, and no failure toast may follow it.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertNotEquals("操作失败", ShadowToast.getTextOfLatestToast());

		// 重新打开: 服务器不再计数
		PodcastMoreListActivity again = open("1", "海宁印象");
		ListView list2 = again.findViewById(R.id.podcastListView);
		TestHost.idleUntil(() -> list2.getAdapter().getCount() > 1);
		View row2 = list2.getAdapter().getView(0, null, list2);
		// A fresh screen taps again and this reaches the server, which refuses a second vote from
		// this device. The failure toast appears, and both the stored and the shown count stay at
		// before + 1.
		row2.findViewById(R.id.llPodcastLeftTopLayout).performClick();
		TestHost.idleUntil(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before + 1, Store.toInt(podcast(5).get("OnStep")));
		assertEquals(String.valueOf(before + 1), text(row2, R.id.tvLeftStep));
	}

	@Test
	public void quickVotesRaiseTheirOwnCounts() throws Exception {
		PodcastMoreListActivity act = open("2", "潮城生活");
		ListView list = act.findViewById(R.id.podcastListView);
		TestHost.idleUntil(() -> list.getAdapter().getCount() > 1);
		// Row 3 of attribute 2 holds two podcasts; the shared helper checks that quick taps on
		// both halves each count once.
		PodcastWonderfulActivityTest.voteQuickly(list.getAdapter().getView(3, null, list));
	}

	@Test
	public void anEmptyNextPageHidesTheFooter() {
		// 正好 20 个: 第 2 页是空的
		List<Map<String, Object>> l = TestHost.server().store().list("podcast", "podcasts");
		// Adds 20 type-9 podcasts with fresh ids so the list for attribute 9 fills exactly one
		// page. A full page cannot tell that nothing follows, so only the empty second page hides
		// the footer.
		for (int i = 0; i < 20; i++)
			l.add(Call.row("id", Store.nextId(l), "Type", "9", "Title", "第" + i + "个", "ImgUrl", "", "PlayTime", "", "OnStep", 0));
		PodcastMoreListActivity act = open("9", "二十个");
		ListView list = act.findViewById(R.id.podcastListView);
		TestHost.idleUntil(() -> list.getAdapter().getCount() == 11);
		View footer = footer(list);
		footer.performClick();
		TestHost.idleUntil(() -> ((android.view.ViewGroup) footer).getChildAt(0).getVisibility() == View.GONE);
	}

	@Test
	public void offlineNeitherTheHeaderNorTheFooterSticks() {
		PodcastMoreListActivity act = open("2", "潮城生活");
		ListView list = act.findViewById(R.id.podcastListView);
		TestHost.idleUntil(() -> list.getAdapter().getCount() == 11);
		// After reconnecting, the next page of attribute 2 adds 3 podcasts, two more rows, taking
		// 11 entries to 13.
		offline(act, list, 13);
	}

	/** Offline: a pull and a load-more end at once; back online the load-more brings the next page. */
	static void offline(Activity act, ListView list, int countAfter) {
		// Saves the current network info so it can be restored, then sets none, so the app sees no
		// active network.
		ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		((PullToRefreshView) act.findViewById(R.id.pullToRefresh)).headerRefreshing();
		// With no network, the pull header's text container must already be GONE right after
		// headerRefreshing(); the refresh ends at once.
		assertEquals(View.GONE, ((View) act.findViewById(net.dravator.base.R.id.pull_to_refresh_text).getParent()).getVisibility());
		View footer = footer(list);
		footer.performClick();
		// An offline footer tap leaves the footer label at the click-to-load-more text rather than
		// in a loading state.
		assertEquals(act.getString(R.string.click_to_load_more), text(footer, R.id.tvLoadMore));

		// Restoring the saved info brings the network back, and the same footer tap now loads the
		// next page until the adapter holds countAfter entries.
		shadowOf(cm).setActiveNetworkInfo(online);
		footer.performClick();
		TestHost.idleUntil(() -> list.getAdapter().getCount() == countAfter);
	}
}
