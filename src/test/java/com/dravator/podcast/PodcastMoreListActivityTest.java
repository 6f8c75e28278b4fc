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

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import net.dravator.TestHost;
import net.dravator.haining.R;
import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class PodcastMoreListActivityTest {

	static PodcastMoreListActivity open(String attribute, String title) {
		Intent intent = new Intent(TestHost.phone(), PodcastMoreListActivity.class).putExtra("attribute", attribute).putExtra("title", title);
		return Robolectric.buildActivity(PodcastMoreListActivity.class, intent).setup().get();
	}

	/** The list's footer (LoadMoreButton). */
	static View footer(ListView list) {
		ListAdapter a = list.getAdapter();
		return a.getView(a.getCount() - 1, null, list);
	}

	static Map<String, Object> podcast(Object id) {
		return Store.find(TestHost.server().store().list("podcast", "podcasts"), "id", id);
	}

	@Test
	public void twoColumnsOpenTheDetailAndTheComments() {
		PodcastMoreListActivity act = open("1", "海宁印象");
		ListView list = act.findViewById(R.id.podcastListView);
		// 5 个播客: 3 行 (加上页脚)
		TestHost.idleUntil(() -> list.getAdapter().getCount() == 4);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("紫微公园的秋天", text(row, R.id.tvLeftPodcastName));
		assertEquals("长安画舫", text(row, R.id.tvRightPodcastName));
		assertEquals(Store.text(podcast(5).get("OnStep")), text(row, R.id.tvLeftStep));
		assertEquals(View.INVISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.rlRightMainLayout).getVisibility());
		assertEquals(View.GONE, ((android.view.ViewGroup) footer(list)).getChildAt(0).getVisibility());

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
		assertEquals(View.VISIBLE, ((android.view.ViewGroup) footer).getChildAt(0).getVisibility());
		footer.performClick();
		// 23 个: 12 行, 没有更多
		TestHost.idleUntil(() -> list.getAdapter().getCount() == 13);
		assertEquals(View.GONE, ((android.view.ViewGroup) footer).getChildAt(0).getVisibility());
		View last = list.getAdapter().getView(11, null, list);
		assertEquals("潮城生活第1期：早茶铺子", text(last, R.id.tvLeftPodcastName));
	}

	@Test
	public void aPodcastIsVotedOncePerDevice() throws Exception {
		PodcastMoreListActivity act = open("1", "海宁印象");
		ListView list = act.findViewById(R.id.podcastListView);
		TestHost.idleUntil(() -> list.getAdapter().getCount() > 1);
		View row = list.getAdapter().getView(0, null, list);
		int before = Store.toInt(podcast(5).get("OnStep"));
		row.findViewById(R.id.llPodcastLeftTopLayout).performClick();
		TestHost.idleUntil(() -> text(row, R.id.tvLeftStep).equals(String.valueOf(before + 1)));
		assertEquals(before + 1, Store.toInt(podcast(5).get("OnStep")));

		// 同一页面不再发送
		row.findViewById(R.id.llPodcastLeftTopLayout).performClick();
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertNotEquals("操作失败", ShadowToast.getTextOfLatestToast());

		// 重新打开: 服务器不再计数
		PodcastMoreListActivity again = open("1", "海宁印象");
		ListView list2 = again.findViewById(R.id.podcastListView);
		TestHost.idleUntil(() -> list2.getAdapter().getCount() > 1);
		View row2 = list2.getAdapter().getView(0, null, list2);
		row2.findViewById(R.id.llPodcastLeftTopLayout).performClick();
		TestHost.idleUntil(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before + 1, Store.toInt(podcast(5).get("OnStep")));
		assertEquals(String.valueOf(before + 1), text(row2, R.id.tvLeftStep));
	}
}
