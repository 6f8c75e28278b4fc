package net.dravator.haining.paike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.content.Intent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.EditText;
import net.dravator.TestHost;
import net.dravator.haining.R;
import net.dravator.haining.user.UserCenter;
import net.dravator.haining.user.UserInfoActivity;
import net.dravator.web.CustomWebView;

@RunWith(RobolectricTestRunner.class)
public class PaiKeActivityTest {

	private PaiKeActivity activity;
	private CustomWebView webView;

	/** A page as the web view gets it: through the proxy, from the stand-in. */
	static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** A tapped link, as the web view hands it to its client: loaded in place unless the client takes it. */
	private void tap(String url) {
		WebViewClient client = shadowOf(webView).getWebViewClient();
		if (!client.shouldOverrideUrlLoading(webView, url)) {
			shadowOf(webView).pushEntryToHistory(url);
			client.onPageStarted(webView, url, null);
			client.onPageFinished(webView, url);
		}
	}

	@Before
	public void setUp() {
		TestHost.phone();
		// Cleared before the activity is built too, so it starts with no signed-in user, as the
		// uid=0 in the board URL expects.
		freshProcess();
		activity = Robolectric.buildActivity(PaiKeActivity.class).setup().get();
		webView = (CustomWebView) activity.findViewById(R.id.webView);
	}

	/** Each test is a new process: no signed-in user (also for the tests after this one). */
	@After
	public void freshProcess() {
		ReflectionHelpers.setStaticField(UserCenter.class, "instance", null);
	}

	@Test
	public void boardOpensPhotoPagesWhereCommentsAndLinksWork() throws Exception {
		String board = shadowOf(webView).getLastLoadedUrl();
		assertEquals("http://ws.app.example/wap/paike.aspx?uid=0", board);
		String photo = "http://ws.app.example/wap/PaiKeShow.aspx?id=1";
		assertTrue(fetch(board).contains("href=\"" + photo + "\""));

		tap(photo);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rlInputBox).getVisibility());
		String page = fetch(photo);
		assertTrue(page.contains("href=\"reply://1\"") && page.contains("href=\"ucenter://2\""));

		// 文字 + 发送
		String text = "评论" + System.nanoTime();
		((EditText) activity.findViewById(R.id.etPaikeConent)).setText(text);
		activity.findViewById(R.id.ivShare).performClick();
		TestHost.idleUntil(() -> "发送成功!".equals(ShadowToast.getTextOfLatestToast()));
		// A successful send reloads the web view exactly once, and the page fetched afterwards
		// contains the new comment.
		assertEquals(1, shadowOf(webView).getReloadInvocations());
		assertTrue(fetch(photo).contains(text));

		// 没有文字: 分享
		activity.findViewById(R.id.ivShare).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

		tap("reply://1");
		Intent reply = shadowOf(activity).getNextStartedActivity();
		assertEquals(PaiKeReplyActivity.class.getName(), reply.getComponent().getClassName());
		assertEquals("1", reply.getStringExtra("progid"));
		assertEquals(1, reply.getIntExtra("fid", 0));

		tap("ucenter://2");
		Intent user = shadowOf(activity).getNextStartedActivity();
		assertEquals(UserInfoActivity.class.getName(), user.getComponent().getClassName());
		assertEquals(2, user.getIntExtra("uid", 0));

		activity.findViewById(R.id.ivTitleRight).performClick();
		assertEquals(PaiKeUploadActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		tap(board);
		assertEquals(View.GONE, activity.findViewById(R.id.rlInputBox).getVisibility());
		// Going back to the board is a page change inside the web view and does not finish the
		// activity.
		assertFalse(activity.isFinishing());
	}
}
