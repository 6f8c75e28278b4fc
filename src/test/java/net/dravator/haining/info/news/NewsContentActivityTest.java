/*
 * Article (job 2): the page, comment count, sending, sharing, the comments link; an empty id; sending offline.
 */
package net.dravator.haining.info.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import net.dravator.TestHost;
import net.dravator.haining.R;
import net.dravator.haining.info.CommentsActivity;
import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class NewsContentActivityTest {

	@Before
	public void setUp() {
		TestHost.phone();
	}

	private NewsContentActivity open(String id) {
		// The attribute extra is fixed for this screen; the comments intent checked below carries
		// a different one, "105003".
		Intent intent = new Intent().putExtra("id", id).putExtra("attribute", "105002");
		NewsContentActivity a = Robolectric.buildActivity(NewsContentActivity.class, intent).setup().get();
		// The comment count in the title bar is filled asynchronously, so waiting for any text
		// there means the article's data has arrived.
		TestHost.idleUntil(() -> comments(a).length() > 0);
		return a;
	}

	private static TextView comments(NewsContentActivity a) {
		return (TextView) a.findViewById(R.id.tvTitleRight);
	}

	@Test
	public void showsArticleCommentsSharesAndOpensComments() {
		NewsContentActivity a = open("3");
		// The page URL continues after the id with further query parameters, which startsWith
		// ignores.
		assertTrue(shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl().startsWith("http://ws.news.example/wap/news.aspx?id=3&"));
		// Before any send the count shows with a leading space; after a send it reads "1" without
		// it, as asserted below.
		assertEquals(" 0", comments(a).getText().toString());

		((EditText) a.findViewById(R.id.etCommentContent)).setText("订货会很热闹");
		// ivShare sends when the input has text and shares when it is empty; here it holds text,
		// so this click posts the comment.
		a.findViewById(R.id.ivShare).performClick();
		TestHost.idleUntil(() -> "发送成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", comments(a).getText().toString());
		// Reads what the server kept: the last entry in news/comments must be this comment with
		// newsid 3.
		List<Map<String, Object>> stored = TestHost.server().store().list("news", "comments");
		Map<String, Object> last = stored.get(stored.size() - 1);
		assertEquals("3", Store.text(last.get("newsid")));
		assertEquals("订货会很热闹", last.get("comment"));

		// 输入框已清空: 这次是分享
		a.findViewById(R.id.ivShare).performClick();
		// Sharing goes through a chooser; the wrapped intent's text starts with the article title
		// and ends with the page URL without the extra query parameters.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith("海宁皮革城春季订货会开幕"));
		assertTrue(text, text.endsWith("http://ws.news.example/wap/news.aspx?id=3"));

		comments(a).performClick();
		Intent list = shadowOf(a).getNextStartedActivity();
		assertEquals(CommentsActivity.class.getName(), list.getComponent().getClassName());
		// newsId travels as an int here, although the article id came in as the string "3".
		assertEquals(3, list.getIntExtra("newsId", 0));
		assertEquals("105003", list.getStringExtra("attribute"));
	}

	@Test
	public void emptyIdToastsAndCloses() {
		// No waiting here: an empty id is rejected during setup, so the toast and finish have
		// already happened when get() returns.
		NewsContentActivity a = Robolectric.buildActivity(NewsContentActivity.class, new Intent().putExtra("id", "")).setup().get();
		assertEquals("数据有误!", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}

	@Test
	public void sendingWithoutNetworkFails() {
		NewsContentActivity a = open("6");
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network is dropped only after the article has loaded, so only the send fails, and
		// the page and count stay as loaded.
		shadowOf(cm).setActiveNetworkInfo(null);

		((EditText) a.findViewById(R.id.etCommentContent)).setText("断网了");
		a.findViewById(R.id.ivShare).performClick();
		TestHost.idleUntil(() -> "发送失败!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(" 0", comments(a).getText().toString());
		// The send button must be clickable again after the failure, so the user can try once
		// more.
		assertTrue(a.findViewById(R.id.ivShare).isClickable());
	}
}
