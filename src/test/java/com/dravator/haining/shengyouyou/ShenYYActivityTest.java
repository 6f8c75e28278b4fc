/*
 * Robolectric tests of the offers screen. Each test opens ShenYYActivity through TestHost and
 * waits for its first page to load. The first test checks how offers split between the slide
 * header and the list rows, what a row shows, and which page a row click or a slide click starts.
 * The second test pulls the list to refresh, then scrolls to the end so one more page loads. open
 * and text are shared helpers, and pull drags a finger down over any view.
 */
package com.dravator.haining.shengyouyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.dravator.podcast.PodcastDetailActivityTest;
import net.dravator.TestHost;
import net.dravator.haining.R;
import net.dravator.haining.activity.WebViewActivity;

@RunWith(RobolectricTestRunner.class)
public class ShenYYActivityTest {

	static final String PAGE = "http://ws.news.example/wap/discountNewsDetails.aspx?id=";

	/**
	 * setup() takes the activity through create, start and resume, so the first page request is
	 * already under way when a test starts waiting.
	 */
	static ShenYYActivity open() {
		return Robolectric.buildActivity(ShenYYActivity.class, new Intent(TestHost.phone(), ShenYYActivity.class)).setup().get();
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void offersShowAsRowsAndSlidesAndOpenTheirPage() throws Exception {
		ShenYYActivity act = open();
		ListView list = act.findViewById(R.id.shenyy_list);
		// 第一页 20 条: 3 条置顶做轮播, 17 行
		TestHost.idleUntil(() -> list.getCount() == 17);
		assertEquals("皮革城皮衣优惠第1波", text(act.findViewById(R.id.adImg), R.id.txtAdvertTitle));
		// getView with a null convertView inflates a fresh row, so row 0 can be read whether or
		// not the ListView has laid it out.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("盐官度假村温泉门票优惠第1波", text(row, R.id.tvTitle));
		assertEquals("盐官度假村 · 凭手机页面到店使用", text(row, R.id.tvSubTitle));
		assertEquals("¥131", text(row, R.id.tvComent1));
		assertEquals("¥262", text(row, R.id.tvComent2));
		assertEquals(View.VISIBLE, row.findViewById(R.id.tvNew).getVisibility());
		assertEquals(View.GONE, list.getAdapter().getView(3, null, list).findViewById(R.id.tvNew).getVisibility());

		list.performItemClick(row, 0, 0);
		Intent page = shadowOf(act).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		// The row's page address ends in its id 4, and fetching that same page through the proxy
		// finds the row's title in it, so the row and the page it opens belong together.
		assertEquals(PAGE + "4", page.getStringExtra("url"));
		assertEquals("优惠信息", page.getStringExtra("title"));
		assertTrue(PodcastDetailActivityTest.fetch(PAGE + "4").contains("盐官度假村温泉门票优惠第1波"));

		act.findViewById(R.id.adImg).performClick();
		assertEquals(PAGE + "1", shadowOf(act).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void aPullReloadsPageOneAndTheEndLoadsOneMorePage() throws Exception {
		ShenYYActivity act = open();
		ListView list = act.findViewById(R.id.shenyy_list);
		TestHost.idleUntil(() -> list.getCount() == 17);

		pull(act.findViewById(R.id.pullToRefresh));
		View header = act.findViewById(net.dravator.base.R.id.pull_to_refresh_text);
		assertEquals(View.VISIBLE, ((View) header.getParent()).getVisibility());
		// The header's container is shown while the pull reloads and is hidden again when the
		// reload ends; page one replaces the rows rather than adding to them, so the count stays
		// 17.
		TestHost.idleUntil(() -> ((View) header.getParent()).getVisibility() == View.GONE);
		assertEquals(17, list.getCount());

		// 滚到末尾: 只加载下一页 (20 条)
		list.setSelection(16);
		TestHost.idleUntil(() -> list.getCount() > 17);
		// The pause and the extra looper pass give any further page load time to land, so the
		// exact count of 37 shows that only one page was added.
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		assertEquals(37, list.getCount());
		// 列表留在原处, 不跳回顶部
		assertTrue(list.getFirstVisiblePosition() > 0);
	}

	/** A finger pulling the list down from its top and letting go. */
	static void pull(View v) {
		// All four events share the down time t; the finger moves 400 px down over 60 ms before
		// lifting, and the test relies on that being enough to start a refresh.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 100, 500, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 500, 0));
	}
}
