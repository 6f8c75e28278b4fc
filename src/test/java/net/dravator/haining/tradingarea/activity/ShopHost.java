/*
 * What the nearby-offers tests share: a signed-in user with a fresh id, a fresh shop in the
 * stand-in's state, a position fix, and the pages a web view would load (fetched through the
 * proxy setting) with the links on them.
 */
package net.dravator.haining.tradingarea.activity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.dravator.TestHost;
import net.dravator.base.XHApp;
import net.dravator.haining.net.entity.UserLoginEntity;
import net.dravator.haining.user.UserCenter;
import standin.Call;
import standin.Store;

final class ShopHost {

	private static final AtomicInteger UIDS = new AtomicInteger(5000 + new Random().nextInt(100000));

	private ShopHost() {
	}

	/** Signs in a user with a fresh id (not in the stand-in's seed) and returns the id. */
	static int signIn() {
		UserLoginEntity u = new UserLoginEntity();
		u.setId(UIDS.incrementAndGet());
		UserCenter.getIns().setSelfEntity(u);
		return u.getId();
	}

	static void signOut() {
		UserCenter.getIns().setSelfEntity(null);
	}

	/** A new shop of the type in the stand-in's state (no reviews, photos or visitors); its id. */
	static String newShop(String name, int typeid) {
		Store store = TestHost.server().store();
		synchronized (store) {
			List<Map<String, Object>> shops = store.list("shops", "shops");
			int id = Store.nextId(shops);
			shops.add(Call.row("id", id, "Name", name, "typeid", typeid, "Addr", "海宁市测试路" + id + "号", "Phone", "0573-87000000",
					"ImgUrl", "{base}/files/shops/default.png", "IsMember", "0", "Lat", "30.5100", "Lng", "120.6800"));
			return String.valueOf(id);
		}
	}

	/** The last row of a list in the stand-in's state. */
	static Map<String, Object> last(String area, String key) {
		Store store = TestHost.server().store();
		synchronized (store) {
			List<Map<String, Object>> rows = store.list(area, key);
			return rows.isEmpty() ? null : rows.get(rows.size() - 1);
		}
	}

	/** Gives the phone a fix and waits until the app has it. */
	static void locate(double lat, double lng) {
		TestHost.locate(lat, lng);
		XHApp app = XHApp.getInstance();
		app.mLocationClient.start();
		TestHost.idleUntil(() -> !"0".equals(app.getLatitude()));
	}

	/** The page at the url, as the web view would load it. */
	static String page(String url) throws Exception {
		// 如网页视图, 非 ASCII 字符按 UTF-8 编码
		HttpURLConnection conn = (HttpURLConnection) new URL(new URI(url).toASCIIString()).openConnection();
		try (InputStream in = conn.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			conn.disconnect();
		}
	}

	/** The first link on the page whose address starts with the prefix (case ignored); null if none. */
	static String link(String html, String prefix) {
		Matcher m = Pattern.compile("href=\"([^\"]*)\"").matcher(html);
		while (m.find()) {
			if (m.group(1).toLowerCase().startsWith(prefix.toLowerCase()))
				return m.group(1).replace("&amp;", "&");
		}
		return null;
	}
}
