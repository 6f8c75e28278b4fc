/*
 * Test data for the member-card tests: a fresh user id per test (the stand-in keeps its cards for
 * the whole JVM), that user signed in, and cards put straight into the stand-in's wallet.
 */
package net.dravator.hangning.membercard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.dravator.TestHost;
import net.dravator.haining.net.entity.UserLoginEntity;
import net.dravator.haining.user.UserCenter;
import standin.Call;
import standin.Store;

final class Cards {

	private static int nextUid = 91000;

	private Cards() {
	}

	/** A user id no other test uses, signed in. */
	static synchronized int signIn() {
		UserLoginEntity user = new UserLoginEntity();
		user.setId(nextUid++);
		user.setNickName("持卡人" + user.getId());
		UserCenter.getIns().setSelfEntity(user);
		return user.getId();
	}

	static void signOut() {
		UserCenter.getIns().setSelfEntity(null);
	}

	/** Puts the shop's card into the user's wallet on the stand-in; returns its card number. */
	static String give(int uid, int shopId, String realName) {
		Store store = TestHost.server().store();
		synchronized (store) {
			List<Map<String, Object>> cards = store.list("cards", "cards");
			int id = Store.nextId(cards);
			cards.add(Call.row("id", id, "Cid", String.valueOf(88000000 + id), "Uid", uid, "ShopID", shopId, "RealName", realName));
			return String.valueOf(88000000 + id);
		}
	}

	/** The user's cards on the stand-in. */
	static List<Map<String, Object>> of(int uid) {
		Store store = TestHost.server().store();
		synchronized (store) {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> card : store.<Map<String, Object>>list("cards", "cards")) {
				if (Store.text(card.get("Uid")).equals(String.valueOf(uid)))
					l.add(card);
			}
			return l;
		}
	}

	/** The shop's Name or Addr as the stand-in gives it: from the shop area if it has the shop, else from the card offer. */
	@SuppressWarnings("unchecked")
	static String shop(int shopId, String key) {
		Store store = TestHost.server().store();
		synchronized (store) {
			Object shops = store.seed("shops").get("shops");
			Map<String, Object> shop = shops instanceof List ? Store.find((List<Map<String, Object>>) shops, "id", shopId) : null;
			if (shop != null && shop.get(key) != null)
				return Store.text(shop.get(key));
			return Store.text(Store.find(store.list("cards", "offers"), "ShopID", shopId).get(key));
		}
	}
}
