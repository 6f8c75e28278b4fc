/*
 * Basic phone facts for requests: screen size in pixels (as digit strings) and the SIM's IMSI.
 */
package net.dravator.base.web;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class PhoneBaseInfo {

	private Context context;

	private PhoneBaseInfo(Context context) {
		this.context = context;
	}

	/**
	 * Returns a new wrapper on each call; it holds the given context, and every getter reads fresh
	 * values instead of caching them.
	 */
	public static PhoneBaseInfo getPhoneBaseInfo(Context context) {
		return new PhoneBaseInfo(context);
	}

	/**
	 * 屏幕宽度(像素)
	 */
	public String getScreenWidth() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Read from the current display metrics, so width and height follow the present
		// orientation.
		return String.valueOf(dm.widthPixels);
	}

	/**
	 * 屏幕高度(像素)
	 */
	public String getScreenHeight() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return String.valueOf(dm.heightPixels);
	}

	/**
	 * 手机卡的IMSI，读不到时为 ""
	 */
	public String getPhoneIMSI() {
		String imsi = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getSubscriberId can give null, for example with no SIM, and a missing permission
			// raises the caught SecurityException; both cases end as "".
			imsi = tm.getSubscriberId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return imsi == null ? "" : imsi;
	}

}
