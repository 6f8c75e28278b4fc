/*
 * Checks the surroundings home screen: its grid of shop types, the list each cell opens, the
 * title-bar and more buttons, and the keyword search. setUp fixes the device location with
 * ShopHost.locate before it builds the activity. The started intents must carry those coordinates,
 * as strings, formatted into the NetConfig URL templates.
 */
package net.dravator.haining.tradingarea.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import net.dravator.TestHost;
import net.dravator.haining.R;
import net.dravator.haining.net.NetConfig;

@RunWith(RobolectricTestRunner.class)
public class SurroundingActivityTest {

	private SurroundingActivity activity;

	@Before
	public void setUp() {
		TestHost.phone();
		// This must run before the activity is built, because the expected URLs embed 30.5107 and
		// 120.6808 exactly as given here.
		ShopHost.locate(30.5107, 120.6808);
		activity = Robolectric.buildActivity(SurroundingActivity.class).setup().get();
	}

	@Test
	public void gridOfShopTypesOpensATypeList() {
		GridView grid = (GridView) activity.findViewById(R.id.gvMain);
		// The grid adapter fills asynchronously, so the test waits for a non-empty count before it
		// asserts five types.
		TestHost.idleUntil(() -> grid.getAdapter().getCount() > 0);
		assertEquals(5, grid.getAdapter().getCount());
		TextView cell = (TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.tvshowName);
		assertEquals("休闲娱乐", cell.getText().toString());

		// Position 1, the second cell, must put type "2" into the first slot of SurroundUrl, ahead
		// of the latitude and longitude.
		grid.performItemClick(null, 1, 1);
		Intent list = shadowOf(activity).getNextStartedActivity();
		assertEquals(SurroundContentActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(String.format(NetConfig.SurroundUrl, "2", "30.5107", "120.6808"), list.getStringExtra("url"));
		assertEquals("我的周边", list.getStringExtra("title"));

		// The title-bar right button opens the add-shop screen, and bMore opens MoreActivity.
		activity.findViewById(R.id.ivTitleRight).performClick();
		assertEquals(AddShopActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.bMore).performClick();
		assertEquals(MoreActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void searchNeedsAKeyword() {
		// An empty box only toasts and starts nothing. After text is entered, the keyword goes
		// URI-encoded into the first slot of SearchUrl, ahead of the same coordinates.
		activity.findViewById(R.id.ibtnSeatchinfo).performClick();
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		((EditText) activity.findViewById(R.id.etSurroundContent)).setText("火锅");
		activity.findViewById(R.id.ibtnSeatchinfo).performClick();
		Intent search = shadowOf(activity).getNextStartedActivity();
		assertEquals(String.format(NetConfig.SearchUrl, Uri.encode("火锅"), "30.5107", "120.6808"), search.getStringExtra("url"));
		assertEquals("搜索内容", search.getStringExtra("title"));
	}
}
