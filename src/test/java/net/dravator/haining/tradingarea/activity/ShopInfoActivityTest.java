/*
 * Tests ShopInfoActivity against the shop rows on the test server. open() builds the page from an
 * id extra and waits until the name view fills, which marks the end of the asynchronous load.
 * click() taps a view and returns the intent it started. Shop 1 has reviews, photos, a visitor and
 * a member card; shop 2 has no card. The tests cover the shown fields, each part's launch intent,
 * a failed load, the duplicate-favourite check, sign-in, the call confirmation, the member-card
 * check, error reports and sharing.
 */
package net.dravator.haining.tradingarea.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;
import net.dravator.TestHost;
import net.dravator.haining.R;
import net.dravator.haining.net.NetConfig;
import net.dravator.hangning.membercard.BeMemberActivity;
import net.dravator.map.ShopLocMapActivity;
import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class ShopInfoActivityTest {

	@Before
	public void setUp() {
		TestHost.phone();
	}

	/** The shop page once the shop has arrived. */
	static ShopInfoActivity open(String id) {
		Intent intent = new Intent(TestHost.phone(), ShopInfoActivity.class);
		intent.putExtra("id", id);
		ShopInfoActivity a = Robolectric.buildActivity(ShopInfoActivity.class, intent).setup().get();
		TextView name = (TextView) a.findViewById(R.id.tvIntroName);
		// A non-empty name is the sign that the shop has loaded; the other views are read only
		// after it.
		TestHost.idleUntil(() -> name.getText().length() > 0);
		return a;
	}

	private static String text(ShopInfoActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Intent click(ShopInfoActivity a, int id) {
		a.findViewById(id).performClick();
		// Returns null when the tap started nothing.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void showsTheShopAndOpensItsParts() {
		ShopInfoActivity a = open("1");
		assertEquals("海宁老街羊肉面馆", text(a, R.id.tvIntroName));
		assertEquals("海宁市海洲街道西山路128号", text(a, R.id.tvIntroRoadName));
		// A rating of 4.5 shows as half stars, compared within 0.01.
		assertEquals(4.5f, ((RatingBar) a.findViewById(R.id.rbStart)).getRating(), 0.01);
		assertEquals("0573-87012345", text(a, R.id.tvPhoneNum));
		// the latest review, two photos, one visitor
		assertEquals("2条评论", text(a, R.id.tvShowAllComment));
		assertEquals("潮城小王", text(a, R.id.tvcommentNickName));
		assertEquals("老店了，中午人多要排队。", text(a, R.id.tvcommentcontent));
		assertEquals("2张图片", text(a, R.id.tvShowAllPicture));
		// Two photos: the second thumbnail is visible and the third INVISIBLE.
		assertEquals(View.VISIBLE, a.findViewById(R.id.ivPicItemTwo).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.ivPicItemThree).getVisibility());
		assertEquals("1人来过这里", text(a, R.id.tvShowALLAttion));
		assertEquals("观潮人", text(a, R.id.tvDzNameView));

		Intent map = click(a, R.id.ivTitleRight);
		assertEquals(ShopLocMapActivity.class.getName(), map.getComponent().getClassName());
		// The map gets the shop's coordinates as the double extras "la" and "lo".
		assertEquals(30.5121, map.getDoubleExtra("la", 0), 1e-9);
		assertEquals(120.6795, map.getDoubleExtra("lo", 0), 1e-9);
		// The review list and the photo wall are url pages formatted with the shop id.
		assertEquals(String.format(NetConfig.DianPing, "1"), click(a, R.id.rlDianpingLayout).getStringExtra("url"));
		assertEquals(String.format(NetConfig.ImageWall, "1"), click(a, R.id.rlPicTureLayout).getStringExtra("url"));
		Intent review = click(a, R.id.ibtnbottomdp);
		assertEquals(DianPingActivity.class.getName(), review.getComponent().getClassName());
		assertEquals("1", review.getStringExtra("shopId"));
		assertEquals(UploadImgActivity.class.getName(), click(a, R.id.ibtnbottomuploldimg).getComponent().getClassName());
	}

	@Test
	public void aShopThatFailsToLoadSaysSoAndCloses() {
		Intent intent = new Intent(TestHost.phone(), ShopInfoActivity.class);
		// Id 9999 has no shop, so the load fails: the page shows a toast and closes itself.
		intent.putExtra("id", "9999");
		ShopInfoActivity a = Robolectric.buildActivity(ShopInfoActivity.class, intent).setup().get();
		TestHost.idleUntil(a::isFinishing);
		assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void favouriteIsSavedOnce() {
		ShopInfoActivity a = open("2");
		a.findViewById(R.id.ibtnbottomcollection).performClick();
		assertEquals("成功添加到收藏！", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.ibtnbottomcollection).performClick();
		// A second tap on the same shop must not save the favourite again.
		assertEquals("请勿重复添加！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signInNeedsAUserThenCountsAVisitor() {
		String id = ShopHost.newShop("签到小馆", 12);
		ShopHost.signOut();
		ShopInfoActivity a = open(id);
		// With no visitors the empty label is visible.
		assertEquals(View.VISIBLE, a.findViewById(R.id.tvnoqianming).getVisibility());
		a.findViewById(R.id.ibSignIn).performClick();
		// Signing in at a shop needs a user first, shown as a dialog.
		assertEquals("请先登录用户！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		int uid = ShopHost.signIn();
		a.findViewById(R.id.ibSignIn).performClick();
		TestHost.idleUntil(() -> "签到成功！".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, Object> trend = ShopHost.last("users", "trends");
		assertEquals("105004", Store.text(trend.get("Attribute")));
		assertEquals(String.valueOf(uid), Store.text(trend.get("Uid")));
		// The trends row links the user (Uid) to the shop (Pid).
		assertEquals(id, Store.text(trend.get("Pid")));

		// Reopened so the visitor count is loaded again; one visitor is expected.
		a = open(id);
		assertEquals("1人来过这里", text(a, R.id.tvShowALLAttion));
	}

	@Test
	public void callAsksFirstAndMemberCardNeedsAMemberShop() {
		ShopInfoActivity a = open("1");
		a.findViewById(R.id.llCallPhoneLayout).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定拨打电话吗?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dialog's button handler may post its work, so the main looper is run before the
		// started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The tel: Uri carries the shop's phone number unchanged.
		assertEquals(Uri.parse("tel:0573-87012345"), call.getData());

		Intent card = click(a, R.id.llCardLayout);
		assertEquals(BeMemberActivity.class.getName(), card.getComponent().getClassName());
		assertEquals("1", card.getStringExtra("shopId"));

		a = open("2");
		a.findViewById(R.id.llCardLayout).performClick();
		// Shop 2 has no member card, so a message replaces the BeMemberActivity launch.
		assertEquals("该商家未注册会员卡", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void errorReportAndShare() {
		ShopInfoActivity a = open("2");
		a.findViewById(R.id.ibtnbottomerror).performClick();
		ShadowAlertDialog choices = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("其他错误", choices.getItems()[2].toString());
		choices.clickOnItem(2);
		Intent other = shadowOf(a).getNextStartedActivity();
		assertEquals(SurroundErrorActivity.class.getName(), other.getComponent().getClassName());
		assertEquals("other", other.getStringExtra("tag"));
		// Item 2 ("其他错误") is sent as tag "other" with attribute "3".
		assertEquals("3", other.getStringExtra("attribute"));
		assertEquals("潮城火锅", other.getStringExtra("shopname"));

		a.findViewById(R.id.ibtnbottomerror).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent wrong = shadowOf(a).getNextStartedActivity();
		assertEquals("", wrong.getStringExtra("tag"));
		// Item 1 gives an empty tag and attribute "2".
		assertEquals("2", wrong.getStringExtra("attribute"));

		Intent share = click(a, R.id.ibtnbottomshare);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		String text = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		// The share goes through a chooser; the inner intent's text carries the shop name and its
		// page url for id 2.
		assertTrue(text, text.contains("潮城火锅") && text.contains("http://ws.app.example/wap/shopinfo.aspx?id=2"));
	}
}
