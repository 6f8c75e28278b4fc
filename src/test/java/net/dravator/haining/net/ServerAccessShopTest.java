package net.dravator.haining.net;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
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
		return new JSONObject(reply).getJSONArray("data").getJSONObject(i);
	}

	@Test
	public void shopListPhotosAndTypesComeFromTheStandIn() throws Exception {
		TestHost.phone();
		ServerAccess.getIns().wsShopList(1, 1, 30.5078, 120.6852, "", 1, callback);
		ServerAccess.getIns().wsShopPhoto(2, 1, callback);
		ServerAccess.getIns().wsShopType(3, 1, callback);
		ServerAccess.getIns().wsShopType(4, "2", callback);
		TestHost.idleUntil(() -> replies.size() == 4);

		// 美食 with its sub-types, nearest to 潮城火锅 first
		assertEquals(3, entities.get(1).size());
		assertEquals("Success", ((BaseEntity) entities.get(1).get(0)).getStatus());
		assertEquals("潮城火锅", row(replies.get(1), 0).getString("Name"));
		assertEquals("0m", row(replies.get(1), 0).getString("Distance"));
		// shop 1's photos, latest first
		assertEquals(2, entities.get(2).size());
		assertEquals(2, row(replies.get(2), 0).getInt("id"));
		// sub-types of 美食
		JSONArray sub = new JSONObject(replies.get(3)).getJSONArray("data");
		assertEquals(3, sub.length());
		assertEquals("火锅", sub.getJSONObject(0).getString("Name"));
		// the shops user 2 signed in at
		UserDynamicEntity sign = (UserDynamicEntity) entities.get(4).get(0);
		assertEquals(105004, sign.getAttribute());
		assertEquals(1, sign.getPid());
		assertEquals("海宁老街羊肉面馆", sign.getPName());
	}
}
