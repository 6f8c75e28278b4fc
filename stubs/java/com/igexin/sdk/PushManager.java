/*
 * Stand-in for the Gexin (个推) push SDK's com.igexin.sdk.PushManager: initialize gives the device a
 * client id (made once, kept in SharedPreferences "gexin") and broadcasts it to the app's push
 * receiver: action ACTION (the manifest's filter) within the app's package, extras action = 10002
 * and clientid.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

	public static final String ACTION = "net.dravator.haining.action.PUSH";
	private static final int GET_CLIENTID = 10002;

	private static PushManager instance;

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	public void initialize(Context context) {
		SharedPreferences sp = context.getSharedPreferences("gexin", Context.MODE_PRIVATE);
		String clientId = sp.getString("clientid", null);
		if (clientId == null) {
			clientId = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("clientid", clientId).commit();
		}
		Intent intent = new Intent(ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra("action", GET_CLIENTID);
		intent.putExtra("clientid", clientId);
		context.sendBroadcast(intent);
	}
}
