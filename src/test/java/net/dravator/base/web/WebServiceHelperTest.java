/*
 * Calls WebServiceHelper.GetResponse with the method name wsNoSuchMethod, null arguments and the
 * configured service URL, and expects null in return.
 */
package net.dravator.base.web;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.dravator.TestHost;
import net.dravator.haining.net.NetConfig;

@RunWith(RobolectricTestRunner.class)
public class WebServiceHelperTest {

	@Test
	public void unknownMethodGivesNull() {
		WebServiceHelper helper = WebServiceHelper.getInstance();
		TestHost.phone();
		assertNull(helper.GetResponse(NetConfig.NAME_SPACE, "wsNoSuchMethod", null, NetConfig.WEB_SERVICE_URL));
	}
}
