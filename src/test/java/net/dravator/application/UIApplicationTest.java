/*
 * Checks UIApplication's start-up and location flow. After TestHost.phone() the image cache
 * directory exists and latitude reads "0". A last known location and a geocoder address are then
 * supplied and the location client is started. The test waits until latitude changes, then checks
 * latitude, longitude and the address line.
 */
package net.dravator.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.location.Address;
import com.baidu.location.LocationClient;
import net.dravator.TestHost;
import net.dravator.base.FilePathUtil;

@RunWith(RobolectricTestRunner.class)
public class UIApplicationTest {

	@Test
	public void startsWithImageCacheAndTakesALocationFix() {
		TestHost.phone();
		UIApplication app = UIApplication.getInstance();
		assertTrue(new File(FilePathUtil.CACHE_IMG_DIR).isDirectory());
		assertEquals("0", app.getLatitude());

		TestHost.locate(30.5107, 120.6808);
		Address address = new Address(Locale.CHINA);
		address.setAddressLine(0, "浙江省海宁市海洲街道");
		shadowOf(LocationClient.geocoder(app)).setFromLocation(Collections.singletonList(address));
		app.mLocationClient.start();

		// Waiting for latitude to leave "0" works because "0" is what the app reported before any
		// fix.
		TestHost.idleUntil(() -> !"0".equals(app.getLatitude()));
		assertEquals("30.5107", app.getLatitude());
		assertEquals("120.6808", app.getLongitude());
		assertEquals("浙江省海宁市海洲街道", app.getAddress());
	}
}
