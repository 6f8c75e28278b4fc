/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.BMapManager: holds the application context
 * (for the search's Geocoder); there is no map engine to start, and the key is not checked.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	private Context context;

	public BMapManager(Context context) {
		this.context = context;
	}

	/**
	 * @param listener 通知监听（此处不用，可为 null）
	 */
	public boolean init(String strKey, Object listener) {
		return true;
	}

	public void start() {
	}

	public void stop() {
	}

	public void destroy() {
	}

	public Context getContext() {
		return context;
	}
}
