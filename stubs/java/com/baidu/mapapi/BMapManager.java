/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.BMapManager: holds the application context
 * and whether the map engine is started; the key is not checked.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	private Context context;
	private boolean started = false;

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
		started = true;
	}

	public void stop() {
		started = false;
	}

	public void destroy() {
		started = false;
	}

	public Context getContext() {
		return context;
	}
}
