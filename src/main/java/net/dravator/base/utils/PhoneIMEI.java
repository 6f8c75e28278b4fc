/*
 * The device id (IMEI) used as the user id in the SOAP header and in web links; "" when it cannot
 * be read, never null.
 */
package net.dravator.base.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneIMEI {

	public static String getPhoneIMEI(Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		} catch (SecurityException e) {
			// 没有 READ_PHONE_STATE 权限
			e.printStackTrace();
		}
		return imei == null ? "" : imei;
	}

	public static String getIMEI(Context context) {
		return getPhoneIMEI(context);
	}

}
