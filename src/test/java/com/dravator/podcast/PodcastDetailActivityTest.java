/*
 * Robolectric tests of the podcast page screen. The screen loads the page into a CustomWebView,
 * and one button shares the podcast when the comment box is empty and posts the comment when it
 * holds text. signIn sets or clears the current user in UserCenter. fetch reads a page over an
 * HTTP proxy pointed at the local test server, and comments and commentCount read the comments
 * kept in that server's store. signIn and fetch are reused by the other podcast tests. signOut
 * runs after each test so that no user carries over into the next one.
 */
package com.dravator.podcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import net.dravator.TestHost;
import net.dravator.haining.R;
import net.dravator.haining.net.entity.UserLoginEntity;
import net.dravator.haining.user.UserCenter;
import net.dravator.web.CustomWebView;
import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class PodcastDetailActivityTest {

	static final String PAGE = "http://ws.app.example/wap/BoKeDetails.aspx?id=";

	/** Signs user id in (0: nobody). */
	static void signIn(int id) {
		// An id of 0 or less leaves the user null, which signs everybody out; any positive id
		// creates a user that carries only that id.
		UserLoginEntity u = null;
		if (id > 0) {
			u = new UserLoginEntity();
			u.setId(id);
		}
		UserCenter.getIns().setSelfEntity(u);
	}

	@After
	public void signOut() {
		signIn(0);
	}

	/** A page of the stand-in, fetched as the phone would (through the proxy). */
	public static String fetch(String url) throws Exception {
		// Requests for the app's host go to the local server's port, the same way the app's own
		// requests are routed.
		Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", TestHost.server().getPort()));
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection(proxy);
		try (InputStream in = con.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static List<Map<String, Object>> comments() {
		return TestHost.server().store().list("podcast", "comments");
	}

	static int commentCount(int bokeid) {
		int n = 0;
		// Counts only the stored comments whose bokeid equals the given one; an empty store gives
		// 0.
		for (Map<String, Object> m : comments()) {
			if (Store.toInt(m.get("bokeid")) == bokeid)
				n++;
		}
		return n;
	}

	static PodcastDetailActivity open(int id) {
		// The comment extra is seeded with the store's current count, so the count shown in the
		// title starts from what the server holds.
		Intent intent = new Intent(TestHost.phone(), PodcastDetailActivity.class).putExtra("url", PAGE + id).putExtra("title", "南关厢老街")
				.putExtra("bokeid", String.valueOf(id)).putExtra("comment", String.valueOf(commentCount(id))).putExtra("shortUrl", PAGE + id);
		return Robolectric.buildActivity(PodcastDetailActivity.class, intent).setup().get();
	}

	@Test
	public void aCommentRaisesTheCountAndTheCountOpensTheComments() throws Exception {
		PodcastDetailActivity act = open(2);
		signIn(2);
		int before = commentCount(2);
		CustomWebView web = act.findViewById(R.id.webView);
		TestHost.idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(PAGE + "2&imsi="));
		assertTrue(fetch(PAGE + 2).contains("南关厢老街"));

		// 没有文字: 分享
		act.findViewById(R.id.ivShare).performClick();
		// The share click starts a chooser, and the intent it wraps under EXTRA_INTENT carries the
		// share text.
		Intent share = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("南关厢老街 来自“爱海宁”app"));

		((EditText) act.findViewById(R.id.etCommentContent)).setText("老街的青石板路真好看");
		act.findViewById(R.id.ivShare).performClick();
		TestHost.idleUntil(() -> "发送成功!".equals(ShadowToast.getTextOfLatestToast()));
		TextView count = act.findViewById(R.id.tvTitleRight);
		// A successful post raises the shown count by one, and the newest stored comment holds the
		// typed text.
		assertEquals(String.valueOf(before + 1), count.getText().toString());
		assertEquals("老街的青石板路真好看", comments().get(comments().size() - 1).get("comment"));

		// The count also acts as a button that opens the comment list for the same bokeid.
		count.performClick();
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(PodcastCommentsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("bokeid"));
	}

	@Test
	public void aRefusedCommentLeavesTheCount() {
		// 未登录: 服务器不收
		PodcastDetailActivity act = open(4);
		int before = commentCount(4);
		((EditText) act.findViewById(R.id.etCommentContent)).setText("没登录也想说两句");
		act.findViewById(R.id.ivShare).performClick();
		// The button is disabled as soon as the post is sent. Waiting for it to become clickable
		// again marks the end of the refused request, and only then are the count and the store
		// checked.
		assertTrue(!act.findViewById(R.id.ivShare).isClickable());
		TestHost.idleUntil(() -> act.findViewById(R.id.ivShare).isClickable());
		assertEquals(String.valueOf(before), ((TextView) act.findViewById(R.id.tvTitleRight)).getText().toString());
		assertEquals(before, commentCount(4));
	}
}
