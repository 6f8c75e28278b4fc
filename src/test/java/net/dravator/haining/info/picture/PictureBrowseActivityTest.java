/*
 * Picture news (job 4): paging through an atlas; an unknown atlas.
 */
package net.dravator.haining.info.picture;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;
import net.dravator.TestHost;
import net.dravator.haining.R;

@RunWith(RobolectricTestRunner.class)
public class PictureBrowseActivityTest {

	@Before
	public void setUp() {
		TestHost.phone();
	}

	private static PictureBrowseActivity open(int id) {
		// Title and an empty shortUrl are fixed; the id picks the atlas, 1 with three pictures and
		// 99 with none.
		Intent intent = new Intent().putExtra("id", id).putExtra("title", "航拍海宁：春天的盐官").putExtra("shortUrl", "");
		return Robolectric.buildActivity(PictureBrowseActivity.class, intent).setup().get();
	}

	private static String text(PictureBrowseActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void pagesThroughTheAtlas() {
		PictureBrowseActivity a = open(1);
		// Page text is "current/total" counted from 1, so the first of 3 pictures shows "1/3" once
		// the atlas has loaded.
		TestHost.idleUntil(() -> "1/3".equals(text(a, R.id.tvPageNum)));
		assertEquals("盐官古城的城墙与占鳌塔", text(a, R.id.tvPageContent));

		((ViewPager) a.findViewById(R.id.pictureBrowseViewPager)).setCurrentItem(1);
		assertEquals("2/3", text(a, R.id.tvPageNum));
		assertEquals("古城里盛开的油菜花", text(a, R.id.tvPageContent));
	}

	@Test
	public void unknownAtlasToastsNoData() {
		// Atlas 99 has no pictures on the server, so the activity only toasts.
		open(99);
		TestHost.idleUntil(() -> "没有数据".equals(ShadowToast.getTextOfLatestToast()));
	}
}
