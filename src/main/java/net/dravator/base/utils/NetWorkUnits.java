/*
 * Network state for a context (used by the request thread and the network-change receiver).
 */
package net.dravator.base.utils;

import android.content.Context;

public class NetWorkUnits {

	private Context context;

	private NetWorkUnits(Context context) {
		this.context = context;
	}

	public static NetWorkUnits getNetWorkUnits(Context context) {
		return new NetWorkUnits(context);
	}

	/**
	 * 是否有可用网络
	 */
	public boolean getNetworkStatus() {
		return NetWorkConnectionUtil.connectionNetWork(context);
	}

}
