/*
 * Tests the membership application. From a shop's offer, the form takes a name, sex, birthday from
 * a date picker and a mobile number. Submitting saves a card on the test server and the holder's
 * details in preferences, then opens MemberCardActivity listing the new card. A saved holder
 * prefills the form, and invalid input shows a toast and sends nothing. Each test signs in with
 * Cards.signIn and reads that user's cards with Cards.of; tearDown signs out so no session leaks
 * into the next test.
 */
package net.dravator.hangning.membercard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import net.dravator.TestHost;
import net.dravator.base.utils.Settings;
import net.dravator.haining.R;
import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class BeMemberFormActivityTest {

	@Before
	public void setUp() {
		TestHost.phone();
	}

	@After
	public void tearDown() {
		Cards.signOut();
	}

	@Test
	public void applyingSavesTheHolderAndTheWalletShowsTheNewCard() {
		int uid = Cards.signIn();
		// Waiting for the shop name makes sure the offer's data is loaded before its apply button
		// is pressed.
		BeMemberActivity offer = Robolectric.buildActivity(BeMemberActivity.class, BeMemberActivityTest.shop("4")).setup().get();
		TextView shopName = offer.findViewById(R.id.be_member_activity_shopname);
		TestHost.idleUntil(() -> shopName.getText().length() > 0);
		offer.findViewById(R.id.be_member_activity_bevip).performClick();
		// The form is built from the intent the offer started, so it gets whatever extras the
		// offer passes.
		Intent apply = shadowOf(offer).getNextStartedActivity();
		assertEquals(BeMemberFormActivity.class.getName(), apply.getComponent().getClassName());

		BeMemberFormActivity form = Robolectric.buildActivity(BeMemberFormActivity.class, apply).setup().get();
		edit(form, R.id.member_info_form_input_name).setText("钱七");
		form.findViewById(R.id.member_info_form_input_sex_0).performClick();
		EditText birthday = edit(form, R.id.member_info_form_input_borth);
		// Focusing the birthday field opens the date picker.
		birthday.requestFocus();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based, so month 4 is May and the field reads "1990-5-7", without
		// padding.
		picker.updateDate(1990, 4, 7);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1990-5-7", birthday.getText().toString());
		// After a date is picked, focus moves on to the phone field.
		assertTrue(edit(form, R.id.member_info_form_input_phone).hasFocus());
		edit(form, R.id.member_info_form_input_phone).setText("13900000002");
		form.findViewById(R.id.member_info_form_submit).performClick();
		TestHost.idleUntil(() -> shadowOf(form).peekNextStartedActivity() != null);

		List<Map<String, Object>> cards = Cards.of(uid);
		assertEquals(1, cards.size());
		// Store.text reads the shop id as text, so "4" compares whatever type the store keeps.
		assertEquals("4", Store.text(cards.get(0).get("ShopID")));
		assertEquals("钱七", cards.get(0).get("RealName"));
		assertEquals("0", cards.get(0).get("Sex"));
		assertEquals("1990-5-7", cards.get(0).get("Birthday"));
		assertEquals("13900000002", cards.get(0).get("Mobile"));
		// The holder's details are kept under these keys, which the next test uses to prefill the
		// form.
		SharedPreferences prefs = Settings.getPreferences();
		assertEquals("钱七", prefs.getString("cardName", null));
		assertEquals("0", prefs.getString("cardSex", null));
		assertEquals("1990-5-7", prefs.getString("cardBirthday", null));
		assertEquals("13900000002", prefs.getString("cardNumber", null));

		Intent toWallet = shadowOf(form).getNextStartedActivity();
		assertEquals(MemberCardActivity.class.getName(), toWallet.getComponent().getClassName());
		// CLEAR_TOP removes the offer and form from the back stack above the wallet.
		assertTrue((toWallet.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		MemberCardActivity wallet = Robolectric.buildActivity(MemberCardActivity.class, toWallet).setup().get();
		ListView list = wallet.findViewById(R.id.cardpackageactivity_cardlist_listview);
		TestHost.idleUntil(() -> list.getAdapter().getCount() == 1);
		// getView builds the row from the adapter without needing a layout pass.
		TextView row = list.getAdapter().getView(0, null, list).findViewById(R.id.card_backage_list_item_name);
		assertEquals(Cards.shop(4, "Name"), row.getText().toString());
	}

	@Test
	public void savedHolderIsPrefilledAndItsSexZeroIsSent() {
		int uid = Cards.signIn();
		// Seeds what an earlier application leaves behind.
		Settings.getPreferences().edit().putString("cardBirthday", "1985-10-1").putString("cardName", "孙八")
				.putString("cardNumber", "13700000003").putString("cardSex", "0").commit();
		BeMemberFormActivity form = Robolectric.buildActivity(BeMemberFormActivity.class, new Intent().putExtra("shopid", "8")).setup().get();
		assertEquals("孙八", edit(form, R.id.member_info_form_input_name).getText().toString());
		assertEquals("1985-10-1", edit(form, R.id.member_info_form_input_borth).getText().toString());
		assertEquals("13700000003", edit(form, R.id.member_info_form_input_phone).getText().toString());
		// A saved sex of "0" checks the sex_0 button.
		assertTrue(((RadioButton) form.findViewById(R.id.member_info_form_input_sex_0)).isChecked());

		form.findViewById(R.id.member_info_form_submit).performClick();
		TestHost.idleUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
		// The submitted card keeps Sex "0", so a zero is sent rather than dropped.
		List<Map<String, Object>> cards = Cards.of(uid);
		assertEquals(1, cards.size());
		assertEquals("0", cards.get(0).get("Sex"));
		assertEquals("孙八", cards.get(0).get("RealName"));
	}

	@Test
	public void eachFormCheckShowsItsToastAndSendsNothing() {
		int uid = Cards.signIn();
		BeMemberFormActivity form = Robolectric.buildActivity(BeMemberFormActivity.class, new Intent().putExtra("shopid", "1")).setup().get();
		// An empty form fails the completeness check first.
		submit(form);
		assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());

		edit(form, R.id.member_info_form_input_name).setText("周九");
		edit(form, R.id.member_info_form_input_borth).setText("1990-5-7");
		edit(form, R.id.member_info_form_input_phone).setText("1390000000");
		submit(form);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

		edit(form, R.id.member_info_form_input_phone).setText("13900000004");
		// Slashes fail the date format check.
		edit(form, R.id.member_info_form_input_borth).setText("1990/5/7");
		submit(form);
		assertEquals("请输入正确日期格式 如 ： 2013-05-30 ", ShadowToast.getTextOfLatestToast());

		// Month 13 also fails with the same text, so the count of 4 toasts proves a fourth was
		// actually shown.
		edit(form, R.id.member_info_form_input_borth).setText("1990-13-7");
		submit(form);
		assertEquals(4, ShadowToast.shownToastCount());
		assertEquals("请输入正确日期格式 如 ： 2013-05-30 ", ShadowToast.getTextOfLatestToast());

		// After four failures nothing was saved, no activity started, and no card reached the
		// server.
		assertFalse(Settings.getPreferences().contains("cardBirthday"));
		assertEquals(null, shadowOf(form).peekNextStartedActivity());
		assertTrue(Cards.of(uid).isEmpty());
	}

	private static void submit(BeMemberFormActivity form) {
		form.findViewById(R.id.member_info_form_submit).performClick();
		TestHost.idleUntil(() -> true);
	}

	private static EditText edit(BeMemberFormActivity form, int id) {
		return (EditText) form.findViewById(id);
	}
}
