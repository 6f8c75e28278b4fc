/*
 * Robolectric tests of the podcast home list, which holds a header of slides and one row per
 * category. Each row shows a category name, two podcast tiles and a more button. The first test
 * clicks a tile, a slide, the more button and the upload button, and checks which activity each
 * one starts and with which extras. The second test rebinds a row that already shows an image to a
 * podcast with an empty image address and expects the old image to be gone. text is also used by
 * the comments test.
 */
package com.dravator.podcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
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
		// The slide title is filled in later than the rows appear, so the test waits a second
		// time.
		TestHost.idleUntil(() -> slideTitle.getText().length() > 0);
		assertEquals("盐官观潮", slideTitle.getText().toString());

		View group = list.getAdapter().getView(1, null, list);
		assertEquals("海宁印象", text(group, R.id.tvItemTitle));
		assertEquals("紫微公园的秋天", text(group, R.id.tvLeftTitle));
		assertEquals("01:25", text(group, R.id.tvLeftPlayerTime));
		assertEquals("硖石灯彩", text(group, R.id.tvRightTitle));

		// The left tile of the first category is podcast 5; both its detail address and its bokeid
		// carry that id.
		group.findViewById(R.id.ivLeftGridItemImg).performClick();
		Intent detail = shadowOf(act).getNextStartedActivity();
		assertEquals(PodcastDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("http://ws.app.example/wap/BoKeDetails.aspx?id=5", detail.getStringExtra("url"));
		assertEquals("5", detail.getStringExtra("bokeid"));

		header.findViewById(R.id.adImg).performClick();
		assertEquals("1", shadowOf(act).getNextStartedActivity().getStringExtra("bokeid"));

		// The more button opens the whole category, passing its attribute and its name as the
		// list's title.
		group.findViewById(R.id.ibtnMoreList).performClick();
		Intent more = shadowOf(act).getNextStartedActivity();
		assertEquals(PodcastMoreListActivity.class.getName(), more.getComponent().getClassName());
		assertEquals("1", more.getStringExtra("attribute"));
		assertEquals("海宁印象", more.getStringExtra("title"));

		act.findViewById(R.id.ivTitleRight).performClick();
		assertEquals(PodcastUploadActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aTileWithoutAnImageKeepsNoOldImage() {
		Intent intent = new Intent(TestHost.phone(), PodcastMainActivity.class).putExtra("title", "播客");
		PodcastMainActivity act = Robolectric.buildActivity(PodcastMainActivity.class, intent).setup().get();
		ListView list = act.findViewById(R.id.podcastListView);
		TestHost.idleUntil(() -> list.getAdapter().getCount() == 4);
		// Unwrapping the HeaderViewListAdapter makes position 0 the first category rather than the
		// slide header.
		PodcastMainListAdapter adapter = (PodcastMainListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		View row = adapter.getView(0, null, list);
		ImageView tile = row.findViewById(R.id.ivLeftGridItemImg);
		// Waiting for the tile's image means that the null check below proves the image was
		// cleared, not that it had never loaded.
		TestHost.idleUntil(() -> tile.getDrawable() != null);

		// 这一行拿去显示一个没有图片的播客
		PodcastEntity podcast = new PodcastEntity();
		podcast.setTitle("没有封面");
		podcast.setImgUrl("");
		PodcastItemListEntity group = new PodcastItemListEntity();
		group.setName("新分类");
		group.setList(new ArrayList<Object>(Collections.singletonList(podcast)));
		adapter.setList(Collections.<Object>singletonList(group));
		// Passing the old row as convertView is the recycling case: the row keeps its views, and
		// only the bound data changes.
		adapter.getView(3, row, list);
		assertEquals("没有封面", text(row, R.id.tvLeftTitle));
		// A reused tile has to be emptied when the new podcast has no image, or the previous
		// podcast's picture would stay on it.
		assertNull(tile.getDrawable());
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
