/*
 * Tests BeMemberActivity, the member-card offer a shop page opens with a "shopId" extra. Shop 7's
 * offer shows its name, address, discount, tip and card image; shop 2 has no card, so a dialog
 * says so and OK closes the activity. Expected shop fields come from Cards.shop, so the test
 * matches the server's data.
 */
package net.dravator.hangning.membercard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;
import net.dravator.TestHost;
import net.dravator.haining.R;

@RunWith(RobolectricTestRunner.class)
public class BeMemberActivityTest {

	@Before
	public void setUp() {
		TestHost.phone();
	}

	@Test
	public void aShopsOfferShowsItsCard() {
		BeMemberActivity offer = Robolectric.buildActivity(BeMemberActivity.class, shop("7")).setup().get();
		TextView name = offer.findViewById(R.id.be_member_activity_shopname);
		// The shop loads asynchronously; a non-empty name means the offer's texts are set.
		TestHost.idleUntil(() -> name.getText().length() > 0);
		assertEquals(Cards.shop(7, "Name"), name.getText().toString());
		assertEquals(Cards.shop(7, "Addr"), text(offer, R.id.be_member_activity_shopaddr));
		assertEquals("住房8.5折，延迟退房至14点", text(offer, R.id.be_member_activity_pecent));
		assertEquals("入住登记时出示本卡，节假日除外", text(offer, R.id.be_member_activity_tip));
		ImageView image = offer.findViewById(R.id.be_member_activity_card_iamge);
		// The card image arrives later and is set as the view's background.
		TestHost.idleUntil(() -> image.getBackground() instanceof BitmapDrawable);
	}

	@Test
	public void aShopWithoutACardSaysSoAndOkCloses() {
		BeMemberActivity offer = Robolectric.buildActivity(BeMemberActivity.class, shop("2")).setup().get();
		// The no-card dialog appears only after the shop's reply.
		TestHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("该商家未注册会员卡", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the dialog's button handler finish the activity.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(offer.isFinishing());
	}

	/** What the shop page (ShopInfoActivity) starts for a member shop. */
	static Intent shop(String id) {
		// Package-private so BeMemberFormActivityTest can open the same offer.
		return new Intent().putExtra("shopId", id);
	}

	private static String text(BeMemberActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
