/*
 * Picks a view height in pixels from the product of the screen's width and height, matching five
 * exact products and returning 420 for any other. The context must be an Activity, since it is
 * cast to reach the window's display metrics.
 */
package net.dravator.haining.chat;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUnits {
	public static int getViewHeight(Context mContext) {
		int vheight = 420;
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		// Only the product is compared, so any width and height whose product equals a listed
		// value get that value's height; for example, any display whose product is 153600 gets
		// 200.
		int wh = screenHeight * screenWidth;
		if (wh == 76800) {
			return 100;
		} else if (wh == 153600) {
			return 200;
		} else if (wh == 384000) {
			return 300;
		} else if (wh == 409920) {
			return 320;
		} else if (wh == 518400) {
			return 400;
		}
		return vheight;
	}

}
