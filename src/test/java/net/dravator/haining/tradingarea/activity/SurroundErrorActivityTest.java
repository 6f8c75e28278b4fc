/*
 * Drives the shop-correction screen through Robolectric. Each test creates a shop with ShopHost
 * and opens SurroundErrorActivity with that shop's id, tag, attribute and name as extras, then
 * fills its edit fields and taps the title-bar right button. A successful send is awaited by
 * idling until the success toast shows, and the stored report is then read back as the newest row
 * of ShopHost's shops/errors collection. A refused send is checked by the toast text that submit
 * returns. An empty tag gives the name, address and phone form, and the tag "other" gives the
 * free-text form.
 */
package net.dravator.haining.tradingarea.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import net.dravator.TestHost;
import net.dravator.haining.R;

@RunWith(RobolectricTestRunner.class)
public class SurroundErrorActivityTest {

	@Before
	public void setUp() {
		TestHost.phone();
	}

	/**
	 * The title and shopname extras carry the same name. setup() takes the activity through
	 * create, start and resume, so its views exist before the test types into them.
	 */
	private SurroundErrorActivity open(String id, String tag, String attribute, String name) {
		Intent intent = new Intent(TestHost.phone(), SurroundErrorActivity.class);
		intent.putExtra("title", name);
		intent.putExtra("id", id);
		intent.putExtra("tag", tag);
		intent.putExtra("attribute", attribute);
		intent.putExtra("shopname", name);
		return Robolectric.buildActivity(SurroundErrorActivity.class, intent).setup().get();
	}

	private static void type(SurroundErrorActivity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Reads the toast straight after the click, which suits the validation checks here. The
	 * successful sends in this class idle until their toast appears instead.
	 */
	private static String submit(SurroundErrorActivity a) {
		a.findViewById(R.id.ivTitleRight).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void sendsTheCorrectedNameAddressAndPhone() {
		String id = ShopHost.newShop("旧名小吃", 12);
		SurroundErrorActivity a = open(id, "", "2", "旧名小吃");
		type(a, R.id.etsurroudName, "新名小吃");
		type(a, R.id.etsurroudAddress, "海宁市硖石街道新路1号");
		type(a, R.id.etsurroudPhone, "13900001111");
		a.findViewById(R.id.ivTitleRight).performClick();
		// Lets the looper run until the success toast shows, then checks that the activity
		// finished itself.
		TestHost.idleUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(a.isFinishing());

		// The newest error report must carry the edited name, not the one passed in the intent,
		// and the attribute extra unchanged.
		Map<String, Object> report = ShopHost.last("shops", "errors");
		assertEquals(id, String.valueOf(report.get("shopid")));
		assertEquals("新名小吃", report.get("shopname"));
		assertEquals("2", report.get("attribute"));
		assertEquals("海宁市硖石街道新路1号", report.get("address"));
		assertEquals("13900001111", report.get("phone"));
	}

	@Test
	public void checksEachFieldAndThePhone() {
		String id = ShopHost.newShop("待纠错商家", 12);
		SurroundErrorActivity a = open(id, "", "1", "待纠错商家");
		// Validation goes in form order: name, address, phone, then phone format. Each step fills
		// one more field, and "12345" fills the phone field yet is still rejected as a phone
		// number.
		assertEquals("请输入商户或地点名", submit(a));
		type(a, R.id.etsurroudName, "待纠错商家");
		assertEquals("请输入地址", submit(a));
		type(a, R.id.etsurroudAddress, "海宁市");
		assertEquals("请输入电话", submit(a));
		type(a, R.id.etsurroudPhone, "12345");
		assertEquals("请输入正确的电话!", submit(a));
		assertFalse(a.isFinishing());
		Map<String, Object> last = ShopHost.last("shops", "errors");
		// Nothing may be stored for this shop: either no error report exists, or the newest one
		// belongs to another shop.
		assertTrue(last == null || !id.equals(String.valueOf(last.get("shopid"))));
	}

	@Test
	public void otherErrorNeedsAFreeText() {
		String id = ShopHost.newShop("其他错误商家", 12);
		SurroundErrorActivity a = open(id, "other", "3", "其他错误商家");
		assertEquals("请输入内容", submit(a));
		type(a, R.id.etotherContent, "已经搬走了");
		// The counter works from a limit of 140: five characters typed leaves 135.
		assertEquals("还可输入135个字", ((TextView) a.findViewById(R.id.tvshowinfo)).getText().toString());
		a.findViewById(R.id.ivTitleRight).performClick();
		TestHost.idleUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, Object> report = ShopHost.last("shops", "errors");
		assertEquals("已经搬走了", report.get("content"));
		assertEquals("其他错误商家", report.get("shopname"));
	}
}
