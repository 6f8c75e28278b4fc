/*
 * Tells whether the device has a connected network.
 */
package net.dravator.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkConnectionUtil {

	/**
	 * False when there is no active network (getActiveNetworkInfo gives null) or when it is not
	 * yet connected; only a connected active network gives true.
	 */
	public static boolean connectionNetWork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

}
