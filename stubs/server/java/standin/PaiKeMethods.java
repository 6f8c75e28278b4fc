/*
 * Stand-in server, reader photos (PaiKe, seed/paike.json): photos, comments, the board and photo pages, posts, FTP accounts.
 * A picture is a path under the files (seed "/paike/1.png") or the FTP root (posts "/paikepath/<day>/<name>.jpg"),
 * shown as {base}/files<path>.
 */
package standin;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class PaiKeMethods implements Area {

	/** The photo page the app's comment bar and reply link read the id from. */
	static final String SHOW_URL = "http://ws.app.example/wap/PaiKeShow.aspx?id=";

	@Override
	public void register(StandInServer s) {
		s.method("wsUserPaiKeComment", this::comment);
		s.method("wsPaiKeCreate", this::create);
		s.method("wsSysFtpMessage", this::ftpMessage);
		s.page("ws.app.example/wap/paike.aspx", this::board);
		s.page("ws.app.example/wap/PaiKeShow.aspx", this::show);
	}

	/** uid, progid (a photo id), comment, fid (the user answered, 0 for none) -> kept; "Failure" for no photo or no text. */
	private String comment(Call c) {
		List<Map<String, Object>> comments = c.store().list("paike", "comments");
		if (photo(c, c.intParam("progid")) == null || c.param("comment").trim().isEmpty())
			return c.status("Failure");
		comments.add(Call.row("id", Store.nextId(comments), "progid", c.intParam("progid"), "uid", c.intParam("uid"), "fid", c.intParam("fid"),
				"comment", c.param("comment"), "addtime", now()));
		return c.status("Success");
	}

	/**
	 * uid, title, content, imgUrl1..3 (FTP paths; "" or a bare folder for an empty slot), lat, lng, address -> a new photo.
	 * "Failure" without title, text or picture, or when a picture is not on the FTP server.
	 */
	private String create(Call c) {
		List<String> imgs = new ArrayList<String>();
		for (String k : new String[] { "imgUrl1", "imgUrl2", "imgUrl3" }) {
			String p = c.param(k);
			if (p.isEmpty() || p.endsWith("/"))
				continue;
			File home = c.server().getFtpHome();
			if (home == null || p.contains("..") || !new File(home, p).isFile())
				return c.status("Failure");
			imgs.add(p);
		}
		if (imgs.isEmpty() || c.param("title").trim().isEmpty() || c.param("content").trim().isEmpty())
			return c.status("Failure");
		List<Map<String, Object>> photos = c.store().list("paike", "photos");
		photos.add(Call.row("id", Store.nextId(photos), "uid", c.intParam("uid"), "title", c.param("title"), "content", c.param("content"),
				"imgs", imgs, "lat", c.param("lat"), "lng", c.param("lng"), "address", c.param("address"), "addtime", now()));
		return c.status("Success");
	}

	/** attribute = upload kind -> this server's FTP account and the kind's folder. */
	private String ftpMessage(Call c) throws Exception {
		String path;
		switch (c.intParam("attribute")) {
		case 106001:
			path = "/ShopImagePath/";
			break;
		case 106002:
			path = "/paikepath/";
			break;
		case 106004:
			path = "/HeadImg/";
			break;
		case 106005:
			path = "/BoKeVideo/";
			break;
		default:
			return c.dataIsNull();
		}
		return c.data(Collections.singletonList(Call.row("status", "Success", "FtpUrl", "127.0.0.1", "FtpPort",
				String.valueOf(c.server().startFtp()), "Account", StandInServer.FTP_USER, "Password", StandInServer.FTP_PASSWORD, "FtpPath", path)));
	}

	/** paike.aspx?uid=&page=: newest photos first, 20 a page, each its first picture linking to its page; the viewer's own marked. */
	private String board(Call c) {
		List<Map<String, Object>> photos = new ArrayList<Map<String, Object>>(c.store().<Map<String, Object>>list("paike", "photos"));
		Collections.reverse(photos);
		int page = Math.max(c.intParam("page"), 1);
		StringBuilder b = new StringBuilder();
		for (Map<String, Object> p : c.page(photos, page, 20)) {
			String link = SHOW_URL + Store.text(p.get("id"));
			List<?> imgs = (List<?>) p.get("imgs");
			b.append("<div><a href=\"").append(link).append("\"><img src=\"{base}/files").append(Call.esc(imgs.get(0))).append("\" width=\"100%\"></a>");
			b.append("<p><a href=\"").append(link).append("\">").append(Call.esc(p.get("title"))).append("</a></p><p>")
					.append(Call.esc(nickName(c, p.get("uid"))));
			if (c.intParam("uid") != 0 && c.intParam("uid") == Store.toInt(p.get("uid")))
				b.append("（我）");
			b.append(" ").append(Call.esc(p.get("addtime"))).append(" 评论").append(comments(c, p.get("id")).size()).append("</p></div>");
		}
		if (photos.size() > page * 20)
			b.append("<p><a href=\"http://ws.app.example/wap/paike.aspx?uid=").append(c.intParam("uid")).append("&amp;page=").append(page + 1)
					.append("\">更多</a></p>");
		return Call.html("拍客", b.toString());
	}

	/** PaiKeShow.aspx?id=: the photo, its author (ucenter://), reply links (reply://<uid> answers that user) and comments. */
	private String show(Call c) {
		Map<String, Object> p = photo(c, c.intParam("id"));
		if (p == null)
			return Call.html("页面不存在", "");
		StringBuilder b = new StringBuilder();
		b.append("<p><a href=\"ucenter://").append(Store.text(p.get("uid"))).append("\">").append(Call.esc(nickName(c, p.get("uid"))))
				.append("</a> ").append(Call.esc(p.get("addtime"))).append(" ").append(Call.esc(p.get("address"))).append("</p>");
		for (Object img : (List<?>) p.get("imgs"))
			b.append("<img src=\"{base}/files").append(Call.esc(img)).append("\" width=\"100%\">");
		b.append("<p>").append(Call.esc(p.get("content"))).append("</p><p><a href=\"reply://").append(Store.text(p.get("uid")))
				.append("\">回复</a></p>");
		List<Map<String, Object>> comments = comments(c, p.get("id"));
		b.append("<h2>评论(").append(comments.size()).append(")</h2><ul>");
		for (Map<String, Object> m : comments) {
			b.append("<li><a href=\"ucenter://").append(Store.text(m.get("uid"))).append("\">").append(Call.esc(nickName(c, m.get("uid")))).append("</a>");
			if (Store.toInt(m.get("fid")) != 0)
				b.append(" 回复 <a href=\"ucenter://").append(Store.text(m.get("fid"))).append("\">").append(Call.esc(nickName(c, m.get("fid")))).append("</a>");
			b.append("：").append(Call.esc(m.get("comment"))).append(" <small>").append(Call.esc(m.get("addtime")))
					.append("</small> <a href=\"reply://").append(Store.text(m.get("uid"))).append("\">回复</a></li>");
		}
		b.append("</ul>");
		return Call.html(Store.text(p.get("title")), b.toString());
	}

	private static Map<String, Object> photo(Call c, int id) {
		return id == 0 ? null : Store.find(c.store().<Map<String, Object>>list("paike", "photos"), "id", id);
	}

	/** The photo's comments, oldest first. */
	private static List<Map<String, Object>> comments(Call c, Object progid) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : c.store().<Map<String, Object>>list("paike", "comments")) {
			if (Store.text(m.get("progid")).equals(Store.text(progid)))
				l.add(m);
		}
		return l;
	}

	/** A user's nickname; "海宁用户" for a visitor (uid 0) or an unknown id. */
	private static String nickName(Call c, Object uid) {
		Map<String, Object> u = Store.find(c.store().<Map<String, Object>>list("users", "users"), "id", uid);
		return u == null ? "海宁用户" : Store.text(u.get("NickName"));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
