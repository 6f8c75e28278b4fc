/*
 * ServerAccess push calls without a screen: wsSysPushMessage and wsSysPushOnOff from the stand-in.
 */
package net.dravator.haining.net;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.dravator.TestHost;
import net.dravator.haining.net.entity.StartImageEntity;
import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class ServerAccessPushTest {

	/** Keeps the reply list in got[i]. */
	private static OnRequestCallback into(List<?>[] got, int i) {
		return new OnRequestCallback() {
			@Override
			public void onResponse(int requestCode, ArrayList<Object> list, String msg) {
				// Each callback writes its own slot, so the two requests may answer in any order.
				got[i] = list;
			}

			@Override
			public void onError(int requestCode, int errorCode, String msg) {
				// Throwing turns any error reply into a test failure instead of leaving the slot
				// null.
				throw new AssertionError(msg);
			}
		};
	}

	@Test
	public void pushMessagesAndOnOffComeFromTheServer() {
		TestHost.phone();
		// The wait below holds until the server store lists a push client for TestHost.DEVICE_ID,
		// so the push calls run only after the registration is stored.
		ServerAccess.getIns().wsUpdateClientId("cid-onoff");
		TestHost.idleUntil(() -> {
			// The lookup holds the store's monitor, so it does not walk the list while code
			// synchronized on the same store changes it.
			synchronized (TestHost.server().store()) {
				return Store.find(TestHost.server().store().<Map<String, Object>>list("push", "clients"), "device", TestHost.DEVICE_ID) != null;
			}
		});
		List<?>[] got = new List<?>[2];
		ServerAccess.getIns().wsSysPushMessage(0, into(got, 0));
		ServerAccess.getIns().wsSysPushOnOff(0, into(got, 1));
		TestHost.idleUntil(() -> got[0] != null && got[1] != null);

		// One entity per stored push message; entry 0's image URL is the server base followed by
		// /files/push/tide.png.
		assertEquals(TestHost.server().store().list("push", "messages").size(), got[0].size());
		StartImageEntity newest = (StartImageEntity) got[0].get(0);
		assertEquals("Success", newest.getStatus());
		assertEquals(TestHost.server().base() + "/files/push/tide.png", newest.getImgUrl());
		assertEquals("on", ((StartImageEntity) got[1].get(0)).getStatus());
	}
}
