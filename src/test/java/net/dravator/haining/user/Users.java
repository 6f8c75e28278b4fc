/*
 * Test support: fresh users in the stand-in's store (so tests don't depend on each other), the
 * session a sign-in leaves, follows and trends.
 */
package net.dravator.haining.user;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.dravator.TestHost;
import net.dravator.base.utils.Encrypt;
import net.dravator.base.utils.Settings;
import net.dravator.haining.net.entity.UserLoginEntity;
import standin.Call;
import standin.Store;
import standin.UserMethods;

public final class Users {

	private Users() {
	}

	/** A new user: account "t<id>", password "pw<id>", at lat, lng (null: no position). */
	public static Map<String, Object> add(String nickName, String lat, String lng) {
		Store store = TestHost.server().store();
		synchronized (store) {
			List<Map<String, Object>> users = store.list("users", "users");
			int id = Store.nextId(users);
			Map<String, Object> u = Call.row("id", id, "account", "t" + id, "password", "pw" + id, "NickName", nickName,
					"HeadImg", "{base}/files/head/2.png", "Rank", 1, "Signature", "", "Landlord", 0, "Badge", 0, "Score", 0,
					"Exp", 0, "UpperExp", 100);
			if (lat != null) {
				u.put("lat", lat);
				u.put("lng", lng);
			}
			users.add(u);
			return u;
		}
	}

	public static int id(Map<String, Object> u) {
		return Store.toInt(u.get("id"));
	}

	/** What a sign-in as u leaves: the session and the saved name, password and uid. */
	public static void signIn(Map<String, Object> u) {
		UserLoginEntity e = new UserLoginEntity();
		e.setStatus("ok");
		e.setId(id(u));
		e.setNickName(Store.text(u.get("NickName")));
		UserCenter.getIns().setSelfEntity(e);
		Settings.getPreferences().edit().putString(UserCenter.USER_NAME, Store.text(u.get("account")))
				.putString(UserCenter.PASSWORD, Encrypt.encrypt(Store.text(u.get("password"))))
				.putInt(UserCenter.USER_ID, id(u)).commit();
	}

	/** Nobody signed in (the session outlives a test; preferences don't). */
	public static void signOut() {
		UserCenter.getIns().setSelfEntity(null);
	}

	public static void follow(Map<String, Object> a, Map<String, Object> b) {
		Store store = TestHost.server().store();
		synchronized (store) {
			store.<Map<String, Object>>list("users", "follows").add(Call.row("uid", id(a), "fid", id(b)));
		}
	}

	public static boolean follows(Map<String, Object> a, Map<String, Object> b) {
		Store store = TestHost.server().store();
		synchronized (store) {
			for (Map<String, Object> f : store.<Map<String, Object>>list("users", "follows")) {
				if (Store.toInt(f.get("uid")) == id(a) && Store.toInt(f.get("fid")) == id(b))
					return true;
			}
			return false;
		}
	}

	/** The user's trends as the stand-in holds them, oldest first. */
	public static List<Map<String, Object>> trends(Map<String, Object> u) {
		Store store = TestHost.server().store();
		synchronized (store) {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> t : store.<Map<String, Object>>list("users", "trends")) {
				if (Store.toInt(t.get("Uid")) == id(u))
					l.add(t);
			}
			return l;
		}
	}

	public static void trend(Map<String, Object> u, int attribute, Object... keyValues) {
		Store store = TestHost.server().store();
		synchronized (store) {
			UserMethods.addTrend(store, id(u), attribute, keyValues);
		}
	}

	/** The user's row as the stand-in holds it now. */
	public static Map<String, Object> stored(int id) {
		Store store = TestHost.server().store();
		synchronized (store) {
			return Store.find(store.<Map<String, Object>>list("users", "users"), "id", id);
		}
	}
}
