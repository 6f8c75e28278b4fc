/*
 * News module (job 1): categories, rows and slides, a row without subtitle, load more, an empty category, a module
 * without categories.
 */
package net.dravator.haining.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import net.dravator.TestHost;
import net.dravator.haining.R;
import net.dravator.haining.home.HomeModuleEntity;
import net.dravator.haining.info.news.NewsAdapter;
import net.dravator.haining.info.news.NewsContentActivity;
import net.dravator.haining.net.entity.NewsListEntity;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

	@Before
	public void setUp() {
		TestHost.phone();
	}

	/** Opens the module as the home grid does: InfoActivity.launch with the module. */
	private InfoActivity open(String attribute) {
		// A plain Activity serves as the caller; the intent that launch starts from it is read
		// back from its shadow and used to build InfoActivity, so the extras are exactly those
		// launch puts in.
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		HomeModuleEntity item = new HomeModuleEntity();
		item.setAttribute(attribute);
		item.setName("新闻");
		InfoActivity.launch(home, item);
		return Robolectric.buildActivity(InfoActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	private static ListAdapter rows(InfoActivity a) {
		return ((HeaderViewListAdapter) ((ListView) a.findViewById(R.id.lvMain)).getAdapter()).getWrappedAdapter();
	}

	/**
	 * The category radio buttons sit in the first child of the nav view, so getChildAt(i) on the
	 * result is the i-th category button.
	 */
	private static ViewGroup categories(InfoActivity a) {
		return (ViewGroup) ((ViewGroup) a.findViewById(R.id.nav)).getChildAt(0);
	}

	@Test
	public void categoriesRowsAndSlidesOpenArticles() {
		InfoActivity a = open("101001");
		// Waits for both the first page of rows and the slide title, which arrive separately;
		// asserting after only one of them would race the other.
		TestHost.idleUntil(() -> rows(a).getCount() > 0 && ((TextView) a.findViewById(R.id.txtAdvertTitle)).length() > 0);

		assertEquals("新闻", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals(3, categories(a).getChildCount());
		assertEquals("海宁要闻", ((RadioButton) categories(a).getChildAt(0)).getText().toString());
		assertTrue(((RadioButton) categories(a).getChildAt(0)).isChecked());
		// 20 rows is one full page; loadMoreAppendsTheNextPage counts from the same 20.
		assertEquals(20, rows(a).getCount());
		View row = rows(a).getView(0, null, null);
		assertEquals("海宁市召开全市经济工作会议", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals("海宁市召开全市经济工作会议", ((TextView) a.findViewById(R.id.txtAdvertTitle)).getText().toString());

		ListView list = (ListView) a.findViewById(R.id.lvMain);
		// Position 3 goes through the list's own click handling; the NewsContentActivity intent it
		// starts must carry the id "3" as a string extra.
		list.performItemClick(row, 3, 0);
		Intent article = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsContentActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("3", article.getStringExtra("id"));

		// Tapping the slide image opens the article of the slide shown, id "1".
		a.findViewById(R.id.adImg).performClick();
		assertEquals("1", shadowOf(a).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void loadMoreAppendsTheNextPage() {
		InfoActivity a = open("101001");
		TestHost.idleUntil(() -> rows(a).getCount() == 20);
		View more = a.findViewById(R.id.tvLoadMore);
		assertEquals(View.VISIBLE, more.getVisibility());

		((View) more.getParent()).performClick();
		TestHost.idleUntil(() -> rows(a).getCount() > 20);
		// 22 is the 20 rows of the first page plus 2 from the second, so the new page is appended
		// rather than replacing the list.
		assertEquals(22, rows(a).getCount());
		assertEquals(View.GONE, more.getVisibility());
	}

	@Test
	public void aRecycledRowOfAnItemWithoutSubtitleShowsNone() {
		// Works on NewsAdapter directly with two entities: one with a subtitle and one whose
		// subtitle is never set.
		NewsAdapter adapter = new NewsAdapter(Robolectric.buildActivity(Activity.class).setup().get());
		NewsListEntity with = new NewsListEntity();
		with.setSubtitle("全市经济工作会议昨日召开");
		adapter.setList(new ArrayList<Object>(Arrays.asList(with, new NewsListEntity())));
		View row = adapter.getView(0, null, null);
		// The shown subtitle is the set text followed by "..."; startsWith allows for anything the
		// adapter adds after that.
		assertTrue(((TextView) row.findViewById(R.id.tvSubTitle)).getText().toString().startsWith("全市经济工作会议昨日召开..."));
		// Passing the first row as convertView makes the adapter reuse it; the test fails if the
		// old subtitle stays on the reused row for an item that has none.
		row = adapter.getView(1, row, null);
		assertEquals("", ((TextView) row.findViewById(R.id.tvSubTitle)).getText().toString());
	}

	@Test
	public void emptyCategoryShowsNoResult() {
		InfoActivity a = open("101001");
		TestHost.idleUntil(() -> rows(a).getCount() > 0);
		assertEquals(View.GONE, a.findViewById(R.id.noResult).getVisibility());

		((RadioButton) categories(a).getChildAt(2)).performClick();
		TestHost.idleUntil(() -> a.findViewById(R.id.noResult).getVisibility() == View.VISIBLE);
		// The list is emptied as well, so no rows of the previous category stay behind the
		// no-result view.
		assertEquals(0, rows(a).getCount());
	}

	@Test
	public void moduleWithoutCategoriesToastsNoData() {
		// The returned activity is not needed; only the toast shows the outcome for a module
		// without categories.
		open("101099");
		TestHost.idleUntil(() -> "没有数据".equals(ShadowToast.getTextOfLatestToast()));
	}
}
