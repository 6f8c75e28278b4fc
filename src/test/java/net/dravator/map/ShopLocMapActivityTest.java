/*
 * Tests two map screens: ShopLocMapActivity centres on the la and lo extras with one marker and
 * hides the top bar and centre icon, while SelectAddrMapActivity centres on the fix from
 * TestHost.locate and on confirm returns the geocoded address line of its centre, or shows a toast
 * when the geocoder finds none. Coordinates are compared as integer E6 values, so 30.5121 becomes
 * 30512100 and 120.6795 becomes 120679500.
 */
package net.dravator.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.view.View;
import com.baidu.location.LocationClient;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import net.dravator.TestHost;
import net.dravator.haining.R;

@RunWith(RobolectricTestRunner.class)
public class ShopLocMapActivityTest {

	@Test
	public void shopMapCentresOnTheShopWithOneMarker() {
		Intent intent = new Intent(TestHost.phone(), ShopLocMapActivity.class);
		intent.putExtra("la", 30.5121);
		intent.putExtra("lo", 120.6795);
		ShopLocMapActivity a = Robolectric.buildActivity(ShopLocMapActivity.class, intent).setup().get();
		assertEquals(30512100, a.mMapView.getMapCenter().getLatitudeE6());
		assertEquals(120679500, a.mMapView.getMapCenter().getLongitudeE6());
		assertEquals(1, a.mMapView.getOverlays().size());
		assertEquals(View.GONE, a.findViewById(R.id.base_map_top_layout).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.base_map_cener_icon).getVisibility());

		// moved away, the title button brings the shop back
		a.mMapView.getController().animateTo(new GeoPoint(30000000, 120000000));
		a.findViewById(R.id.ivTitleRight).performClick();
		assertEquals(30512100, a.mMapView.getMapCenter().getLatitudeE6());
		assertEquals(1, a.mMapView.getOverlays().size());
	}

	@Test
	public void mapCentresOnTheFixAndNamesItsCentre() {
		TestHost.phone();
		TestHost.locate(30.5230, 120.7010);
		Address address = new Address(Locale.CHINA);
		address.setAddressLine(0, "浙江省海宁市海宁大道201号");
		// The geocoder's shadow is set to answer any lookup with this single address.
		shadowOf(LocationClient.geocoder(TestHost.phone())).setFromLocation(Collections.singletonList(address));
		SelectAddrMapActivity a = Robolectric.buildActivity(SelectAddrMapActivity.class).setup().get();
		// Polls until the centre reaches the fix, 30.5230 as 30523000, since the fix arrives after
		// setup.
		TestHost.idleUntil(() -> a.mMapView.getMapCenter().getLatitudeE6() == 30523000);
		assertEquals(120701000, a.mMapView.getMapCenter().getLongitudeE6());

		a.findViewById(R.id.base_map_top_sure).performClick();
		TestHost.idleUntil(a::isFinishing);
		// Confirming finishes the activity with RESULT_OK and the address line in the "address"
		// extra.
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("浙江省海宁市海宁大道201号", shadowOf(a).getResultIntent().getStringExtra("address"));
	}

	@Test
	public void centreWithoutAnAddressCannotBeResolved() {
		TestHost.phone();
		TestHost.locate(30.5230, 120.7010);
		// An empty geocoder result makes confirm show a toast and leaves the activity open.
		shadowOf(LocationClient.geocoder(TestHost.phone())).setFromLocation(new ArrayList<Address>());
		SelectAddrMapActivity a = Robolectric.buildActivity(SelectAddrMapActivity.class).setup().get();
		a.findViewById(R.id.base_map_top_sure).performClick();
		TestHost.idleUntil(() -> "无法解析地址".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(false, a.isFinishing());
	}
}
