/*
 * Stand-in server, member cards (seed/cards.json): cards per user and each shop's card offer; the card
 * shop pages are the shop area's list and search pages with IsMember=1.
 * "offers" holds one card offer per shop (ShopID); "cards" the cards users hold. A shop's name and
 * address come from the shop area (seed/shops.json, "id", "Name", "Addr") when it has the shop, else
 * from the offer.
 */
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.dravator.haining.net.NetConfig;

public class CardMethods implements Area {

	/** ShopCardInfo fields besides status. */
	static final String[] OFFER_KEYS = { "Name", "Addr", "CardImgUrl", "MemberInfo", "MemberMemo" };

	@Override
	public void register(StandInServer s) {
		s.method("wsGetUserShopCard", this::userCards);
		s.method("wsDeleteUserShopCard", this::deleteCard);
		s.method("wsGetShopCardByID", this::shopCard);
		s.method("wsAddUserShopCard", this::addCard);
	}

	/** Uid + CurrPage: the user's cards, newest first, 20 a page; none -> DataIsNull. */
	private String userCards(Call c) {
		List<Map<String, Object>> cards = c.store().list("cards", "cards");
		List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
		for (int i = cards.size() - 1; i >= 0; i--) {
			Map<String, Object> card = cards.get(i);
			if (Store.text(card.get("Uid")).equals(c.param("Uid")))
				mine.add(card);
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> card : c.page(mine, c.intParam("CurrPage"), NetConfig.PAGE_SIZE)) {
			Map<String, Object> offer = offer(c, card.get("ShopID"));
			if (offer == null)
				continue;
			rows.add(Call.row("Cid", Store.text(card.get("Cid")), "ShopID", Store.text(card.get("ShopID")),
					"ShopName", shopText(c, offer, "Name"), "Addr", shopText(c, offer, "Addr"), "TypeID", Store.text(offer.get("TypeID")),
					"CardImgUrl", offer.get("CardImgUrl"), "MemberInfo", offer.get("MemberInfo"), "MemberMemo", offer.get("MemberMemo"),
					"RealName", card.get("RealName")));
		}
		return rows.isEmpty() ? c.dataIsNull() : c.data(rows);
	}

	/** Uid + CardID: removes that card of the user. */
	private String deleteCard(Call c) {
		List<Map<String, Object>> cards = c.store().list("cards", "cards");
		for (Map<String, Object> card : cards) {
			if (Store.text(card.get("Cid")).equals(c.param("CardID")) && Store.text(card.get("Uid")).equals(c.param("Uid"))) {
				cards.remove(card);
				return c.status("Success");
			}
		}
		return c.status("Failure");
	}

	/** ShopID: the shop's card offer; a shop without one -> DataIsNull. */
	private String shopCard(Call c) {
		Map<String, Object> offer = offer(c, c.param("ShopID"));
		if (offer == null)
			return c.dataIsNull();
		return c.data(Collections.singletonList(offerRow(c, offer)));
	}

	/** Uid, ShopID, RealName, Sex, Birthday, Mobile: the shop's card into the user's wallet (one per shop). */
	private String addCard(Call c) {
		Map<String, Object> offer = offer(c, c.param("ShopID"));
		if (offer == null)
			return c.dataIsNull();
		List<Map<String, Object>> cards = c.store().list("cards", "cards");
		Map<String, Object> card = null;
		for (Map<String, Object> m : cards) {
			if (Store.text(m.get("Uid")).equals(c.param("Uid")) && Store.text(m.get("ShopID")).equals(Store.text(offer.get("ShopID"))))
				card = m;
		}
		if (card == null) {
			int id = Store.nextId(cards);
			card = Call.row("id", id, "Cid", String.valueOf(88000000 + id), "Uid", c.param("Uid"), "ShopID", offer.get("ShopID"));
			cards.add(card);
		}
		card.put("RealName", c.param("RealName"));
		card.put("Sex", c.param("Sex"));
		card.put("Birthday", c.param("Birthday"));
		card.put("Mobile", c.param("Mobile"));
		return c.data(Collections.singletonList(offerRow(c, offer)));
	}

	private static Map<String, Object> offer(Call c, Object shopId) {
		return Store.find(c.store().list("cards", "offers"), "ShopID", shopId);
	}

	private static Map<String, Object> offerRow(Call c, Map<String, Object> offer) {
		Map<String, Object> row = Call.row("status", "Success");
		row.putAll(Call.pick(offer, OFFER_KEYS));
		row.put("Name", shopText(c, offer, "Name"));
		row.put("Addr", shopText(c, offer, "Addr"));
		return row;
	}

	/** The shop's Name or Addr from the shop area if it has the shop, else the offer's. */
	@SuppressWarnings("unchecked")
	private static String shopText(Call c, Map<String, Object> offer, String key) {
		Object shops = c.store().seed("shops").get("shops");
		Map<String, Object> shop = shops instanceof List ? Store.find((List<Map<String, Object>>) shops, "id", offer.get("ShopID")) : null;
		return Store.text(shop != null && shop.get(key) != null ? shop.get(key) : offer.get(key));
	}
}
