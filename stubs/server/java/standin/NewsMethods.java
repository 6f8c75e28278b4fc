/*
 * Stand-in server, news area (seed/news.json): categories by module attribute, articles (20 a
 * page) with their top stories and the page each article's NewsUrl points at, comments (kept,
 * newest first) and shares (kept), both also the user's trends, atlases with their pictures, and
 * themes with their articles.
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.dravator.haining.net.NetConfig;

public class NewsMethods implements Area {

	/** attribute of a comment on a news article (NewsContentActivity, CommentsActivity). */
	static final String NEWS_COMMENT = "105003";
	static final String NEWS_PAGE = "http://ws.news.example/wap/news.aspx?id=";

	@Override
	public void register(StandInServer s) {
		s.method("wsNewsType", c -> rows(c, Call.pickAll(where(list(c, "types"), "attribute", c.param("attribute")), "id", "Name")));
		s.method("wsNewsList", this::newsList);
		s.method("wsNewsTop", this::newsTop);
		s.method("wsNewsContent", this::newsContent);
		s.method("wsUserNewsComment", this::comment);
		s.method("wsUserNewsCommentList", this::commentList);
		s.method("wsUserNewsShare", this::share);
		s.method("wsAtlasList", this::atlasList);
		s.method("wsAtalsImage", this::atlasImages);
		s.method("wsThemeList", c -> rows(c, c.page(Call.pickAll(where(list(c, "themes"), "typeId", c.param("id")), "id", "Title", "ImgUrl"), c.intParam("currPage"), NetConfig.PAGE_SIZE)));
		s.method("wsThemeProgram", this::themeProgram);
		s.page("ws.news.example/wap/news.aspx", this::newsPage);
	}

	private static List<Map<String, Object>> list(Call c, String key) {
		return c.store().list("news", key);
	}

	/** The rows whose key has the value (as text). */
	private static List<Map<String, Object>> where(List<Map<String, Object>> rows, String key, Object value) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : rows) {
			if (Store.text(row.get(key)).equals(Store.text(value)))
				l.add(row);
		}
		return l;
	}

	/** The rows, or the client's "no data" when there are none. */
	private static String rows(Call c, List<Map<String, Object>> rows) {
		return rows.isEmpty() ? c.dataIsNull() : c.data(rows);
	}

	/** The number of comments on an article. */
	private static int commentCount(Call c, Object newsid) {
		return where(where(list(c, "comments"), "newsid", newsid), "attribute", NEWS_COMMENT).size();
	}

	/** id = category, currPage from 1: 20 rows a page, with the comment count. */
	private String newsList(Call c) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : c.page(where(list(c, "articles"), "typeId", c.param("id")), c.intParam("currPage"), NetConfig.PAGE_SIZE)) {
			Map<String, Object> row = Call.pick(a, "id", "Title", "Subtitle", "ImgUrl");
			row.put("Comment", commentCount(c, a.get("id")));
			l.add(row);
		}
		return rows(c, l);
	}

	/** The category's top stories (slides). */
	private String newsTop(Call c) {
		return rows(c, Call.pickAll(where(where(list(c, "articles"), "typeId", c.param("id")), "top", true), "id", "Title", "ImgUrl"));
	}

	/** One article: its page (NewsUrl, also the short link) and comment count. */
	private String newsContent(Call c) {
		Map<String, Object> a = Store.find(list(c, "articles"), "id", c.intParam("id"));
		if (a == null)
			return c.dataIsNull();
		return c.data(Collections.singletonList(Call.row("id", a.get("id"), "Title", a.get("Title"), "NewsUrl", NEWS_PAGE + Store.text(a.get("id")),
				"ShortUrl", NEWS_PAGE + Store.text(a.get("id")), "Comment", commentCount(c, a.get("id")))));
	}

	/** Keeps the comment (uid 0: a guest) and, for a user, a trend; an empty one fails. */
	private String comment(Call c) {
		if (c.param("comment").trim().isEmpty())
			return c.status("Failure");
		List<Map<String, Object>> comments = list(c, "comments");
		comments.add(Call.row("id", Store.nextId(comments), "newsid", c.intParam("newsid"), "attribute", c.param("attribute"), "uid", c.intParam("uid"),
				"addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), "comment", c.param("comment")));
		Map<String, Object> a = Store.find(list(c, "articles"), "id", c.intParam("newsid"));
		if (c.intParam("uid") > 0)
			UserMethods.addTrend(c.store(), c.intParam("uid"), c.intParam("attribute"), "Pid", c.intParam("newsid"),
					"PName", a == null ? c.param("newsTitle") : a.get("Title"), "Comment", c.param("comment"));
		return c.status("Success");
	}

	/** Comments on newsid of that attribute, newest first, 20 a page; nick names from the users. */
	private String commentList(Call c) {
		List<Map<String, Object>> all = where(where(list(c, "comments"), "newsid", c.param("newsid")), "attribute", c.param("attribute"));
		Collections.reverse(all);
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : c.page(all, c.intParam("currPage"), NetConfig.PAGE_SIZE)) {
			Map<String, Object> u = Store.find(c.store().list("users", "users"), "id", m.get("uid"));
			l.add(Call.row("NickName", u == null ? "海宁网友" : u.get("NickName"), "addtime", m.get("addtime"), "comment", m.get("comment")));
		}
		return rows(c, l);
	}

	/** Keeps the share and, for a user, a trend. */
	private String share(Call c) {
		List<Map<String, Object>> shares = list(c, "shares");
		shares.add(Call.row("id", Store.nextId(shares), "uid", c.intParam("uid"), "newsid", c.intParam("newsid"), "newsTitle", c.param("newsTitle"),
				"attribute", c.param("attribute"), "imgurl", c.param("imgurl"), "imgid", c.intParam("imgid")));
		if (c.intParam("uid") > 0)
			UserMethods.addTrend(c.store(), c.intParam("uid"), c.intParam("attribute"), "Pid", c.intParam("newsid"),
					"PName", c.param("newsTitle"), "ImgUrl", c.param("imgurl"), "ImgId", c.intParam("imgid"));
		return c.status("Success");
	}

	/** Atlases, 20 a page; the cover is the first picture. */
	private String atlasList(Call c) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : c.page(list(c, "atlases"), c.intParam("currPage"), NetConfig.PAGE_SIZE)) {
			List<Map<String, Object>> pictures = pictures(a);
			l.add(Call.row("id", a.get("id"), "Title", a.get("Title"), "ImgUrl", pictures.isEmpty() ? "" : pictures.get(0).get("ImgUrl")));
		}
		return rows(c, l);
	}

	/** The atlas's pictures with their captions. */
	private String atlasImages(Call c) {
		Map<String, Object> a = Store.find(list(c, "atlases"), "id", c.intParam("id"));
		return rows(c, a == null ? new ArrayList<Map<String, Object>>() : Call.pickAll(pictures(a), "ImgUrl", "Content"));
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> pictures(Map<String, Object> atlas) {
		return (List<Map<String, Object>>) atlas.get("pictures");
	}

	/** The theme's articles (id opens the article), 20 a page. */
	private String themeProgram(Call c) {
		Map<String, Object> t = Store.find(list(c, "themes"), "id", c.intParam("id"));
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		if (t != null) {
			for (Object id : (List<?>) t.get("programs")) {
				Map<String, Object> a = Store.find(list(c, "articles"), "id", id);
				if (a != null)
					l.add(Call.pick(a, "id", "Title", "ImgUrl"));
			}
		}
		return rows(c, c.page(l, c.intParam("currPage"), NetConfig.PAGE_SIZE));
	}

	/** news.aspx?id=: the article. */
	private String newsPage(Call c) {
		Map<String, Object> a = Store.find(list(c, "articles"), "id", c.intParam("id"));
		if (a == null)
			return Call.html("页面不存在", "");
		return Call.html(Store.text(a.get("Title")), "<img src=\"" + Call.esc(a.get("ImgUrl")) + "\" width=\"100%\"><p>" + Call.esc(a.get("Subtitle"))
				+ "</p><p>" + commentCount(c, a.get("id")) + "条评论</p>");
	}
}
