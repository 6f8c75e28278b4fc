/*
 * Stand-in server, push (seed/push.json): the push client id kept per device, the pushed messages
 * and whether this device can be pushed to.
 */
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PushMethods implements Area {

	@Override
	public void register(StandInServer s) {
		s.method("wsUpdateClientId", this::updateClientId);
		s.method("wsSysPushMessage", this::pushMessages);
		s.method("wsSysPushOnOff", this::pushOnOff);
	}

	/** Keeps clientId for this device (header strUid), replacing an earlier one. */
	private String updateClientId(Call c) {
		List<Map<String, Object>> clients = c.store().list("push", "clients");
		Map<String, Object> row = Store.find(clients, "device", c.device());
		if (row == null) {
			row = Call.row("device", c.device());
			clients.add(row);
		}
		row.put("clientId", c.param("clientId"));
		return c.status("Success");
	}

	/** The pushed messages, newest first (StartImageEntity: status, ImgUrl; with the PushEntity fields). */
	private String pushMessages(Call c) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : c.store().<Map<String, Object>>list("push", "messages")) {
			Map<String, Object> row = Call.row("status", "Success");
			row.putAll(Call.pick(m, "ImgUrl", "id", "attribute", "hasProg", "alert", "sendTime"));
			rows.add(row);
		}
		rows.sort((a, b) -> Store.text(b.get("sendTime")).compareTo(Store.text(a.get("sendTime"))));
		if (rows.isEmpty())
			return c.dataIsNull();
		return c.data(rows);
	}

	/** "on" when this device has given its client id (it can be pushed to), else "off". */
	private String pushOnOff(Call c) {
		boolean on = Store.find(c.store().<Map<String, Object>>list("push", "clients"), "device", c.device()) != null;
		return c.data(Collections.singletonList(Call.row("status", on ? "on" : "off", "ImgUrl", "")));
	}
}
