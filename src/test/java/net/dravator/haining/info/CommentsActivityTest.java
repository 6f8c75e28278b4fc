/*
 * Comments of an article (job 3): newest first; a sent comment joins the list.
 */
package net.dravator.haining.info;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import net.dravator.TestHost;
import net.dravator.base.utils.Settings;
import net.dravator.haining.R;
import net.dravator.haining.user.UserCenter;

@RunWith(RobolectricTestRunner.class)
public class CommentsActivityTest {

	@Before
	public void setUp() {
		TestHost.phone();
	}

	/**
	 * The list has header or footer views, so ListView hands back a HeaderViewListAdapter;
	 * unwrapping it gives the adapter whose count and rows hold only comments.
	 */
	private static ListAdapter rows(CommentsActivity a) {
		return ((HeaderViewListAdapter) ((ListView) a.findViewById(R.id.lvMain)).getAdapter()).getWrappedAdapter();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsNewestFirstAndPostingAddsTheComment() {
		// Puts user id 1 in the shared preferences under UserCenter.USER_ID before the activity
		// starts, so sending a comment later runs as that user.
		Settings.getPreferences().edit().putInt(UserCenter.USER_ID, 1).commit();
		Intent intent = new Intent().putExtra("newsId", 1).putExtra("attribute", "105003");
		CommentsActivity a = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
		// Loading is asynchronous; idleUntil waits until both comments for news 1 are in the
		// adapter, and row 0 must be the newest of them.
		TestHost.idleUntil(() -> rows(a).getCount() == 2);
		View first = rows(a).getView(0, null, null);
		assertEquals("观潮人", text(first, R.id.tvNickName));
		assertEquals("2014-03-18 10:30", text(first, R.id.tvTime));
		assertEquals("支持，加油海宁。", text(first, R.id.tvContent));

		((EditText) a.findViewById(R.id.etCommentContent)).setText("会议开得好");
		a.findViewById(R.id.ivSend).performClick();
		// Sending adds a third row, and it lands at position 0, newest first, carrying the text
		// typed above and the sender's nickname.
		TestHost.idleUntil(() -> rows(a).getCount() == 3);
		assertEquals("发送成功!", ShadowToast.getTextOfLatestToast());
		first = rows(a).getView(0, null, null);
		assertEquals("潮城小王", text(first, R.id.tvNickName));
		assertEquals("会议开得好", text(first, R.id.tvContent));
	}
}
