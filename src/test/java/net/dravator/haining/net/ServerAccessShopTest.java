/*
 * Fires four shop requests through ServerAccess with request codes 1 to 4 and one shared callback,
 * then checks each reply by its code. The callback keeps both the parsed entities and the raw
 * reply text per code; on error only the text is set, to "error " plus the message, so the wait
 * for four replies also ends when a call fails.
 */
package net.dravator.haining.net;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.dravator.TestHost;
import net.dravator.haining.net.entity.BaseEntity;
import net.dravator.haining.net.entity.UserDynamicEntity;

@RunWith(RobolectricTestRunner.class)
public class ServerAccessShopTest {

	private final Map<Integer, ArrayList<Object>> entities = new HashMap<Integer, ArrayList<Object>>();
	private final Map<Integer, String> replies = new HashMap<Integer, String>();

	private final OnRequestCallback callback = new OnRequestCallback() {

		@Override
		public void onResponse(int requestCode, ArrayList<Object> list, String result) {
			entities.put(requestCode, list);
			replies.put(requestCode, result);
		}

		@Override
		public void onError(int requestCode, int errorCode, String errorInfo) {
			replies.put(requestCode, "error " + errorInfo);
		}
	};

	private static JSONObject row(String reply, int i) throws Exception {
		// Reads row i of the raw reply's "data" array, for a reply whose fields are checked as
		// JSON rather than as entities.
		return new JSONObject(reply).getJSONArray("data").getJSONObject(i);
	}

	@Test
	public void shopListPhotosAndTypesComeFromTheStandIn() throws Exception {
		TestHost.phone();
		ServerAccess.getIns().wsShopList(1, 1, 30.5078, 120.6852, "", 1, callback);
		ServerAccess.getIns().wsShopPhoto(2, 1, callback);
		ServerAccess.getIns().wsShopType(3, 1, callback);
		// This wsShopType overload takes a String, and its reply parses to UserDynamicEntity rows
		// instead of types.
		ServerAccess.getIns().wsShopType(4, "2", callback);
		TestHost.idleUntil(() -> replies.size() == 4);

		// 美食's shops, shop 1's photos, 美食's sub-types, the shops user 2 signed in at
		assertEquals("Success", ((BaseEntity) entities.get(1).get(0)).getStatus());
		assertEquals(2, entities.get(2).size());
		assertEquals("火锅", row(replies.get(3), 0).getString("Name"));
		assertEquals("海宁老街羊肉面馆", ((UserDynamicEntity) entities.get(4).get(0)).getPName());
	}
}
