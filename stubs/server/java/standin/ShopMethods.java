/*
 * Stand-in server, nearby offers (seed/shops.json): shop types, shops, reviews, photos, sign-ins,
 * error reports and created shops; the photos' comments are kept by the user area (UserMethods).
 * Serves ServerAccess's shop calls, the calls WebInterfaceImpl sends through WebDataSubmitUtil
 * (host ws.service.example), and the WAP pages the shop screens load (shop list, search, reviews,
 * photo wall, photo, shop page) with the links the app routes: a shop is "shopinfo.aspx?id=", a
 * photo "Picture.aspx?id=", a user "ucenter://<uid>", a reply to a user "reply://<uid>". Reviews,
 * sign-ins, photos and their comments also become trends.
 */
package standin;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.dravator.haining.net.NetConfig;

public class ShopMethods implements Area {

	/** Trend codes (UserDynamicEntity.Attribute). */
	static final int TREND_REVIEW = 105001;
	static final int TREND_SIGN = 105004;
	static final int TREND_PHOTO = 105006;

	/** Shop rows of wsShopList. */
	static final String[] SHOP_KEYS = { "id", "Name", "Addr", "Phone", "ImgUrl", "IsMember", "Lat", "Lng" };

	@Override
	public void register(StandInServer s) {
		s.method("wsShopTypeDefault", c -> c.data(Call.pickAll(children(c, 0), "id", "Name")));
		s.method("wsShopType", this::shopType);
		s.method("wsShopList", this::shopList);
		s.method("wsShopMessage", this::shopMessage);
		s.method("wsShopPhoto", this::shopPhoto);
		s.method("wsShopCreate", this::create);
		s.method("wsShopUploadPhoto", this::uploadPhoto);
		s.method("wsUserShopSign", this::sign);
		s.method("wsUserShopComment", this::review);
		s.method("wsUserShopImageComment", this::photoComment);
		s.method("wsUserShopError", this::error);
		s.page("/wap/shoplist.aspx", this::listPage);
		s.page("/wap/shopsearch.aspx", this::searchPage);
		s.page("/wap/commentlist.aspx", this::reviewPage);
		s.page("/wap/photo.aspx", this::photoWallPage);
		s.page("/wap/picture.aspx", this::photoPage);
		s.page("/wap/shopinfo.aspx", this::shopPage);
	}

	// ---- SOAP

	/** id -> the type's sub-types; uid -> the shops that user signed in at (as trends), latest first. */
	private String shopType(Call c) {
		if (c.param("uid").isEmpty())
			return c.data(Call.pickAll(children(c, c.intParam("id")), "id", "Name"));
		int uid = c.intParam("uid");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		Set<Integer> seen = new HashSet<Integer>();
		for (Map<String, Object> s : latestFirst(rows(c, "signs"))) {
			Map<String, Object> shop = shop(c, s.get("shopid"));
			if (Store.toInt(s.get("uid")) != uid || shop == null || !seen.add(Store.toInt(s.get("shopid"))))
				continue;
			rows.add(Call.row("status", "Success", "Attribute", TREND_SIGN, "Uid", uid, "NickName", nick(c, uid), "Headimg", head(c, uid),
					"Pid", Store.toInt(shop.get("id")), "PName", shop.get("Name"), "Addtime", s.get("Addtime")));
		}
		return rows.isEmpty() ? c.dataIsNull() : c.data(rows);
	}

	/** The shops of a type (and its sub-types), nearest first from lat/lng, or by stars for orderby "star"; 20 a page. */
	private String shopList(Call c) {
		List<Map<String, Object>> shops = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> shop : rows(c, "shops")) {
			if (inType(c, shop, c.intParam("typeid")))
				shops.add(shop);
		}
		if (c.param("orderby").equals("star"))
			shops.sort(Comparator.comparingDouble((Map<String, Object> s) -> -stars(c, s)));
		else
			sortByDistance(c, shops);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> shop : c.page(shops, c.intParam("currPage"), NetConfig.PAGE_SIZE)) {
			Map<String, Object> row = Call.row("status", "Success");
			row.putAll(Call.pick(shop, SHOP_KEYS));
			row.put("Star", starText(c, shop));
			row.put("Distance", distanceText(c, shop));
			rows.add(row);
		}
		return rows.isEmpty() ? c.dataIsNull() : c.data(rows);
	}

	/** DetailIntroEntity: the shop with its reviews, photos and visitors (each {"data":[...]}, latest first). */
	private String shopMessage(Call c) {
		Map<String, Object> shop = shop(c, c.param("shopid"));
		if (shop == null)
			return c.dataIsNull();
		int id = Store.toInt(shop.get("id"));
		List<Map<String, Object>> reviews = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : latestFirst(ofShop(rows(c, "reviews"), id))) {
			int uid = Store.toInt(r.get("uid"));
			reviews.add(Call.row("HeadImg", head(c, uid), "Nickname", nick(c, uid), "Comment", r.get("Comment"), "Star", Store.text(r.get("Star"))));
		}
		List<Map<String, Object>> photos = Call.pickAll(latestFirst(ofShop(rows(c, "photos"), id)), "ImgUrl");
		List<Map<String, Object>> visitors = new ArrayList<Map<String, Object>>();
		Set<Integer> seen = new HashSet<Integer>();
		for (Map<String, Object> s : latestFirst(ofShop(rows(c, "signs"), id))) {
			int uid = Store.toInt(s.get("uid"));
			if (seen.add(uid))
				visitors.add(Call.row("HeadImg", head(c, uid), "NickName", nick(c, uid)));
		}
		return c.data(Collections.singletonList(Call.row("status", "Success", "id", Store.text(id), "Name", shop.get("Name"),
				"Addr", shop.get("Addr"), "Star", starText(c, shop), "Phone", shop.get("Phone"), "ImgUrl", shop.get("ImgUrl"),
				"ShortUrl", "http://ws.app.example/wap/shopinfo.aspx?id=" + id, "Comment", reviews.size(), "CommentDefault", "暂无点评，快来抢沙发吧！",
				"CommentList", Call.row("data", reviews), "ImgCount", photos.size(), "ImgList", Call.row("data", photos),
				"Attention", String.valueOf(visitors.size()), "AttentionList", Call.row("data", visitors),
				"IsMember", shop.get("IsMember"), "Lat", shop.get("Lat"), "Lng", shop.get("Lng"))));
	}

	/** A shop's photos, latest first. */
	private String shopPhoto(Call c) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : latestFirst(ofShop(rows(c, "photos"), c.intParam("id")))) {
			int uid = Store.toInt(p.get("uid"));
			rows.add(Call.row("status", "Success", "id", p.get("id"), "ImgUrl", p.get("ImgUrl"), "Comment", p.get("Comment"),
					"Uid", uid, "NickName", nick(c, uid), "Addtime", p.get("Addtime")));
		}
		return rows.isEmpty() ? c.dataIsNull() : c.data(rows);
	}

	/** A new shop under its type (typeid), with a default logo and no card. */
	private String create(Call c) {
		if (c.param("shopname").isEmpty() || Store.find(rows(c, "types"), "id", c.intParam("typeid")) == null)
			return c.status("Failure");
		List<Map<String, Object>> shops = rows(c, "shops");
		shops.add(Call.row("id", Store.nextId(shops), "Name", c.param("shopname"), "typeid", c.intParam("typeid"),
				"Addr", c.param("address"), "Phone", c.param("phone"), "ImgUrl", "{base}/files/shops/default.png", "IsMember", "0",
				"Lat", c.param("lat"), "Lng", c.param("lng"), "uid", c.intParam("uid")));
		return c.status("Success");
	}

	/** A photo uploaded over FTP: imgUrl is its path in the FTP root, which the server serves under /files; "Failure" when it is not there. */
	private String uploadPhoto(Call c) {
		Map<String, Object> shop = shop(c, c.param("shopid"));
		int uid = c.intParam("uid");
		File home = c.server().getFtpHome();
		String path = c.param("imgUrl");
		if (shop == null || uid <= 0 || home == null || path.contains("..") || !new File(home, path).isFile())
			return c.status("Failure");
		List<Map<String, Object>> photos = rows(c, "photos");
		int id = Store.nextId(photos);
		String url = "{base}/files" + (path.startsWith("/") ? "" : "/") + path;
		photos.add(Call.row("id", id, "shopid", shop.get("id"), "uid", uid, "ImgUrl", url, "Comment", c.param("comment"), "Addtime", now()));
		UserMethods.addTrend(c.store(), uid, TREND_PHOTO, "Pid", shop.get("id"), "PName", shop.get("Name"), "Comment", c.param("comment"), "ImgId", id, "ImgUrl", url);
		return c.status("Success");
	}

	private String sign(Call c) {
		Map<String, Object> shop = shop(c, c.param("shopid"));
		int uid = c.intParam("uid");
		if (shop == null || uid <= 0)
			return c.status("Failure");
		rows(c, "signs").add(Call.row("shopid", shop.get("id"), "uid", uid, "Addtime", now()));
		UserMethods.addTrend(c.store(), uid, TREND_SIGN, "Pid", shop.get("id"), "PName", shop.get("Name"));
		return c.status("Success");
	}

	/** A review: text and 1 to 5 stars. */
	private String review(Call c) {
		Map<String, Object> shop = shop(c, c.param("shopid"));
		int uid = c.intParam("uid");
		int star = c.intParam("star");
		if (shop == null || uid <= 0 || c.param("comment").trim().isEmpty() || star < 1 || star > 5)
			return c.status("Failure");
		List<Map<String, Object>> reviews = rows(c, "reviews");
		reviews.add(Call.row("id", Store.nextId(reviews), "shopid", shop.get("id"), "uid", uid, "Comment", c.param("comment"), "Star", star,
				"Addtime", now()));
		UserMethods.addTrend(c.store(), uid, TREND_REVIEW, "Pid", shop.get("id"), "PName", shop.get("Name"), "Comment", c.param("comment"), "Star", star);
		return c.status("Success");
	}

	/** A comment on a photo (imgid), replying to user fid when not 0, else to the photo's owner. */
	private String photoComment(Call c) {
		Map<String, Object> photo = Store.find(rows(c, "photos"), "id", c.intParam("imgid"));
		int uid = c.intParam("uid");
		if (photo == null || uid <= 0 || c.param("comment").trim().isEmpty())
			return c.status("Failure");
		int fid = c.intParam("fid") > 0 ? c.intParam("fid") : Store.toInt(photo.get("uid"));
		UserMethods.addPhotoComment(c.store(), uid, fid, Store.toInt(photo.get("shopid")), Store.toInt(photo.get("id")), Store.text(photo.get("ImgUrl")), c.param("comment"));
		return c.status("Success");
	}

	/** An error report on a shop (attribute = R.array.haserrorcode), kept as sent. */
	private String error(Call c) {
		if (shop(c, c.param("id")) == null)
			return c.status("Failure");
		List<Map<String, Object>> errors = rows(c, "errors");
		errors.add(Call.row("id", Store.nextId(errors), "shopid", c.intParam("id"), "uid", c.intParam("uid"), "attribute", c.param("attribute"),
				"lat", c.param("lat"), "lng", c.param("lng"), "shopname", c.param("shopname"), "phone", c.param("phone"),
				"address", c.param("address"), "content", c.param("content"), "Addtime", now()));
		return c.status("Success");
	}

	// ---- WAP pages

	/** shoplist.aspx?id=&lat=&lng=[&IsMember=1]: the shops of a type (an unknown type: all), nearest first. */
	private String listPage(Call c) {
		Map<String, Object> type = Store.find(rows(c, "types"), "id", c.intParam("id"));
		List<Map<String, Object>> shops = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> shop : rows(c, "shops")) {
			if (inType(c, shop, c.intParam("id")) && isMemberOk(c, shop))
				shops.add(shop);
		}
		sortByDistance(c, shops);
		String title = type != null ? Store.text(type.get("Name")) : c.param("IsMember").equals("1") ? "会员卡商家" : "全部商家";
		return Call.html(title, shopItems(c, shops, "附近还没有这类商家"));
	}

	/** ShopSearch.aspx?keycode=&lat=&lng=[&IsMember=1]: shops whose name, address or type holds the keyword. */
	private String searchPage(Call c) {
		String key = c.param("keycode").trim().toLowerCase(Locale.ROOT);
		List<Map<String, Object>> shops = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> shop : rows(c, "shops")) {
			Map<String, Object> type = Store.find(rows(c, "types"), "id", shop.get("typeid"));
			String text = (Store.text(shop.get("Name")) + " " + Store.text(shop.get("Addr")) + " "
					+ (type == null ? "" : Store.text(type.get("Name")))).toLowerCase(Locale.ROOT);
			if (text.contains(key) && isMemberOk(c, shop))
				shops.add(shop);
		}
		sortByDistance(c, shops);
		return Call.html("搜索：" + c.param("keycode"), shopItems(c, shops, "没有找到相关商家"));
	}

	/** CommentList.aspx?id=: a shop's reviews, latest first. */
	private String reviewPage(Call c) {
		Map<String, Object> shop = shop(c, c.param("id"));
		if (shop == null)
			return Call.html("页面不存在", "");
		StringBuilder b = new StringBuilder(shopLink(c, shop));
		List<Map<String, Object>> reviews = latestFirst(ofShop(rows(c, "reviews"), Store.toInt(shop.get("id"))));
		b.append("<p>").append(reviews.size()).append("条点评</p><ul>");
		for (Map<String, Object> r : reviews) {
			int uid = Store.toInt(r.get("uid"));
			b.append("<li>").append(userLink(c, uid)).append(" ").append(starMarks(Store.toInt(r.get("Star"))))
					.append("<br>").append(Call.esc(r.get("Comment"))).append(" <small>").append(Call.esc(r.get("Addtime"))).append("</small></li>");
		}
		return Call.html(Store.text(shop.get("Name")) + " 的点评", b.append("</ul>").toString());
	}

	/** photo.aspx?id=: a shop's photos, latest first, each a link to its photo page. */
	private String photoWallPage(Call c) {
		Map<String, Object> shop = shop(c, c.param("id"));
		if (shop == null)
			return Call.html("页面不存在", "");
		StringBuilder b = new StringBuilder(shopLink(c, shop)).append("<div>");
		for (Map<String, Object> p : latestFirst(ofShop(rows(c, "photos"), Store.toInt(shop.get("id"))))) {
			b.append("<a href=\"http://").append(c.host()).append("/wap/Picture.aspx?id=").append(Store.text(p.get("id")))
					.append("\"><img src=\"").append(Call.esc(p.get("ImgUrl"))).append("\" width=\"45%\"></a> ");
		}
		return Call.html(Store.text(shop.get("Name")) + " 的照片", b.append("</div>").toString());
	}

	/** picture.aspx?id=: one photo, its uploader and shop, and its comments with reply links. */
	private String photoPage(Call c) {
		Map<String, Object> p = Store.find(rows(c, "photos"), "id", c.intParam("id"));
		Map<String, Object> shop = p == null ? null : shop(c, p.get("shopid"));
		if (shop == null)
			return Call.html("页面不存在", "");
		StringBuilder b = new StringBuilder("<img src=\"").append(Call.esc(p.get("ImgUrl"))).append("\" width=\"100%\">");
		b.append("<p>").append(userLink(c, Store.toInt(p.get("uid")))).append("：").append(Call.esc(p.get("Comment")))
				.append(" <small>").append(Call.esc(p.get("Addtime"))).append("</small></p>").append(shopLink(c, shop)).append("<ul>");
		for (Map<String, Object> m : c.store().<Map<String, Object>>list("users", "photoComments")) {
			if (Store.toInt(m.get("imgid")) != Store.toInt(p.get("id")))
				continue;
			int uid = Store.toInt(m.get("uid"));
			int fid = Store.toInt(m.get("fid"));
			b.append("<li>").append(userLink(c, uid));
			if (fid > 0 && fid != Store.toInt(p.get("uid")))
				b.append(" 回复 ").append(userLink(c, fid));
			b.append("：").append(Call.esc(m.get("Comment"))).append(" <a href=\"reply://").append(uid).append("\">回复</a></li>");
		}
		return Call.html(Store.text(shop.get("Name")), b.append("</ul>").toString());
	}

	/** shopinfo.aspx?id=: the shop's page (its ShortUrl, for sharing). */
	private String shopPage(Call c) {
		Map<String, Object> shop = shop(c, c.param("id"));
		if (shop == null)
			return Call.html("页面不存在", "");
		String id = Store.text(shop.get("id"));
		return Call.html(Store.text(shop.get("Name")), "<p>" + starMarks(Math.round(stars(c, shop))) + " " + starText(c, shop) + "</p><p>"
				+ Call.esc(shop.get("Addr")) + "</p><p>电话：" + Call.esc(shop.get("Phone")) + "</p><p><a href=\"http://" + c.host()
				+ "/wap/CommentList.aspx?id=" + id + "\">全部点评</a> <a href=\"http://" + c.host() + "/wap/photo.aspx?id=" + id + "\">全部照片</a></p>");
	}

	// ---- helpers

	private static List<Map<String, Object>> rows(Call c, String key) {
		return c.store().list("shops", key);
	}

	private static Map<String, Object> shop(Call c, Object id) {
		return Store.find(rows(c, "shops"), "id", Store.toInt(id));
	}

	/** Types whose parent is the id (0: the top types). */
	private static List<Map<String, Object>> children(Call c, int parent) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : rows(c, "types")) {
			if (Store.toInt(t.get("parent")) == parent)
				l.add(t);
		}
		return l;
	}

	/** The shop's type is the type or one of its sub-types; every shop when no such type exists. */
	private static boolean inType(Call c, Map<String, Object> shop, int typeid) {
		if (Store.find(rows(c, "types"), "id", typeid) == null)
			return true;
		int t = Store.toInt(shop.get("typeid"));
		if (t == typeid)
			return true;
		Map<String, Object> type = Store.find(rows(c, "types"), "id", t);
		return type != null && Store.toInt(type.get("parent")) == typeid;
	}

	/** IsMember=1 keeps the shops with a member card. */
	private static boolean isMemberOk(Call c, Map<String, Object> shop) {
		return !c.param("IsMember").equals("1") || "1".equals(Store.text(shop.get("IsMember")));
	}

	private static List<Map<String, Object>> ofShop(List<Map<String, Object>> rows, int shopid) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : rows) {
			if (Store.toInt(r.get("shopid")) == shopid)
				l.add(r);
		}
		return l;
	}

	/** Rows are added in time order: the last first. */
	private static List<Map<String, Object>> latestFirst(List<Map<String, Object>> rows) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>(rows);
		Collections.reverse(l);
		return l;
	}

	/** The average of the shop's review stars; 0 without reviews. */
	private static double stars(Call c, Map<String, Object> shop) {
		List<Map<String, Object>> reviews = ofShop(rows(c, "reviews"), Store.toInt(shop.get("id")));
		double sum = 0;
		for (Map<String, Object> r : reviews)
			sum += Store.toInt(r.get("Star"));
		return reviews.isEmpty() ? 0 : sum / reviews.size();
	}

	private static String starText(Call c, Map<String, Object> shop) {
		return String.format(Locale.ROOT, "%.1f", stars(c, shop));
	}

	private static String starMarks(long n) {
		StringBuilder b = new StringBuilder();
		for (int i = 1; i <= 5; i++)
			b.append(i <= n ? "★" : "☆");
		return b.toString();
	}

	/** The position sent (lat, lng), or null before the phone has a fix ("0" or empty). */
	private static double[] from(Call c) {
		try {
			double lat = Double.parseDouble(c.param("lat"));
			double lng = Double.parseDouble(c.param("lng"));
			return lat == 0 && lng == 0 ? null : new double[] { lat, lng };
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Kilometres from the position sent to the shop; -1 without a position. */
	private static double distance(Call c, Map<String, Object> shop) {
		double[] p = from(c);
		if (p == null)
			return -1;
		try {
			double lat = Math.toRadians(Double.parseDouble(Store.text(shop.get("Lat"))));
			double lng = Math.toRadians(Double.parseDouble(Store.text(shop.get("Lng"))));
			double lat0 = Math.toRadians(p[0]);
			double a = Math.pow(Math.sin((lat - lat0) / 2), 2)
					+ Math.cos(lat0) * Math.cos(lat) * Math.pow(Math.sin((lng - Math.toRadians(p[1])) / 2), 2);
			return 6371 * 2 * Math.asin(Math.sqrt(a));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static String distanceText(Call c, Map<String, Object> shop) {
		double km = distance(c, shop);
		if (km < 0)
			return "";
		return km < 1 ? Math.round(km * 1000) + "m" : String.format(Locale.ROOT, "%.1fkm", km);
	}

	/** Nearest first when a position was sent; else as stored. */
	private static void sortByDistance(Call c, List<Map<String, Object>> shops) {
		if (from(c) != null)
			shops.sort(Comparator.comparingDouble((Map<String, Object> s) -> distance(c, s)));
	}

	private static String shopItems(Call c, List<Map<String, Object>> shops, String none) {
		if (shops.isEmpty())
			return "<p>" + none + "</p>";
		StringBuilder b = new StringBuilder("<ul>");
		for (Map<String, Object> shop : shops) {
			b.append("<li><a href=\"http://").append(c.host()).append("/wap/shopinfo.aspx?id=").append(Store.text(shop.get("id")))
					.append("\"><img src=\"").append(Call.esc(shop.get("ImgUrl"))).append("\" width=\"48\" height=\"48\"> ")
					.append(Call.esc(shop.get("Name"))).append("</a> ").append(starMarks(Math.round(stars(c, shop)))).append("<br>")
					.append(Call.esc(shop.get("Addr"))).append(" ").append(distanceText(c, shop)).append("</li>");
		}
		return b.append("</ul>").toString();
	}

	private static String shopLink(Call c, Map<String, Object> shop) {
		return "<p><a href=\"http://" + c.host() + "/wap/shopinfo.aspx?id=" + Store.text(shop.get("id")) + "\">" + Call.esc(shop.get("Name"))
				+ "</a> " + Call.esc(shop.get("Addr")) + "</p>";
	}

	private static String userLink(Call c, int uid) {
		return "<a href=\"ucenter://" + uid + "\">" + Call.esc(nick(c, uid)) + "</a>";
	}

	private static Map<String, Object> user(Call c, int uid) {
		return Store.find(c.store().<Map<String, Object>>list("users", "users"), "id", uid);
	}

	private static String nick(Call c, int uid) {
		Map<String, Object> u = user(c, uid);
		return u == null ? "海宁网友" : Store.text(u.get("NickName"));
	}

	private static String head(Call c, int uid) {
		Map<String, Object> u = user(c, uid);
		return u == null ? "" : Store.text(u.get("HeadImg"));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
