/*
 * 当前用户: the signed-in user's id as the chat package uses it ("0" when nobody is signed in).
 */
package net.dravator.haining.chat;

import net.dravator.haining.user.UserCenter;

public class UserOperUnits {

	static UserOperUnits userOperUnits = new UserOperUnits();

	public static UserOperUnits getUserOperUnits() {
		return userOperUnits;
	}

	/** 保存的用户id */
	public String getUid() {
		return String.valueOf(UserCenter.getIns().getSavedUserId());
	}
}
