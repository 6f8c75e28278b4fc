/*
 * Verifies that the photo detail web screen loads the url extra, that it shares through a chooser
 * whose text includes the title, and that its comment button opens the reply screen. The test then
 * fetches the same page through ShopHost and picks links from it by prefix. Each link goes to the
 * WebView's client, whose shouldOverrideUrlLoading must return true and start the matching
 * activity for reply, ucenter and shop-info links.
 */
package net.dravator.haining.tradingarea.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import net.dravator.TestHost;
import net.dravator.haining.R;
import net.dravator.haining.net.NetConfig;
import net.dravator.haining.user.UserInfoActivity;

@RunWith(RobolectricTestRunner.class)
public class WebShopPictureActivityTest {

	@Test
	public void photoPageSharesAndRoutesItsLinks() throws Exception {
		String url = String.format(NetConfig.PICTURE_DETAIL, "1");
		Intent intent = new Intent(TestHost.phone(), WebShopPictureActivity.class);
		intent.putExtra("shopId", 1);
		intent.putExtra("imgId", 1);
		intent.putExtra("url", url);
		intent.putExtra("title", "海宁老街羊肉面馆");
		intent.putExtra("shortUrl", "http://ws.app.example/wap/shopinfo.aspx?id=1");
		WebShopPictureActivity a = Robolectric.buildActivity(WebShopPictureActivity.class, intent).setup().get();
		WebView web = (WebView) a.findViewById(R.id.webView);
		// The WebView shadow records the last URL loaded, so this proves the activity loaded
		// exactly the url extra.
		assertEquals(url, shadowOf(web).getLastLoadedUrl());

		a.findViewById(R.id.ivShare).performClick();
		Intent share = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("海宁老街羊肉面馆"));

		a.findViewById(R.id.ivDianPing).performClick();
		Intent comment = shadowOf(a).getNextStartedActivity();
		assertEquals(UserReplyActivity.class.getName(), comment.getComponent().getClassName());
		assertEquals(1, comment.getIntExtra("shopid", 0));
		assertEquals(1, comment.getIntExtra("imgid", 0));
		// The comment button replies to the photo itself, so fid must be 0. The default of -1
		// makes a missing extra fail the check.
		assertEquals(0, comment.getIntExtra("fid", -1));

		// the page: uploader 观潮人 (2), a comment by 潮城小王 (1) with its reply link, the shop
		String html = ShopHost.page(url);
		assertTrue(html.contains("看着就饿了"));
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Following the reply link must start the reply screen with the commenter's id, 1, as fid.
		assertTrue(client.shouldOverrideUrlLoading(web, ShopHost.link(html, "reply://")));
		Intent reply = shadowOf(a).getNextStartedActivity();
		assertEquals(UserReplyActivity.class.getName(), reply.getComponent().getClassName());
		assertEquals(1, reply.getIntExtra("fid", 0));

		// A ucenter link opens UserInfoActivity with the uploader's uid, 2, as an int extra.
		assertTrue(client.shouldOverrideUrlLoading(web, ShopHost.link(html, "ucenter://")));
		Intent user = shadowOf(a).getNextStartedActivity();
		assertEquals(UserInfoActivity.class.getName(), user.getComponent().getClassName());
		assertEquals(2, user.getIntExtra("uid", 0));

		// A shop-info link must start an activity whose id string extra is the shop id, "1", taken
		// from the link.
		assertTrue(client.shouldOverrideUrlLoading(web, ShopHost.link(html, "http://ws.app.example/wap/shopinfo.aspx")));
		assertEquals("1", shadowOf(a).getNextStartedActivity().getStringExtra("id"));
	}
}
