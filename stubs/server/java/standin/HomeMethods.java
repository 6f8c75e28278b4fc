/*
 * Stand-in server, home area (seed/home.json): start image, home modules, ads, the 网事/现场 pair,
 * the version check, and the WAP pages those point at (web modules' outerPath, ad pages).
 */
package standin;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class HomeMethods implements Area {

	/** HomePageEntity fields. */
	static final String[] MODULE_KEYS = { "attribute", "id", "imgUrl", "isOuter", "name", "outerPath", "status" };

	@Override
	public void register(StandInServer s) {
		s.method("wsStartImage", this::startImage);
		s.method("wsHomePage", c -> c.data(Call.pickAll(homeModules(c), MODULE_KEYS)));
		s.method("wsAdver", c -> c.data(Call.pickAll(c.store().<Map<String, Object>>list("home", "adverts"), "Title", "ImgUrl", "WebUrl", "IsOut")));
		s.method("wsGetZgwsAndWzcx", c -> c.data(Call.pickAll(c.store().<Map<String, Object>>list("home", "zgws"), MODULE_KEYS)));
		s.method("wsSysCheckVersion", this::checkVersion);
		// 网页模块与网事/现场的页面
		List<Map<String, Object>> outer = new ArrayList<Map<String, Object>>(s.store().<Map<String, Object>>list("home", "modules"));
		outer.addAll(s.store().<Map<String, Object>>list("home", "zgws"));
		for (Map<String, Object> m : outer) {
			String path = hostPath(Store.text(m.get("outerPath")));
			if (!path.isEmpty())
				s.page(path, this::modulePage);
		}
		s.page("ws.portal.example/wap/adv.aspx", this::advPage);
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

	/**
	 * The modules on the home grid, in grid order: "home" holds their ids. The same for every
	 * device until subscriptions are kept per device (header strUid).
	 */
	List<Map<String, Object>> homeModules(Call c) {
		List<Map<String, Object>> modules = c.store().list("home", "modules");
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Object id : c.store().list("home", "home")) {
			Map<String, Object> m = Store.find(modules, "id", id);
			if (m != null)
				l.add(m);
		}
		return l;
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
