/*
 * Tests SurroundContentActivity, which loads its "url" extra in a WebView and lets its
 * WebViewClient turn some links into app screens. The tests fetch each page over HTTP with
 * ShopHost.page, pull links out with ShopHost.link, and pass them to the client's
 * shouldOverrideUrlLoading. They then check which activity, if any, was started and with what
 * extras.
 */
package net.dravator.haining.tradingarea.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import net.dravator.TestHost;
import net.dravator.haining.R;
import net.dravator.haining.net.NetConfig;
import net.dravator.haining.user.UserInfoActivity;

@RunWith(RobolectricTestRunner.class)
public class SurroundContentActivityTest {

	@Before
	public void setUp() {
		TestHost.phone();
	}

	private SurroundContentActivity open(String url, String title) {
		Intent intent = new Intent(TestHost.phone(), SurroundContentActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		// An empty shortUrl is passed.
		intent.putExtra("shortUrl", "");
		return Robolectric.buildActivity(SurroundContentActivity.class, intent).setup().get();
	}

	/** Taps the link as the web view would pass it to the activity's client; true when the activity took it. */
	private boolean tap(SurroundContentActivity a, String link) {
		WebView web = (WebView) a.findViewById(R.id.webView);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// True means the activity handled the link, so the web view does not load it itself.
		return client.shouldOverrideUrlLoading(web, link);
	}

	@Test
	public void typeListShowsItsShopsNearestFirstAndOpensOne() throws Exception {
		String url = String.format(NetConfig.SurroundUrl, "1", "30.4082", "120.5335");
		SurroundContentActivity a = open(url, "我的周边");
		assertEquals("我的周边", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
		// The url extra is loaded unchanged.
		assertEquals(url, shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());

		String html = ShopHost.page(url);
		// 美食 and its sub-types, nearest to 盐官 first
		assertTrue(html.indexOf("盐官观潮酒楼") < html.indexOf("海宁老街羊肉面馆"));
		assertTrue(html.contains("潮城火锅"));
		// Type 1 lists its own shops and its sub-types' shops only, so a shop of another type is
		// absent.
		assertFalse(html.contains("中国皮革城"));

		// The first shop link on the page opens ShopInfoActivity; its id, "3", is taken from the
		// link.
		assertTrue(tap(a, ShopHost.link(html, "http://ws.app.example/wap/shopinfo.aspx")));
		Intent shop = shadowOf(a).getNextStartedActivity();
		assertEquals(ShopInfoActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("3", shop.getStringExtra("id"));
	}

	@Test
	public void aLinkWithoutAnIdLoadsAndABadPictureIdOpensNothing() {
		SurroundContentActivity a = open(String.format(NetConfig.ImageWall, "1"), "海宁老街羊肉面馆");
		// "guide" has the letters id, but the link no id parameter
		assertFalse(tap(a, "http://ws.app.example/wap/guide.aspx"));
		// A picture link with an empty id is taken, but no screen is opened for it.
		assertTrue(tap(a, "http://ws.app.example/wap/Picture.aspx?id="));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void searchReviewAndPhotoPagesRouteTheirLinks() throws Exception {
		// The keyword search lists only shops that match it.
		String search = ShopHost.page(String.format(NetConfig.SearchUrl, "皮革", "0", "0"));
		assertTrue(search.contains("中国皮革城"));
		assertFalse(search.contains("潮城火锅"));
		// the same list page gives the card shops (NetConfig.ShopListUrl): those with a card, of every type
		String cards = ShopHost.page(String.format(NetConfig.ShopListUrl, "0", "0"));
		assertTrue(cards.contains("中国皮革城"));
		assertFalse(cards.contains("潮城火锅"));

		// 点评: the reviewer opens the user's page
		String reviews = String.format(NetConfig.DianPing, "1");
		SurroundContentActivity a = open(reviews, "海宁老街羊肉面馆");
		String html = ShopHost.page(reviews);
		assertTrue(html.contains("老店了，中午人多要排队。"));
		assertTrue(tap(a, ShopHost.link(html, "ucenter://")));
		Intent user = shadowOf(a).getNextStartedActivity();
		assertEquals(UserInfoActivity.class.getName(), user.getComponent().getClassName());
		assertEquals(1, user.getIntExtra("uid", 0));

		// 照片墙: a photo opens the photo page with the shop of the wall
		String wall = String.format(NetConfig.ImageWall, "1");
		a = open(wall, "海宁老街羊肉面馆");
		// The first picture link on shop 1's wall.
		String picture = ShopHost.link(ShopHost.page(wall), "http://ws.app.example/wap/Picture.aspx?id=");
		assertTrue(tap(a, picture));
		Intent photo = shadowOf(a).getNextStartedActivity();
		assertEquals(WebShopPictureActivity.class.getName(), photo.getComponent().getClassName());
		assertEquals(1, photo.getIntExtra("shopId", 0));
		assertEquals(2, photo.getIntExtra("imgId", 0));
		// The shop id comes from the wall being shown, the image id (2) from the link, and the
		// link itself is passed on whole as "url".
		assertEquals(picture, photo.getStringExtra("url"));
	}
}
