/*
 * Stand-in server, user area (seed/users.json): login and registration against the users it holds,
 * profiles, signatures, head images, follows (fans and followers are counted from them), trends,
 * notices and the comments on users' photos (made in the shop area). Trends are kept in one list:
 * what users do here (follows) and in other areas (reviews, sign-ins, photos and their comments,
 * news comments and shares) is appended through addTrend.
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.dravator.haining.net.NetConfig;

public class UserMethods implements Area {

	/** UserLoginEntity fields besides status. */
	static final String[] USER_KEYS = { "id", "NickName", "HeadImg", "Rank", "Signature", "Fans", "Attention", "Landlord", "Badge", "Exp", "UpperExp" };
	/** UserMessageEntity fields besides status and myfriend. */
	static final String[] MESSAGE_KEYS = { "id", "NickName", "HeadImg", "Rank", "Signature", "Fans", "Attention", "Landlordp", "Badge", "Score", "Exp", "UpperExp" };
	/** UserDynamicEntity's text fields: always sent, "" when a trend has none. */
	static final String[] TREND_TEXT_KEYS = { "PName", "ImgUrl", "ShortUrl", "Comment", "Addtime" };
	/** UserDynamicEntity's number fields (besides Uid, Attribute): 0 when a trend has none. */
	static final String[] TREND_INT_KEYS = { "Pid", "Fid", "ImgId", "Star" };

	@Override
	public void register(StandInServer s) {
		s.method("wsUserLogin", this::login);
		s.method("wsUserReg", this::reg);
		s.method("wsUserMessage", this::message);
		s.method("wsUserSignature", this::signature);
		s.method("wsUserHeadImage", this::headImage);
		s.method("wsUserFriendsOper", this::friendsOper);
		s.method("wsUserFriends", this::friends);
		s.method("wsUserMyFriendDynamic", this::myDynamic);
		s.method("wsUserDynamic", this::dynamic);
		s.method("wsUserRange", this::range);
		s.method("wsSysNotice", this::notices);
		s.method("wsUserShopImageCommentList", this::photoComments);
	}

	/** account + password -> "ok" with the user's fields, else "LogonFailed"; keeps the position sent. */
	private String login(Call c) {
		Map<String, Object> u = Store.find(users(c.store()), "account", c.param("account"));
		if (u == null || !Store.text(u.get("password")).equals(c.param("password")))
			return c.status("LogonFailed");
		// "0" until the phone has a fix
		if (!c.param("lat").isEmpty() && !c.param("lat").equals("0")) {
			u.put("lat", c.param("lat"));
			u.put("lng", c.param("lng"));
		}
		return loginReply(c, u);
	}

	/**
	 * A new account: "ok" with the new user's fields (signed in), "RegExistAccount" for a taken name.
	 * Its chat account is made by the app, in-band, when it registers there (UserChatUnits.onRegister).
	 */
	private String reg(Call c) {
		List<Map<String, Object>> users = users(c.store());
		if (Store.find(users, "account", c.param("account")) != null)
			return c.status("RegExistAccount");
		Map<String, Object> u = Call.row("id", Store.nextId(users), "account", c.param("account"), "password", c.param("password"),
				"NickName", c.param("account"), "HeadImg", "", "Rank", 1, "Signature", "", "Landlord", 0, "Badge", 0, "Score", 0,
				"Exp", 0, "UpperExp", 100);
		users.add(u);
		return loginReply(c, u);
	}

	private String loginReply(Call c, Map<String, Object> u) {
		Map<String, Object> row = Call.row("status", "ok");
		row.putAll(Call.pick(profile(c.store(), u), USER_KEYS));
		return c.data(Collections.singletonList(row));
	}

	/** uid looks at fid: fid's profile, myfriend 1 when uid follows fid. */
	private String message(Call c) {
		Map<String, Object> u = user(c.store(), c.intParam("fid"));
		if (u == null)
			return c.dataIsNull();
		Map<String, Object> row = Call.row("status", "Success");
		Map<String, Object> p = profile(c.store(), u);
		p.put("Landlordp", p.get("Landlord"));
		row.putAll(Call.pick(p, MESSAGE_KEYS));
		row.put("myfriend", follows(c.store(), c.intParam("uid"), c.intParam("fid")) ? 1 : 0);
		return c.data(Collections.singletonList(row));
	}

	private String signature(Call c) {
		Map<String, Object> u = user(c.store(), c.intParam("uid"));
		if (u == null)
			return c.status("Failure");
		u.put("Signature", c.param("Signature"));
		return c.status("Success");
	}

	/** headimg: a URL, or a path the phone put on the FTP server (served under /files/). */
	private String headImage(Call c) {
		Map<String, Object> u = user(c.store(), c.intParam("uid"));
		if (u == null || c.param("headimg").isEmpty())
			return c.status("Failure");
		String img = c.param("headimg");
		u.put("HeadImg", img.startsWith("http") ? img : "{base}/files/" + img.replaceFirst("^/+", ""));
		return c.status("Success");
	}

	/** oper 1: myid follows fid (a 105011 trend); 2: stops following. */
	private String friendsOper(Call c) {
		int myid = c.intParam("myid");
		int fid = c.intParam("fid");
		Store store = c.store();
		if (user(store, myid) == null || user(store, fid) == null || myid == fid)
			return c.status("Failure");
		List<Map<String, Object>> follows = store.list("users", "follows");
		if (c.intParam("oper") == 1) {
			if (!follows(store, myid, fid)) {
				follows.add(Call.row("uid", myid, "fid", fid));
				addTrend(store, myid, 105011, "Fid", fid);
			}
		} else if (c.intParam("oper") == 2) {
			follows.removeIf(f -> Store.toInt(f.get("uid")) == myid && Store.toInt(f.get("fid")) == fid);
		} else {
			return c.status("Failure");
		}
		return c.status("Success");
	}

	/** oper 1: the users uid follows; 2: the requests, users following uid whom uid does not follow. */
	private String friends(Call c) {
		int uid = c.intParam("uid");
		int oper = c.intParam("oper");
		Store store = c.store();
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> f : store.<Map<String, Object>>list("users", "follows")) {
			int other = -1;
			if (oper == 1 && Store.toInt(f.get("uid")) == uid)
				other = Store.toInt(f.get("fid"));
			else if (oper == 2 && Store.toInt(f.get("fid")) == uid && !follows(store, uid, Store.toInt(f.get("uid"))))
				other = Store.toInt(f.get("uid"));
			Map<String, Object> u = user(store, other);
			if (u != null)
				rows.add(Call.pick(u, "id", "NickName"));
		}
		return rows(c, c.page(rows, c.intParam("currPage"), NetConfig.PAGE_SIZE));
	}

	/** My trends: what uid did, newest first. */
	private String myDynamic(Call c) {
		int uid = c.intParam("uid");
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : trends(c.store())) {
			if (Store.toInt(t.get("Uid")) == uid)
				l.add(t);
		}
		return trendRows(c, l);
	}

	/** Followed: what the users uid follows did, newest first, 20 a page. */
	private String dynamic(Call c) {
		int uid = c.intParam("uid");
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : trends(c.store())) {
			if (follows(c.store(), uid, Store.toInt(t.get("Uid"))))
				l.add(t);
		}
		return trendRows(c, c.page(l, c.intParam("currPage"), NetConfig.PAGE_SIZE));
	}

	/**
	 * Nearby: what the other users last seen within range of lat, lng did, newest first, 20 a page.
	 * range 1 = 100 m, 2 = 500 m, 3 = 1000 m; any other code counts as the widest. No fix, nothing.
	 */
	private String range(Call c) {
		double lat = toDouble(c.param("lat"));
		double lng = toDouble(c.param("lng"));
		int r = c.intParam("range");
		double metres = r == 1 ? 100 : r == 2 ? 500 : 1000;
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		if (lat != 0 || lng != 0) {
			for (Map<String, Object> t : trends(c.store())) {
				Map<String, Object> u = user(c.store(), Store.toInt(t.get("Uid")));
				if (u != null && Store.toInt(u.get("id")) != c.intParam("uid") && u.containsKey("lat")
						&& distance(lat, lng, toDouble(u.get("lat")), toDouble(u.get("lng"))) <= metres)
					l.add(t);
			}
		}
		return trendRows(c, c.page(l, c.intParam("currPage"), NetConfig.PAGE_SIZE));
	}

	/** Notices for everyone (uid 0) and for uid, newest first, 20 a page. */
	private String notices(Call c) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> n : newestFirst(c.store().<Map<String, Object>>list("users", "notices"))) {
			int to = Store.toInt(n.get("uid"));
			if (to == 0 || to == c.intParam("uid"))
				l.add(Call.pick(n, "Title", "Content", "Addtime"));
		}
		return rows(c, c.page(l, c.intParam("currPage"), NetConfig.PAGE_SIZE));
	}

	/** Comments on uid's photos and replies to uid: commenter's nick name, comment, time; newest first. */
	private String photoComments(Call c) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : newestFirst(c.store().<Map<String, Object>>list("users", "photoComments"))) {
			if (Store.toInt(m.get("fid")) == c.intParam("uid")) {
				Map<String, Object> u = user(c.store(), Store.toInt(m.get("uid")));
				l.add(Call.row("NickName", u == null ? "" : u.get("NickName"), "Comment", m.get("Comment"), "Addtime", m.get("Addtime")));
			}
		}
		return rows(c, c.page(l, c.intParam("currPage"), NetConfig.PAGE_SIZE));
	}

	/**
	 * A trend of user uid (attribute 105001-105013), now; keyValues are its other fields (Pid,
	 * PName, Fid, ImgId, ImgUrl, ShortUrl, Star, Comment). For other areas' methods too.
	 */
	public static void addTrend(Store store, int uid, int attribute, Object... keyValues) {
		List<Map<String, Object>> trends = store.list("users", "trends");
		Map<String, Object> t = Call.row("id", Store.nextId(trends), "Uid", uid, "Attribute", attribute);
		t.putAll(Call.row(keyValues));
		t.put("Addtime", now());
		trends.add(t);
	}

	/** uid commented on photo imgid of shop shopid to fid (its owner, or the user replied to): kept for fid's message centre, and a 105013 trend. */
	public static void addPhotoComment(Store store, int uid, int fid, int shopid, int imgid, String imgUrl, String comment) {
		List<Map<String, Object>> l = store.list("users", "photoComments");
		l.add(Call.row("id", Store.nextId(l), "uid", uid, "fid", fid, "shopid", shopid, "imgid", imgid, "Comment", comment, "Addtime", now()));
		addTrend(store, uid, 105013, "Pid", shopid, "ImgId", imgid, "ImgUrl", imgUrl, "Comment", comment);
	}

	static List<Map<String, Object>> users(Store store) {
		return store.list("users", "users");
	}

	/** The user with that id, or null. */
	static Map<String, Object> user(Store store, int id) {
		return Store.find(users(store), "id", id);
	}

	static boolean follows(Store store, int uid, int fid) {
		for (Map<String, Object> f : store.<Map<String, Object>>list("users", "follows")) {
			if (Store.toInt(f.get("uid")) == uid && Store.toInt(f.get("fid")) == fid)
				return true;
		}
		return false;
	}

	/** A copy of the user with Fans and Attention counted from the follows. */
	private static Map<String, Object> profile(Store store, Map<String, Object> u) {
		Map<String, Object> p = new LinkedHashMap<String, Object>(u);
		int fans = 0;
		int attention = 0;
		int id = Store.toInt(u.get("id"));
		for (Map<String, Object> f : store.<Map<String, Object>>list("users", "follows")) {
			if (Store.toInt(f.get("fid")) == id)
				fans++;
			if (Store.toInt(f.get("uid")) == id)
				attention++;
		}
		p.put("Fans", fans);
		p.put("Attention", attention);
		return p;
	}

	/** Every trend, newest first. */
	private static List<Map<String, Object>> trends(Store store) {
		return newestFirst(store.<Map<String, Object>>list("users", "trends"));
	}

	/** Trends as UserDynamicEntity rows: the user's (and followed user's) names and head image as they are now. */
	private static String trendRows(Call c, List<Map<String, Object>> trends) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : trends) {
			Map<String, Object> u = user(c.store(), Store.toInt(t.get("Uid")));
			Map<String, Object> f = user(c.store(), Store.toInt(t.get("Fid")));
			Map<String, Object> row = Call.row("status", "Success", "Attribute", Store.toInt(t.get("Attribute")), "Uid", Store.toInt(t.get("Uid")),
					"NickName", u == null ? "" : u.get("NickName"), "Headimg", u == null ? "" : u.get("HeadImg"), "FNickName", f == null ? "" : f.get("NickName"));
			for (String k : TREND_TEXT_KEYS)
				row.put(k, Store.text(t.get(k)));
			for (String k : TREND_INT_KEYS)
				row.put(k, Store.toInt(t.get(k)));
			rows.add(row);
		}
		return rows(c, rows);
	}

	/** The rows, or the client's "no data" when there are none. */
	private static String rows(Call c, List<Map<String, Object>> rows) {
		return rows.isEmpty() ? c.dataIsNull() : c.data(rows);
	}

	/** A sorted copy: by Addtime ("yyyy-MM-dd HH:mm"), then by id, newest first. */
	private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>(rows);
		l.sort(Comparator.<Map<String, Object>, String>comparing(m -> Store.text(m.get("Addtime")))
				.thenComparingInt(m -> Store.toInt(m.get("id"))).reversed());
		return l;
	}

	/** A number or numeric text as double; anything else is 0. */
	private static double toDouble(Object v) {
		try {
			return Double.parseDouble(Store.text(v).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** Metres between two points (haversine). */
	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
