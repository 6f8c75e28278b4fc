/*
 * Exercises AddShopActivity's form. Required fields are checked in order when the title-bar button
 * is pressed. The type comes from a list loaded on first use. The address is filled by a round
 * trip through SelectAddrMapActivity, whose geocoder shadow is given a fixed result. A successful
 * submit is checked in the shops list of the server's Store and on the nearby page for the chosen
 * type and position.
 */
package net.dravator.haining.tradingarea.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.location.Address;
import android.widget.EditText;
import android.widget.TextView;
import com.baidu.location.LocationClient;
import net.dravator.TestHost;
import net.dravator.haining.R;
import net.dravator.haining.net.NetConfig;
import net.dravator.map.SelectAddrMapActivity;
import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class AddShopActivityTest {

	private AddShopActivity activity;

	@Before
	public void setUp() {
		TestHost.phone();
		activity = Robolectric.buildActivity(AddShopActivity.class).setup().get();
	}

	private void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Returns the newest toast, which is still the previous one if this click raised none.
	 */
	private String submit() {
		activity.findViewById(R.id.ivTitleRight).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Opens the type list (loaded on first use) and picks the item. */
	private void pickType(int which) {
		// The first tap may show a loading dialog before the list arrives.
		activity.findViewById(R.id.tvTypeInfo).performClick();
		// the loading dialog is an AlertDialog too: wait for the list
		TestHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		// Only taken once the newest dialog is the list itself, not a ProgressDialog.
		AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(types).clickOnItem(which);
	}

	@Test
	public void addedShopWithItsMapAddressShowsInItsTypeList() throws Exception {
		String name = "新开茶馆" + System.nanoTime();
		type(R.id.etShopName, name);
		// List item 1 is saved below as typeid "2".
		pickType(1);
		assertEquals("休闲娱乐", ((TextView) activity.findViewById(R.id.tvTypeInfo)).getText().toString());

		// 地图选址: the map centres on the phone's fix; its address comes back
		TestHost.locate(30.5140, 120.6880);
		Address address = new Address(Locale.CHINA);
		address.setAddressLine(0, "浙江省海宁市工人路9号");
		// The geocoder shadow answers this one address for any location the map asks about.
		shadowOf(LocationClient.geocoder(TestHost.phone())).setFromLocation(Collections.singletonList(address));
		activity.findViewById(R.id.ivgetLocation).performClick();
		// The map is started for a result; its intent is reused to build the map screen and to
		// answer the form.
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(SelectAddrMapActivity.class.getName(), pick.intent.getComponent().getClassName());
		SelectAddrMapActivity map = Robolectric.buildActivity(SelectAddrMapActivity.class, pick.intent).setup().get();
		// Waits until the map is centred on the phone's location: 30.5140 degrees is 30514000 in
		// microdegrees.
		TestHost.idleUntil(() -> map.mMapView.getMapCenter().getLatitudeE6() == 30514000);
		map.findViewById(R.id.base_map_top_sure).performClick();
		TestHost.idleUntil(map::isFinishing);
		// The map's result is handed back by hand, since the map was built here as a separate
		// activity.
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(map).getResultIntent());
		assertEquals("浙江省海宁市工人路9号", ((EditText) activity.findViewById(R.id.etAddress)).getText().toString());

		type(R.id.etPhone, "0573-87123456");
		activity.findViewById(R.id.ivTitleRight).performClick();
		// Submission is asynchronous, so the test waits for the success toast before reading the
		// Store.
		TestHost.idleUntil(() -> "添加成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(activity.isFinishing());
		Map<String, Object> shop = ShopHost.last("shops", "shops");
		assertEquals(name, shop.get("Name"));
		assertEquals("2", Store.text(shop.get("typeid")));
		// Lat is saved from the location as "30.514", without the trailing zero.
		assertEquals("30.514", shop.get("Lat"));

		// The shop must be listed on the nearby page for type "2" at the same coordinates.
		assertTrue(ShopHost.page(String.format(NetConfig.SurroundUrl, "2", "30.5140", "120.6880")).contains(name));
	}

	@Test
	public void checksEachField() {
		// Each step fills one more field, and the next toast names the next missing one; the order
		// is name, type, address, phone.
		assertEquals("请输入商家名称", submit());
		type(R.id.etShopName, "无类型的店");
		assertEquals("请选择商家类型", submit());
		pickType(0);
		assertEquals("请输入商家地址", submit());
		type(R.id.etAddress, "海宁市");
		assertEquals("请输入联系电话", submit());
		// No failed check closes the form.
		assertFalse(activity.isFinishing());
	}
}
