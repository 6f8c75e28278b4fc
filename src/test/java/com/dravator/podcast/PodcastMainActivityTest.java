package com.dravator.podcast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import net.dravator.TestHost;
import net.dravator.haining.R;

@RunWith(RobolectricTestRunner.class)
public class PodcastMainActivityTest {

	@Test
	public void groupsAndSlidesOpenTheDetailTheCategoryAndTheUpload() {
		Intent intent = new Intent(TestHost.phone(), PodcastMainActivity.class).putExtra("title", "播客");
		PodcastMainActivity act = Robolectric.buildActivity(PodcastMainActivity.class, intent).setup().get();
		ListView list = act.findViewById(R.id.podcastListView);
		// 三个分类 (加上广告头)
		TestHost.idleUntil(() -> list.getAdapter().getCount() == 4);
		View header = list.getAdapter().getView(0, null, list);
		TextView slideTitle = header.findViewById(R.id.txtAdvertTitle);
		TestHost.idleUntil(() -> slideTitle.getText().length() > 0);
		assertEquals("盐官观潮", slideTitle.getText().toString());

		View group = list.getAdapter().getView(1, null, list);
		assertEquals("海宁印象", text(group, R.id.tvItemTitle));
		assertEquals("紫微公园的秋天", text(group, R.id.tvLeftTitle));
		assertEquals("01:25", text(group, R.id.tvLeftPlayerTime));
		assertEquals("硖石灯彩", text(group, R.id.tvRightTitle));

		group.findViewById(R.id.ivLeftGridItemImg).performClick();
		Intent detail = shadowOf(act).getNextStartedActivity();
		assertEquals(PodcastDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("http://ws.app.example/wap/BoKeDetails.aspx?id=5", detail.getStringExtra("url"));
		assertEquals("5", detail.getStringExtra("bokeid"));

		header.findViewById(R.id.adImg).performClick();
		assertEquals("1", shadowOf(act).getNextStartedActivity().getStringExtra("bokeid"));

		group.findViewById(R.id.ibtnMoreList).performClick();
		Intent more = shadowOf(act).getNextStartedActivity();
		assertEquals(PodcastMoreListActivity.class.getName(), more.getComponent().getClassName());
		assertEquals("1", more.getStringExtra("attribute"));
		assertEquals("海宁印象", more.getStringExtra("title"));

		act.findViewById(R.id.ivTitleRight).performClick();
		assertEquals(PodcastUploadActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
