/*
 * Tests the card-holder form, which reads and writes holder details in Settings.getPreferences()
 * under cardName, cardNumber, cardSex and cardBirthday. Tests seed those keys, build
 * UserInfoActivity directly or through the wallet's button, submit the form, and check the latest
 * toast and the stored values. An invalid birthday gives a format hint plus a failure toast and
 * stores nothing.
 */
package net.dravator.hangning.membercard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import net.dravator.TestHost;
import net.dravator.base.utils.Settings;
import net.dravator.haining.R;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

	@Before
	public void setUp() {
		TestHost.phone();
	}

	@After
	public void tearDown() {
		Cards.signOut();
	}

	@Test
	public void holderInfoFromTheWalletIsEditedAndSavedLocally() {
		Cards.signIn();
		// commit writes synchronously, so the values are in place before the activity reads them
		// during setup.
		Settings.getPreferences().edit().putString("cardBirthday", "1985-10-1").putString("cardName", "孙八")
				.putString("cardNumber", "13700000003").putString("cardSex", "1").commit();
		MemberCardActivity wallet = Robolectric.buildActivity(MemberCardActivity.class).setup().get();
		wallet.findViewById(R.id.cardpackageactivity_userinfo).performClick();
		Intent open = shadowOf(wallet).getNextStartedActivity();
		assertEquals(UserInfoActivity.class.getName(), open.getComponent().getClassName());

		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, open).setup().get();
		assertEquals("孙八", edit(info, R.id.member_info_form_input_name).getText().toString());
		edit(info, R.id.member_info_form_input_phone).setText("13700000009");
		// Clicking the first sex button is expected to store "0", replacing the seeded "1".
		info.findViewById(R.id.member_info_form_input_sex_0).performClick();
		info.findViewById(R.id.member_info_form_submit).performClick();

		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		SharedPreferences prefs = Settings.getPreferences();
		assertEquals("13700000009", prefs.getString("cardNumber", null));
		assertEquals("0", prefs.getString("cardSex", null));
		// The name field was left untouched, so submitting keeps the seeded name.
		assertEquals("孙八", prefs.getString("cardName", null));
	}

	@Test
	public void aSavedSexZeroStaysWhenSubmittedUntouched() {
		Settings.getPreferences().edit().putString("cardBirthday", "1985-10-1").putString("cardName", "孙八")
				.putString("cardNumber", "13700000003").putString("cardSex", "0").commit();
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		// Submits with no sex button clicked; the stored cardSex of "0" must come back unchanged.
		info.findViewById(R.id.member_info_form_submit).performClick();
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("0", Settings.getPreferences().getString("cardSex", null));
	}

	@Test
	public void aBadDateIsRefused() {
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		edit(info, R.id.member_info_form_input_name).setText("周九");
		edit(info, R.id.member_info_form_input_phone).setText("13900000004");
		// Month 13 makes the date invalid although its shape matches the expected year-month-day
		// pattern.
		edit(info, R.id.member_info_form_input_borth).setText("1990-13-7");
		info.findViewById(R.id.member_info_form_submit).performClick();

		// Exactly two toasts: the date-format hint checked below, then the failure message as the
		// latest.
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.showedToast("请输入正确日期格式 如 ： 2013-05-30 "));
		assertEquals("修改失败", ShadowToast.getTextOfLatestToast());
		// The refused date must not reach the preferences under cardBirthday.
		assertFalse(Settings.getPreferences().contains("cardBirthday"));
	}

	private static EditText edit(UserInfoActivity a, int id) {
		return (EditText) a.findViewById(id);
	}
}
