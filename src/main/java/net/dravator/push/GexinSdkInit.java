/*
 * Starts the push SDK by initializing its PushManager singleton with the given context.
 */
package net.dravator.push;

import android.content.Context;

import com.igexin.sdk.PushManager;

public class GexinSdkInit {

	public static void init(Context context){
		PushManager.getInstance().initialize(context);  
	}
}
