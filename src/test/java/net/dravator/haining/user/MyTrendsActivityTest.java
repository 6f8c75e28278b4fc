/*
 * Seeds one user with a review trend and then a check-in trend, signs that user in and opens
 * MyTrendsActivity. After the timeline holds two rows, the check-in added last must come first.
 * The review row must show its comment and a four-of-five rating, and its shop span must open
 * ShopInfoActivity with the shop id as a string.
 */
package net.dravator.haining.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import net.dravator.TestHost;
import net.dravator.haining.R;
import net.dravator.haining.tradingarea.activity.ShopInfoActivity;
import net.dravator.timeline.TimeLineView;

@RunWith(RobolectricTestRunner.class)
public class MyTrendsActivityTest {

	@Test
	public void showsWhatIDidNewestFirstWithItsLinks() {
		TestHost.phone();
		Map<String, Object> me = Users.add("阿潮", null, null);
		// The key-value pairs after the attribute become the trend's fields. For 105001 they set
		// the shop, a rating of 4 and a comment.
		Users.trend(me, 105001, "Pid", 7, "PName", "皮革城", "Star", 4, "Comment", "好逛");
		Users.trend(me, 105004, "Pid", 8, "PName", "观潮景区");
		Users.signIn(me);

		MyTrendsActivity activity = Robolectric.buildActivity(MyTrendsActivity.class).setup().get();
		ViewGroup rows = (ViewGroup) ((TimeLineView) activity.findViewById(R.id.tlvMain)).getChildAt(0);
		// The rows arrive only after the activity has loaded the trends, so the test waits for
		// both of them.
		TestHost.idleUntil(() -> rows.getChildCount() == 2);

		View signIn = rows.getChildAt(0);
		View review = rows.getChildAt(1);
		assertEquals("阿潮 在 观潮景区 签到", title(signIn).getText().toString());
		assertEquals(View.GONE, signIn.findViewById(R.id.ratingBar).getVisibility());
		assertEquals("阿潮 点评了 皮革城", title(review).getText().toString());
		assertEquals("好逛", ((TextView) review.findViewById(R.id.tvContent)).getText().toString());
		RatingBar rating = (RatingBar) review.findViewById(R.id.ratingBar);
		assertEquals(View.VISIBLE, rating.getVisibility());
		assertEquals(4f, rating.getRating(), 0f);
		assertEquals(5, rating.getNumStars());

		// the shop's name opens the shop
		Spanned text = (Spanned) title(review).getText();
		ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
		assertEquals(2, spans.length);
		for (ClickableSpan s : spans) {
			// Only spans past offset 0 are clicked, skipping the nickname span, so the next
			// started activity is the shop.
			if (text.getSpanStart(s) > 0)
				s.onClick(title(review));
		}
		Intent shop = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShopInfoActivity.class.getName(), shop.getComponent().getClassName());
		// The Pid of 7 set above comes through as the string "7".
		assertEquals("7", shop.getStringExtra("id"));
	}

	private static TextView title(View row) {
		return (TextView) row.findViewById(R.id.tvTitle);
	}
}
