/*
 * Stand-in server, home area (seed/home.json): start image, home modules and their subscription per
 * device (header strUid), ads, the 网事/现场 pair, the version check, feedback, and the WAP pages
 * those point at (web modules' outerPath, ad pages, the about page).
 */
package standin;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HomeMethods implements Area {

	/** HomePageEntity fields. */
	static final String[] MODULE_KEYS = { "attribute", "id", "imgUrl", "isOuter", "name", "outerPath", "status" };
	/** Module cells on the home grid (the eighth cell is "more"). */
	static final int HOME_SLOTS = 7;

	@Override
	public void register(StandInServer s) {
		s.method("wsStartImage", this::startImage);
		s.method("wsHomePage", c -> c.data(Call.pickAll(homeModules(c), MODULE_KEYS)));
		s.method("wsAdver", c -> c.data(Call.pickAll(c.store().<Map<String, Object>>list("home", "adverts"), "Title", "ImgUrl", "WebUrl", "IsOut")));
		s.method("wsGetZgwsAndWzcx", c -> c.data(Call.pickAll(c.store().<Map<String, Object>>list("home", "zgws"), MODULE_KEYS)));
		s.method("wsSysCheckVersion", this::checkVersion);
		s.method("wsHomeModelSelect", this::modelSelect);
		s.method("wsUserRssModel", this::rssModel);
		s.method("wsUserSugges", this::suggest);
		// 网页模块与网事/现场的页面
		List<Map<String, Object>> outer = new ArrayList<Map<String, Object>>(s.store().<Map<String, Object>>list("home", "modules"));
		outer.addAll(s.store().<Map<String, Object>>list("home", "zgws"));
		for (Map<String, Object> m : outer) {
			String path = hostPath(Store.text(m.get("outerPath")));
			if (!path.isEmpty())
				s.page(path, this::modulePage);
		}
		s.page("ws.portal.example/wap/adv.aspx", this::advPage);
		s.page("ws.portal.example/wap/about.aspx", this::aboutPage);
	}

	/** res = screen-width code: the start image for that code, else the one for 0. */
	private String startImage(Call c) {
		List<Map<String, Object>> images = c.store().list("home", "startImages");
		Map<String, Object> img = Store.find(images, "res", c.intParam("res"));
		if (img == null)
			img = Store.find(images, "res", 0);
		if (img == null)
			return c.dataIsNull();
		return c.data(Collections.singletonList(Call.pick(img, "ImgUrl")));
	}

	/** The modules on the device's home grid, in grid order. */
	List<Map<String, Object>> homeModules(Call c) {
		List<Map<String, Object>> modules = c.store().list("home", "modules");
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Object id : subscribed(c.store(), c.device())) {
			Map<String, Object> m = Store.find(modules, "id", id);
			if (m != null)
				l.add(m);
		}
		return l;
	}

	/**
	 * The live list of module ids on a device's home grid: "subscriptions" keeps one per device, a
	 * copy of the default "home" until the device changes it.
	 */
	@SuppressWarnings("unchecked")
	public static List<Object> subscribed(Store store, String device) {
		synchronized (store) {
			Map<String, Object> home = store.seed("home");
			Map<String, Object> subs = (Map<String, Object>) home.get("subscriptions");
			if (subs == null) {
				subs = new LinkedHashMap<String, Object>();
				home.put("subscriptions", subs);
			}
			List<Object> ids = (List<Object>) subs.get(device);
			if (ids == null) {
				ids = new ArrayList<Object>(store.list("home", "home"));
				subs.put(device, ids);
			}
			return ids;
		}
	}

	/** The modules a device can add: those not on its home grid. */
	private String modelSelect(Call c) {
		List<Object> ids = subscribed(c.store(), c.device());
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : c.store().<Map<String, Object>>list("home", "modules")) {
			if (!contains(ids, m.get("id")))
				l.add(Call.pick(m, "id", "name", "imgUrl"));
		}
		if (l.isEmpty())
			return c.dataIsNull();
		return c.data(l);
	}

	/**
	 * mid, oper: 1 adds the module to the end of the device's grid, 0 takes it off. "success", or
	 * "Failure" for an unknown module, one already there (or not there), or a full grid.
	 */
	private String rssModel(Call c) {
		List<Object> ids = subscribed(c.store(), c.device());
		Object mid = Long.valueOf(c.intParam("mid"));
		boolean known = Store.find(c.store().<Map<String, Object>>list("home", "modules"), "id", mid) != null;
		if (c.intParam("oper") == 1) {
			if (!known || contains(ids, mid) || ids.size() >= HOME_SLOTS)
				return c.status("Failure");
			ids.add(mid);
		} else {
			if (!contains(ids, mid))
				return c.status("Failure");
			ids.remove(find(ids, mid));
		}
		return c.status("success");
	}

	private static boolean contains(List<Object> ids, Object id) {
		return find(ids, id) != null;
	}

	/** The id in the list equal to id as text, or null. */
	private static Object find(List<Object> ids, Object id) {
		for (Object o : ids) {
			if (Store.text(o).equals(Store.text(id)))
				return o;
		}
		return null;
	}

	/** uid, content: kept in "feedback" with the device and time. */
	private String suggest(Call c) {
		if (c.param("content").trim().isEmpty())
			return c.status("Failure");
		List<Map<String, Object>> feedback = c.store().list("home", "feedback");
		feedback.add(Call.row("id", Store.nextId(feedback), "uid", c.intParam("uid"), "device", c.device(),
				"content", c.param("content"), "time", System.currentTimeMillis()));
		return c.status("Success");
	}

	/** The latest version (largest VersionCode). */
	private String checkVersion(Call c) {
		Map<String, Object> latest = null;
		for (Map<String, Object> v : c.store().<Map<String, Object>>list("home", "versions")) {
			if (latest == null || Store.toInt(v.get("VersionCode")) > Store.toInt(latest.get("VersionCode")))
				latest = v;
		}
		if (latest == null)
			return c.dataIsNull();
		return c.data(Collections.singletonList(Call.row("status", "Success", "VersionCode", Store.text(latest.get("VersionCode")),
				"VersionName", latest.get("VersionName"), "Content", latest.get("Content"), "Url", latest.get("Url"))));
	}

	/** about.aspx: the "about" text and what each version brought, newest first. */
	private String aboutPage(Call c) {
		StringBuilder b = new StringBuilder();
		b.append("<p>").append(Call.esc(c.store().seed("home").get("about"))).append("</p>");
		List<Map<String, Object>> versions = c.store().list("home", "versions");
		for (int i = versions.size() - 1; i >= 0; i--) {
			Map<String, Object> v = versions.get(i);
			b.append("<h2>V").append(Call.esc(v.get("VersionName"))).append("</h2><p>")
					.append(Call.esc(v.get("Content")).replace("\n", "<br>")).append("</p>");
		}
		return Call.html("关于我们", b.toString());
	}

	/** The page of the module (or 网事/现场 entry) whose outerPath is this host and path. */
	private String modulePage(Call c) {
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(c.store().<Map<String, Object>>list("home", "modules"));
		all.addAll(c.store().<Map<String, Object>>list("home", "zgws"));
		for (Map<String, Object> m : all) {
			if (hostPath(Store.text(m.get("outerPath"))).equalsIgnoreCase(c.host() + c.path()))
				return Call.html(Store.text(m.get("name")), "<p>" + Call.esc(m.get("intro")) + "</p>");
		}
		return Call.html("页面不存在", "");
	}

	/** adv.aspx?id=: the ad's picture and text. */
	private String advPage(Call c) {
		Map<String, Object> ad = Store.find(c.store().<Map<String, Object>>list("home", "adverts"), "id", c.intParam("id"));
		if (ad == null)
			return Call.html("页面不存在", "");
		return Call.html(Store.text(ad.get("Title")),
				"<img src=\"" + Call.esc(ad.get("ImgUrl")) + "\" width=\"100%\"><p>" + Call.esc(ad.get("text")) + "</p>");
	}

	/** "http://host/path?q" -> "host/path"; "" for an empty or bad URL. */
	static String hostPath(String url) {
		try {
			URI u = new URI(url);
			return u.getHost() == null ? "" : u.getHost() + u.getPath();
		} catch (Exception e) {
			return "";
		}
	}
}
