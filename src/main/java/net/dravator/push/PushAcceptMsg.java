/*
 * Stores and reads the user's push on/off choice as an int under "push_states" in the "push"
 * preferences file.
 */
package net.dravator.push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 是否接收推送接口
 */
public class PushAcceptMsg {

	/**
	 * 是否接收个推消息,1为接收，0为不接收
	 * 
	 * @param context
	 * @param isAccept
	 */
	public void pushAccept(Context context, boolean isAccept) {
		// Mode 0 is the private preferences mode.
		SharedPreferences pushPreferences = context.getSharedPreferences(
				"push", 0);
		SharedPreferences.Editor editor = pushPreferences.edit();
		if(isAccept){
			editor.putInt("push_states", 1);
		}else{
			editor.putInt("push_states", 0);
		}
		editor.commit();
	}

	// 是否接收消息
	public boolean isAcceptMsg(Context mContext) {
		boolean pushFlag = false;
		SharedPreferences pushPre = mContext.getSharedPreferences(
				"push", 0);
		// A missing key reads as -1, which counts as accepting; only a stored 0 turns pushes off,
		// so pushes are on by default.
		int pushState = pushPre.getInt("push_states", -1);
		if (pushState == 0) {
			pushFlag = false;
		} else {
			pushFlag = true;
		}
		return pushFlag;
	}
}
