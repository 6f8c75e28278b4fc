/*
 * Stand-in server, podcasts, the city activity and discounts (seed/podcast.json): podcast groups
 * and slides, category lists, votes (once per podcast per device), comments (kept), uploads (the
 * video must be on the FTP server), the featured activity, discount news, and the pages the web
 * views load (a podcast, an activity's rules, a discount).
 */
package standin;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.dravator.haining.net.NetConfig;

public class PodcastMethods implements Area {

	static final String PODCAST_PAGE = "http://ws.app.example/wap/BoKeDetails.aspx?id=";
	static final String RULES_PAGE = "http://ws.app.example/wap/BoKeRules.aspx?id=";
	/** PodcastAdvertEntity fields. */
	static final String[] ADVERT_KEYS = { "status", "ID", "Title", "ImgUrl", "HttpUrl", "Comment", "shortUrl" };
	/** ShenYY fields besides status. */
	static final String[] DISCOUNT_KEYS = { "id", "Title", "SubTitle", "ImgUrl", "Pricing", "ListPrice", "IsTop", "New" };
	/** 首页每组的播客数, 精彩活动列出的作品数 */
	static final int GROUP_SIZE = 3;
	static final int ACTIVITY_SIZE = 6;

	@Override
	public void register(StandInServer s) {
		s.method("wsBoKeHome", this::home);
		s.method("wsTopBoKe", this::top);
		// 超出末页时给空列表 (PodcastEntity 不是 BaseEntity, DataIsNull 会显示成空白格)
		s.method("wsBoKeList", c -> podcastRows(c, c.page(ofType(c, c.param("Type")), c.intParam("currPage"), NetConfig.PAGE_SIZE)));
		s.method("wsBoKeOnStep", this::vote);
		s.method("wsExcitingActivities", this::activities);
		s.method("wsAddBoKeComment", this::addComment);
		s.method("wsUserBokeCommentList", this::comments);
		s.method("wsBoKeCreate", this::create);
		s.method("wsGetDisCountNewsList", this::discounts);
		s.page("ws.app.example/wap/BoKeDetails.aspx", this::podcastPage);
		s.page("ws.app.example/wap/BoKeRules.aspx", this::rulesPage);
		s.page("ws.news.example/wap/discountNewsDetails.aspx", this::discountPage);
	}

	private static List<Map<String, Object>> podcasts(Call c) {
		return c.store().list("podcast", "podcasts");
	}

	/** The podcasts of one category (Attribute), newest first. */
	private static List<Map<String, Object>> ofType(Call c, String type) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : podcasts(c)) {
			if (Store.text(p.get("Type")).equals(type))
				l.add(p);
		}
		Collections.reverse(l);
		return l;
	}

	/** The comments on one podcast, newest first. */
	private static List<Map<String, Object>> commentsOf(Call c, Object bokeid) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : c.store().<Map<String, Object>>list("podcast", "comments")) {
			if (Store.text(m.get("bokeid")).equals(Store.text(bokeid)))
				l.add(m);
		}
		Collections.reverse(l);
		return l;
	}

	/** A podcast as PodcastEntity: its page, its votes and its comments counted. */
	private static Map<String, Object> podcast(Call c, Map<String, Object> p) {
		String id = Store.text(p.get("id"));
		return Call.row("ID", id, "Title", p.get("Title"), "ImgUrl", p.get("ImgUrl"), "PlayTime", p.get("PlayTime"),
				"HttpUrl", PODCAST_PAGE + id, "status", "Success", "OnStep", Store.text(p.get("OnStep")),
				"Comment", String.valueOf(commentsOf(c, id).size()), "shortUrl", PODCAST_PAGE + id);
	}

	private static String podcastRows(Call c, List<Map<String, Object>> l) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : l)
			rows.add(podcast(c, p));
		return c.data(rows);
	}

	/** A group (category, or activity with its banner and rules) with its newest podcasts under List. */
	private static Map<String, Object> group(Call c, Map<String, Object> g, int size) {
		List<Map<String, Object>> tiles = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : c.page(ofType(c, Store.text(g.get("Attribute"))), 1, size))
			tiles.add(podcast(c, p));
		return Call.row("status", "Success", "Attribute", g.get("Attribute"), "id", Store.text(g.get("id")), "Name", g.get("Name"),
				"List", Call.row("data", tiles));
	}

	/** The categories that hold podcasts, each with its newest three. */
	private String home(Call c) {
		List<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> cat : c.store().<Map<String, Object>>list("podcast", "categories")) {
			if (!ofType(c, Store.text(cat.get("Attribute"))).isEmpty())
				groups.add(group(c, cat, GROUP_SIZE));
		}
		return groups.isEmpty() ? c.dataIsNull() : c.data(groups);
	}

	/** The slides: the podcasts listed under "top". */
	private String top(Call c) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Object id : c.store().list("podcast", "top")) {
			Map<String, Object> p = Store.find(podcasts(c), "id", id);
			if (p != null)
				l.add(Call.pick(podcast(c, p), ADVERT_KEYS));
		}
		return l.isEmpty() ? c.dataIsNull() : c.data(l);
	}

	/** id: OnStep + 1 once per podcast per device (header strUid); a repeat or an unknown id gets no row. */
	private String vote(Call c) {
		Map<String, Object> p = Store.find(podcasts(c), "id", c.param("id"));
		if (p == null)
			return c.data(new ArrayList<Map<String, Object>>());
		List<Map<String, Object>> votes = c.store().list("podcast", "votes");
		for (Map<String, Object> v : votes) {
			if (Store.text(v.get("bokeid")).equals(c.param("id")) && Store.text(v.get("device")).equals(c.device()))
				return c.data(new ArrayList<Map<String, Object>>());
		}
		votes.add(Call.row("bokeid", p.get("id"), "device", c.device()));
		p.put("OnStep", Store.toInt(p.get("OnStep")) + 1);
		return c.data(Collections.singletonList(podcast(c, p)));
	}

	/** The activities, the current one first, each with banner, rules page and newest entries. */
	private String activities(Call c) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : c.store().<Map<String, Object>>list("podcast", "activities")) {
			Map<String, Object> g = group(c, a, ACTIVITY_SIZE);
			g.remove("id");
			g.put("ImgUrl", a.get("ImgUrl"));
			g.put("RulesUrl", RULES_PAGE + Store.text(a.get("id")));
			l.add(g);
		}
		return l.isEmpty() ? c.dataIsNull() : c.data(l);
	}

	/** uid (a known user), bokeid (a podcast), comment (not empty) -> "Success", else "Failure". */
	private String addComment(Call c) {
		Map<String, Object> user = Store.find(c.store().list("users", "users"), "id", c.param("uid"));
		if (user == null || Store.find(podcasts(c), "id", c.param("bokeid")) == null || c.param("comment").trim().isEmpty())
			return c.status("Failure");
		List<Map<String, Object>> comments = c.store().list("podcast", "comments");
		comments.add(Call.row("id", Store.nextId(comments), "bokeid", c.intParam("bokeid"), "uid", user.get("id"),
				"comment", c.param("comment"), "addtime", now()));
		return c.status("Success");
	}

	/** bokeid, currPage: 20 a page, newest first, with the writer's nick name. */
	private String comments(Call c) {
		List<Map<String, Object>> users = c.store().list("users", "users");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : c.page(commentsOf(c, c.param("bokeid")), c.intParam("currPage"), NetConfig.PAGE_SIZE)) {
			Map<String, Object> u = Store.find(users, "id", m.get("uid"));
			rows.add(Call.row("status", "Success", "NickName", u == null ? "" : u.get("NickName"), "addtime", m.get("addtime"),
					"comment", m.get("comment")));
		}
		return rows.isEmpty() ? c.dataIsNull() : c.data(rows);
	}

	/**
	 * wsBoKeCreate (ServerAccess.wsPodcastUpload): Uid, Title, Mobile, Content, VodUrl. The video
	 * must be on the FTP server at VodUrl. A title starting with an activity's tag joins that
	 * activity; any other goes to the uploads category.
	 */
	private String create(Call c) {
		File home = c.server().getFtpHome();
		String vod = c.param("VodUrl");
		if (c.param("Title").trim().isEmpty() || home == null || vod.contains("..") || !new File(home, vod).isFile())
			return c.status("Failure");
		String type = Store.text(c.store().seed("podcast").get("uploadType"));
		for (Map<String, Object> a : c.store().<Map<String, Object>>list("podcast", "activities")) {
			if (c.param("Title").startsWith(Store.text(a.get("tag"))))
				type = Store.text(a.get("Attribute"));
		}
		List<Map<String, Object>> l = podcasts(c);
		l.add(Call.row("id", Store.nextId(l), "Type", type, "Title", c.param("Title"), "ImgUrl", "{base}/files/podcast/upload.png",
				"PlayTime", "", "OnStep", 0, "uid", c.intParam("Uid"), "Mobile", c.param("Mobile"), "Content", c.param("Content"),
				"addtime", now(), "VodUrl", vod));
		return c.status("Success");
	}

	/** currPage: 20 a page in seed order (the top ones first); DataIsNull past the end. */
	private String discounts(Call c) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> d : c.page(c.store().<Map<String, Object>>list("podcast", "discounts"), c.intParam("currPage"), NetConfig.PAGE_SIZE)) {
			Map<String, Object> row = Call.row("status", "Success");
			row.putAll(Call.pick(d, DISCOUNT_KEYS));
			row.put("id", Store.text(d.get("id")));
			rows.add(row);
		}
		return rows.isEmpty() ? c.dataIsNull() : c.data(rows);
	}

	/** BoKeDetails.aspx?id=: poster, the video (when it is on the FTP server), text and counts. */
	private String podcastPage(Call c) {
		Map<String, Object> p = Store.find(podcasts(c), "id", c.param("id"));
		if (p == null)
			return Call.html("页面不存在", "");
		String body = "<img src=\"" + Call.esc(p.get("ImgUrl")) + "\" width=\"100%\">";
		File home = c.server().getFtpHome();
		String vod = Store.text(p.get("VodUrl"));
		if (home != null && !vod.isEmpty() && new File(home, vod).isFile())
			body += "<p><a href=\"{base}/files" + Call.esc(vod) + "\">播放视频</a></p>";
		body += "<p>" + Call.esc(p.get("Content")) + "</p><p>" + Call.esc(p.get("addtime")) + " · 顶 " + Call.esc(p.get("OnStep"))
				+ " · 评论 " + commentsOf(c, p.get("id")).size() + "</p>";
		return Call.html(Store.text(p.get("Title")), body);
	}

	/** BoKeRules.aspx?id=: an activity's banner and rules. */
	private String rulesPage(Call c) {
		Map<String, Object> a = Store.find(c.store().<Map<String, Object>>list("podcast", "activities"), "id", c.param("id"));
		if (a == null)
			return Call.html("页面不存在", "");
		return Call.html(Store.text(a.get("Name")) + " 活动规则",
				"<img src=\"" + Call.esc(a.get("ImgUrl")) + "\" width=\"100%\"><p>" + Call.esc(a.get("rules")) + "</p>");
	}

	/** discountNewsDetails.aspx?id=: the offer's picture, prices and text. */
	private String discountPage(Call c) {
		Map<String, Object> d = Store.find(c.store().<Map<String, Object>>list("podcast", "discounts"), "id", c.param("id"));
		if (d == null)
			return Call.html("页面不存在", "");
		return Call.html(Store.text(d.get("Title")), "<img src=\"" + Call.esc(d.get("ImgUrl")) + "\" width=\"100%\"><p>"
				+ Call.esc(d.get("SubTitle")) + "</p><p>优惠价 " + Call.esc(d.get("Pricing")) + " · 原价 <s>" + Call.esc(d.get("ListPrice"))
				+ "</s></p><p>" + Call.esc(d.get("text")) + "</p>");
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
