package net.dravator.base.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.dravator.TestHost;
import net.dravator.haining.net.NetConfig;

@RunWith(RobolectricTestRunner.class)
public class WebServiceHelperTest {

	private String login(String account, String password) {
		WebServiceHelper helper = WebServiceHelper.getInstance();
		helper.setHeader(NetConfig.getSoapHeader(TestHost.phone()));
		return helper.GetResponse(NetConfig.NAME_SPACE, "wsUserLogin",
				Arrays.asList(new BasicNameValuePair("account", account), new BasicNameValuePair("password", password),
						new BasicNameValuePair("lat", "0"), new BasicNameValuePair("lng", "0")),
				NetConfig.WEB_SERVICE_URL);
	}

	@Test
	public void soapCallReachesTheStandInThroughTheProxySetting() throws Exception {
		JSONObject user = new JSONObject(login("haining", "123456")).getJSONArray("data").getJSONObject(0);
		assertEquals("ok", user.getString("status"));
		assertEquals(1, user.getInt("id"));

		JSONObject refused = new JSONObject(login("haining", "wrong")).getJSONArray("data").getJSONObject(0);
		assertEquals("LogonFailed", refused.getString("status"));
	}

	@Test
	public void unknownMethodGivesNull() {
		WebServiceHelper helper = WebServiceHelper.getInstance();
		TestHost.phone();
		assertNull(helper.GetResponse(NetConfig.NAME_SPACE, "wsNoSuchMethod", null, NetConfig.WEB_SERVICE_URL));
	}
}
