/*
 * Tests the member-shop web screen: opened from the wallet's title button, it loads a shop list
 * URL built from NetConfig.ShopListUrl and the app's latitude and longitude, and its WebViewClient
 * intercepts shop links to open ShopInfoActivity. Page contents are fetched from the test server
 * with get, since Robolectric's WebView loads no content. Search shows a key field, loads
 * NetConfig.MemberCardSearchUrl, and back steps out of web history, then out of search, then
 * closes the screen. shown imitates a page arriving by pushing the last loaded URL into the shadow
 * history.
 */
package net.dravator.hangning.membercard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import net.dravator.TestHost;
import net.dravator.base.XHApp;
import net.dravator.haining.R;
import net.dravator.haining.net.NetConfig;
import net.dravator.haining.tradingarea.activity.ShopInfoActivity;

@RunWith(RobolectricTestRunner.class)
public class MoreCardActivityTest {

	@Before
	public void setUp() {
		TestHost.phone();
	}

	@After
	public void tearDown() {
		Cards.signOut();
	}

	@Test
	public void cardShopsFromTheWalletListMemberShopsThatOpenTheShop() throws Exception {
		Cards.signIn();
		MemberCardActivity wallet = Robolectric.buildActivity(MemberCardActivity.class).setup().get();
		wallet.findViewById(R.id.ivTitleRight).performClick();
		Intent open = shadowOf(wallet).getNextStartedActivity();
		assertEquals(MoreCardActivity.class.getName(), open.getComponent().getClassName());

		MoreCardActivity shops = Robolectric.buildActivity(MoreCardActivity.class, open).setup().get();
		WebView web = shops.findViewById(R.id.webView);
		String url = shadowOf(web).getLastLoadedUrl();
		XHApp app = XHApp.getInstance();
		// Only the prefix is compared, so anything the activity appends after the formatted part
		// is left unchecked.
		assertTrue(url, url.startsWith(String.format(NetConfig.ShopListUrl, app.getLatitude(), app.getLongitude())));
		String page = get(url);
		// Every shop id used by these tests must appear by name in the list page.
		for (int shopId : new int[] { 1, 3, 4, 7, 8 })
			assertTrue(page.contains(Cards.shop(shopId, "Name")));

		// Takes the first href in the page; the assertions below expect it to lead to shop 1.
		Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
		assertTrue(link.find());
		// A true return means the client handled the link itself, which here means starting
		// ShopInfoActivity instead of navigating the web view.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
		Intent shop = shadowOf(shops).getNextStartedActivity();
		assertEquals(ShopInfoActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("1", shop.getStringExtra("id"));
	}

	@Test
	public void theShopListIsOfWhereThePhoneIsNow() {
		// An activity is built once before the coordinates are set, so the second build is the one
		// expected to pick up the new location.
		Robolectric.buildActivity(MoreCardActivity.class).setup();
		XHApp.getInstance().setLatitude("30.5107");
		XHApp.getInstance().setLongitude("120.6808");
		MoreCardActivity shops = Robolectric.buildActivity(MoreCardActivity.class).setup().get();
		String url = shadowOf((WebView) shops.findViewById(R.id.webView)).getLastLoadedUrl();
		// Checks the exact query pair as the URL writes it, so a change of parameter order or
		// number format fails this test.
		assertTrue(url, url.contains("&lat=30.5107&lng=120.6808"));
	}

	@Test
	public void searchFindsCardShopsAndBackLeavesStepByStep() throws Exception {
		MoreCardActivity shops = Robolectric.buildActivity(MoreCardActivity.class).setup().get();
		WebView web = shops.findViewById(R.id.webView);
		View serch = shops.findViewById(R.id.more_card_top_serch);
		// After the click the looper is run so the search field is added before it is looked up.
		serch.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		shown(web);
		assertEquals(View.INVISIBLE, serch.getVisibility());
		EditText key = shops.findViewById(R.id.more_card_midle_serch_key);
		assertNotNull(key);

		String name = Cards.shop(4, "Name");
		key.setText(name);
		shops.findViewById(R.id.more_card_midle_serch_bt).performClick();
		shown(web);
		String url = shadowOf(web).getLastLoadedUrl();
		XHApp app = XHApp.getInstance();
		// The key is passed through Uri.encode and the page argument is "1", matching how the
		// activity is expected to build the first search page.
		assertTrue(url, url.startsWith(String.format(NetConfig.MemberCardSearchUrl, Uri.encode(name), app.getLatitude(), app.getLongitude(), "1")));
		String page = get(url);
		assertTrue(page.contains(name));
		// Shop 3's name must be absent, which shows the page really filters by the key.
		assertFalse(page.contains(Cards.shop(3, "Name")));

		// 返回: 先退网页, 再退出搜索, 最后关闭
		back(shops);
		// The first back finds history to go back through, so it calls goBack once and keeps the
		// search field.
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertNotNull(shops.findViewById(R.id.more_card_midle_serch_key));
		// The second back removes the search field and brings the search icon back without
		// finishing; only the third back finishes.
		back(shops);
		assertNull(shops.findViewById(R.id.more_card_midle_serch_key));
		assertEquals(View.VISIBLE, serch.getVisibility());
		assertFalse(shops.isFinishing());
		back(shops);
		assertTrue(shops.isFinishing());
	}

	@Test
	public void backLeavesSearchOnceTheSearchPageHasCome() {
		MoreCardActivity shops = Robolectric.buildActivity(MoreCardActivity.class).setup().get();
		WebView web = shops.findViewById(R.id.webView);
		String list = shadowOf(web).getLastLoadedUrl();
		shops.findViewById(R.id.more_card_top_serch).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// a web view's clearHistory keeps the page it shows, and the search page comes in after
		// the click: loadUrl is asynchronous
		shadowOf(web).pushEntryToHistory(list);
		shown(web);
		// Reporting the search page as finished is what lets back close the search here without
		// any goBack call.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		back(shops);
		assertEquals(0, shadowOf(web).getGoBackInvocations());
		assertNull(shops.findViewById(R.id.more_card_midle_serch_key));
	}

	/** The web view keeps the page it loaded in its history. */
	private static void shown(WebView web) {
		// Without this push the shadow WebView's history would stay empty, and back would have no
		// page to go back to.
		shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
	}

	private static void back(MoreCardActivity a) {
		// onKeyDown is called directly with a down event, and the looper is run so any UI change
		// from it is done before the caller checks.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The page as the phone gets it: through the proxy, the URL encoded as a web view sends it. */
	private static String get(String url) throws Exception {
		// toASCIIString percent-encodes non-ASCII characters such as a shop name in the search
		// URL, so openStream receives a valid encoded URL.
		try (InputStream in = new URI(new URI(url).toASCIIString()).toURL().openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
