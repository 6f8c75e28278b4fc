/*
 * Tests CollectionActivity on shops saved through Collection.insert: the list shows them newest
 * first with name, address and star rating. A row click opens ShopInfoActivity with the shop's id,
 * and a long press followed by confirming the "确定删除？" dialog deletes a row. Deletion is checked
 * both in the list and in Collection.getList, and once the last row goes the no-result view
 * appears.
 */
package net.dravator.haining.user.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import net.dravator.TestHost;
import net.dravator.haining.R;
import net.dravator.haining.net.entity.DetailIntroEntity;
import net.dravator.haining.tradingarea.activity.ShopInfoActivity;

@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest {

	/** What a shop page's collect button saves. */
	private static void collect(String id, String name, String star) {
		// Only id, name, star and address are set; the address is built from the name, so "皮革城"
		// gives "海宁市皮革城路1号".
		DetailIntroEntity shop = new DetailIntroEntity();
		shop.setId(id);
		shop.setName(name);
		shop.setStar(star);
		shop.setAddr("海宁市" + name + "路1号");
		new Collection().insert(shop);
	}

	@Test
	public void listsSavedShopsNewestFirstOpensAndDeletesThem() {
		TestHost.phone();
		// Shop 11 is saved before 12, so newest first puts 观潮景区 (12) at row 0 and 皮革城 (11) at row
		// 1.
		collect("11", "皮革城", "4.5");
		collect("12", "观潮景区", "3");

		CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lvMain);
		// Robolectric lays out no ListView children until populateItems, so getChildAt would find
		// nothing.
		shadowOf(list).populateItems();
		assertEquals(2, list.getChildCount());
		View first = list.getChildAt(0);
		assertEquals("观潮景区", ((TextView) first.findViewById(R.id.tvName)).getText().toString());
		assertEquals("海宁市观潮景区路1号", ((TextView) first.findViewById(R.id.tvAddress)).getText().toString());
		// Row 1 is 皮革城, whose star string "4.5" becomes the bar's rating 4.5.
		assertEquals(4.5f, ((RatingBar) list.getChildAt(1).findViewById(R.id.ratingBar)).getRating(), 0f);
		assertEquals(View.GONE, activity.findViewById(R.id.noResult).getVisibility());

		// Position 1 is shop 11, so the started intent must carry id "11".
		shadowOf(list).performItemClick(1);
		Intent shop = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShopInfoActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("11", shop.getStringExtra("id"));

		// Row 0 is 观潮景区, so 皮革城 is what remains.
		deleteRow(list, 0);
		assertEquals(1, new Collection().getList().size());
		assertEquals("皮革城", new Collection().getList().get(0).getName());
		deleteRow(list, 0);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.noResult).getVisibility());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/** A long press on the row (a finger held a second), then "确定" in the "确定删除？" box. */
	private static void deleteRow(ListView list, int position) {
		View row = list.getChildAt(position);
		// The touch point is the row's centre in list coordinates; row.getTop places it on the
		// right row.
		float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Advancing the main looper a second while the finger is down lets the long-press timeout
		// fire.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// The up event keeps the down time of the same gesture.
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除？", shadowOf(box).getMessage().toString());
		// Confirming deletes the row; idling lets the list refresh.
		box.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Repopulating lets the next getChildAt see the rows left after the deletion.
		shadowOf(list).populateItems();
	}
}
