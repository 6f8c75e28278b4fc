/*
 * Covers the review flow. ShopInfoActivity's review button opens DianPingActivity. Submitting
 * stars and text adds a trends row for the signed-in user, and a reopened shop page then shows the
 * count, text and rating. The second test walks the checks in order: signed-in user, star rating,
 * non-blank text.
 */
package net.dravator.haining.tradingarea.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import net.dravator.TestHost;
import net.dravator.haining.R;
import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class DianPingActivityTest {

	@Before
	public void setUp() {
		TestHost.phone();
	}

	/**
	 * Passes the same extras, shopName and shopId, that the shop page puts on its review intent.
	 */
	private static DianPingActivity open(String shopId) {
		Intent intent = new Intent(TestHost.phone(), DianPingActivity.class);
		intent.putExtra("shopName", "点评小馆");
		intent.putExtra("shopId", shopId);
		return Robolectric.buildActivity(DianPingActivity.class, intent).setup().get();
	}

	@Test
	public void reviewIsCountedOnTheShopPage() {
		// A fresh shop of type 12 starts with no reviews, so the count below must be exactly one.
		String id = ShopHost.newShop("点评小馆", 12);
		int uid = ShopHost.signIn();
		ShopInfoActivity shop = ShopInfoActivityTest.open(id);
		assertEquals("暂无点评，快来抢沙发吧！", ((TextView) shop.findViewById(R.id.tvNoCommentView)).getText().toString());
		shop.findViewById(R.id.ibtnbottomdp).performClick();
		// Built from the intent the shop page started, so the title shows that the extras came
		// through.
		DianPingActivity a = Robolectric.buildActivity(DianPingActivity.class, shadowOf(shop).getNextStartedActivity()).setup().get();
		assertEquals("点评小馆", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());

		((RatingBar) a.findViewById(R.id.rbStartcount)).setRating(4);
		((EditText) a.findViewById(R.id.etCommentcontent)).setText("环境干净，面条劲道。");
		a.findViewById(R.id.ivTitleRight).performClick();
		// Submission is asynchronous; the Store is read only after the success toast.
		TestHost.idleUntil(() -> "点评成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(a.isFinishing());
		// The newest trends row holds the review, with the user's id and the star count as text.
		Map<String, Object> trend = ShopHost.last("users", "trends");
		assertEquals("105001", Store.text(trend.get("Attribute")));
		assertEquals(String.valueOf(uid), Store.text(trend.get("Uid")));
		assertEquals("4", Store.text(trend.get("Star")));

		// A new page is opened because the first one loaded its reviews before this one existed.
		shop = ShopInfoActivityTest.open(id);
		assertEquals("1条评论", ((TextView) shop.findViewById(R.id.tvShowAllComment)).getText().toString());
		assertEquals("环境干净，面条劲道。", ((TextView) shop.findViewById(R.id.tvcommentcontent)).getText().toString());
		assertEquals(4f, ((RatingBar) shop.findViewById(R.id.rbStart)).getRating(), 0.01);
	}

	@Test
	public void needsASignedInUserStarsAndText() {
		String id = ShopHost.newShop("点评小馆", 12);
		ShopHost.signOut();
		DianPingActivity a = open(id);
		a.findViewById(R.id.ivTitleRight).performClick();
		// Without a user, the check stops at a sign-in dialog before stars or text are looked at.
		assertEquals("请先登录用户！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		ShopHost.signIn();
		((EditText) a.findViewById(R.id.etCommentcontent)).setText("不错");
		a.findViewById(R.id.ivTitleRight).performClick();
		// Signed in with text but no stars, the star check fires.
		assertEquals("请为商家评星！", ShadowToast.getTextOfLatestToast());
		((RatingBar) a.findViewById(R.id.rbStartcount)).setRating(3);
		((EditText) a.findViewById(R.id.etCommentcontent)).setText(" ");
		a.findViewById(R.id.ivTitleRight).performClick();
		// A text of one space counts as empty.
		assertEquals("请填写内容！", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}
}
