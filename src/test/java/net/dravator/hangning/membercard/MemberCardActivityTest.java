/*
 * Drives the member-card wallet screen with Robolectric against cards seeded on the test server
 * through Cards, covering the card list, the empty view, the card detail, recreation and deletion.
 * Each test signs in a fresh user id, gives that user cards, builds the activity and then polls
 * with TestHost.idleUntil, because the list is filled only after setup returns. Expected shop
 * names and addresses are read back with Cards.shop, so the assertions follow the server's data
 * instead of fixed text. tearDown signs the user out so no signed-in user carries into the next
 * test.
 */
package net.dravator.hangning.membercard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import net.dravator.TestHost;
import net.dravator.haining.R;
import net.dravator.haining.tradingarea.activity.ShopInfoActivity;
import net.dravator.haining.user.UserCenterActivity;

@RunWith(RobolectricTestRunner.class)
public class MemberCardActivityTest {

	@Before
	public void setUp() {
		TestHost.phone();
	}

	@After
	public void tearDown() {
		// Clears the user that Cards.signIn set as the self entity, so the next test in the same
		// JVM starts with nobody signed in.
		Cards.signOut();
	}

	@Test
	public void walletFromTheUserCentreListsTheCardsOnTheirBackgrounds() {
		int uid = Cards.signIn();
		// The cards are given for shop 4 first and then shop 7, so the order assertions below can
		// tell newest-first apart from insertion order.
		Cards.give(uid, 4, "李四");
		Cards.give(uid, 7, "李四");
		UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		centre.findViewById(R.id.rlCardPackage).performClick();
		// Robolectric only records the Intent and does not start anything; the recorded Intent is
		// then passed to buildActivity so the wallet is built with the same extras the user centre
		// sent.
		Intent open = shadowOf(centre).getNextStartedActivity();
		assertEquals(MemberCardActivity.class.getName(), open.getComponent().getClassName());

		MemberCardActivity wallet = Robolectric.buildActivity(MemberCardActivity.class, open).setup().get();
		ListView list = wallet.findViewById(R.id.cardpackageactivity_cardlist_listview);
		// Waits until both cards have loaded into the adapter before checking which layout is
		// visible.
		TestHost.idleUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals(View.VISIBLE, wallet.findViewById(R.id.cardpackageactvity_hascard_relayout).getVisibility());
		assertEquals(View.GONE, wallet.findViewById(R.id.cardpackageactvity_nocard_relayout).getVisibility());
		// 新卡在前
		assertRow(list, 0, 7, R.drawable.member_card_5);
		// The row background depends on the card: here shop 7 expects member_card_5 and shop 4
		// expects member_card_2, and the deletion test expects member_card_1 for shop 1.
		assertRow(list, 1, 4, R.drawable.member_card_2);
	}

	@Test
	public void walletWithoutCardsShowsTheNoCardView() {
		Cards.signIn();
		MemberCardActivity wallet = Robolectric.buildActivity(MemberCardActivity.class).setup().get();
		View noCard = wallet.findViewById(R.id.cardpackageactvity_nocard_relayout);
		// The switch to the empty view is polled for instead of asserted at once, because it
		// happens only after the empty result comes back.
		TestHost.idleUntil(() -> noCard.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, wallet.findViewById(R.id.cardpackageactvity_hascard_relayout).getVisibility());
		ListView list = wallet.findViewById(R.id.cardpackageactivity_cardlist_listview);
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void aRowOpensTheCardDetailWhoseImageOpensTheShop() {
		int uid = Cards.signIn();
		String cid = Cards.give(uid, 3, "张三");
		MemberCardActivity wallet = Robolectric.buildActivity(MemberCardActivity.class).setup().get();
		ListView list = wallet.findViewById(R.id.cardpackageactivity_cardlist_listview);
		TestHost.idleUntil(() -> list.getAdapter().getCount() == 1);

		// performItemClick needs a row view; getView with a null convertView builds a new row that
		// serves only as the click argument.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// Running the main looper lets the detail be shown before its views are looked up on the
		// wallet.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Cards.shop(3, "Name"), text(wallet, R.id.card_info_fragment_shopname));
		assertEquals(Cards.shop(3, "Addr"), text(wallet, R.id.card_info_fragment_shopnaddr));
		// The discount and tip text are not among the fields Cards.give writes, so they come from
		// the server's data for shop 3.
		assertEquals("满30元减3元", text(wallet, R.id.card_info_fragment_pecent));
		assertEquals("不与其他优惠同享", text(wallet, R.id.card_info_fragment_tip));
		assertEquals("张三", text(wallet, R.id.card_info_fragment_username));
		assertEquals(cid, text(wallet, R.id.card_info_fragment_cardno));
		ImageView image = wallet.findViewById(R.id.card_info_fragment_card_iamge);
		// The click waits until the card image has arrived and been set as a bitmap background.
		TestHost.idleUntil(() -> image.getBackground() instanceof BitmapDrawable);

		image.performClick();
		Intent shop = shadowOf(wallet).getNextStartedActivity();
		assertEquals(ShopInfoActivity.class.getName(), shop.getComponent().getClassName());
		// The shop id reaches ShopInfoActivity as the string extra "id", not as an int.
		assertEquals("3", shop.getStringExtra("id"));

		// The title's left button leaves the detail: once the looper has run, the detail's views
		// are gone and the list is found again.
		wallet.findViewById(R.id.ivTitleLeft).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(wallet.findViewById(R.id.card_info_fragment_shopname));
		assertNotNull(wallet.findViewById(R.id.cardpackageactivity_cardlist_listview));
	}

	@Test
	public void cardDetailOutlivesARecreation() {
		int uid = Cards.signIn();
		Cards.give(uid, 3, "钱七");
		ActivityController<MemberCardActivity> controller = Robolectric.buildActivity(MemberCardActivity.class).setup();
		ListView list = controller.get().findViewById(R.id.cardpackageactivity_cardlist_listview);
		TestHost.idleUntil(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// 旋转屏幕: 卡的详情由系统重建
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(controller.get().findViewById(R.id.member_card_fragment));
	}

	@Test
	public void longPressDeletesTheCardAndTheListComesBackWithoutIt() {
		int uid = Cards.signIn();
		// The card kept is shop 1; shop 8's card is given second, so it is the first row and the
		// one long-pressed below.
		String kept = Cards.give(uid, 1, "赵六");
		Cards.give(uid, 8, "赵六");
		MemberCardActivity wallet = Robolectric.buildActivity(MemberCardActivity.class).setup().get();
		ListView list = wallet.findViewById(R.id.cardpackageactivity_cardlist_listview);
		TestHost.idleUntil(() -> list.getAdapter().getCount() == 2);

		// 第一行是书屋的卡 (新卡在前)
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
		// The long-click listener is called directly, and the confirmation is taken as the most
		// recent AlertDialog Robolectric recorded.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除此会员卡吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The deletion completes asynchronously and ends with the wallet starting itself again;
		// peek leaves that Intent queued for the assertions below.
		TestHost.idleUntil(() -> shadowOf(wallet).peekNextStartedActivity() != null);

		// Reads the server's own copy of the user's cards, so this checks the deletion reached the
		// server and not only the screen.
		List<Map<String, Object>> left = Cards.of(uid);
		assertEquals(1, left.size());
		assertEquals(kept, left.get(0).get("Cid"));
		Intent again = shadowOf(wallet).getNextStartedActivity();
		assertEquals(MemberCardActivity.class.getName(), again.getComponent().getClassName());
		assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// The wallet is rebuilt from the restart Intent to check that the reloaded list holds only
		// the kept card.
		MemberCardActivity reopened = Robolectric.buildActivity(MemberCardActivity.class, again).setup().get();
		ListView list2 = reopened.findViewById(R.id.cardpackageactivity_cardlist_listview);
		TestHost.idleUntil(() -> list2.getAdapter().getCount() == 1);
		assertRow(list2, 0, 1, R.drawable.member_card_1);
	}

	/**
	 * Compares one row's name and address with the server's values for shopId, and its background
	 * with the drawable resource it was created from.
	 */
	private static void assertRow(ListView list, int position, int shopId, int background) {
		View row = list.getAdapter().getView(position, null, list);
		assertEquals(Cards.shop(shopId, "Name"), ((TextView) row.findViewById(R.id.card_backage_list_item_name)).getText().toString());
		assertEquals(Cards.shop(shopId, "Addr"), ((TextView) row.findViewById(R.id.card_backage_list_item_address)).getText().toString());
		assertEquals(background, shadowOf(row.findViewById(R.id.RelativeLayout12).getBackground()).getCreatedFromResId());
	}

	/**
	 * Reads a TextView's current text on the activity; the view must exist or the cast and call
	 * fail.
	 */
	private static String text(MemberCardActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
