/*
 * Stand-in server, user area (seed/users.json): wsUserLogin against the users it holds.
 */
package standin;

import java.util.Collections;
import java.util.Map;

public class UserMethods implements Area {

	/** UserLoginEntity fields besides status. */
	static final String[] USER_KEYS = { "id", "NickName", "HeadImg", "Rank", "Signature", "Fans", "Attention", "Landlord", "Badge", "Exp", "UpperExp" };

	@Override
	public void register(StandInServer s) {
		s.method("wsUserLogin", this::login);
	}

	/** account + password -> "ok" with the user's fields, else "LogonFailed"; keeps the position sent. */
	private String login(Call c) {
		Map<String, Object> u = Store.find(c.store().list("users", "users"), "account", c.param("account"));
		if (u == null || !Store.text(u.get("password")).equals(c.param("password")))
			return c.status("LogonFailed");
		// "0" until the phone has a fix
		if (!c.param("lat").isEmpty() && !c.param("lat").equals("0")) {
			u.put("lat", c.param("lat"));
			u.put("lng", c.param("lng"));
		}
		Map<String, Object> row = Call.row("status", "ok");
		row.putAll(Call.pick(u, USER_KEYS));
		return c.data(Collections.singletonList(row));
	}
}
