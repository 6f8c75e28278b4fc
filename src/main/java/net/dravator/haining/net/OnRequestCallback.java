/*
 * Abstract listener that GoRequest calls through XHApp.handler: onResponse receives the request
 * code, parsed list and raw result, and onError receives code 0 or 1 with a message.
 */
package net.dravator.haining.net;

import java.util.ArrayList;

/**
 * go request 回调
 * 
 * 
 */
public abstract class OnRequestCallback {
	public abstract void onResponse(int requestCode, ArrayList<Object> list,String result);

	/**
	 * 请求失败
	 * 
	 * @param requestCode
	 */
	public abstract void onError(int requestCode, int errorcode, String errorMsg);

	public void onPrepare() {
	};

	public void onFinish() {
	};
}
