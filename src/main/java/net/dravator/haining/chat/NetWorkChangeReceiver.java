/*
 * Reacts to a network-change broadcast by logging the current user back into chat when a network
 * is available. It first installs a login callback on the shared UserChatUnits and then calls
 * onLogin, so the result of that attempt reaches this callback. On OP_SUCCESS the callback calls
 * initData; errors are only printed.
 */
package net.dravator.haining.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.dravator.base.utils.NetWorkUnits;

public class NetWorkChangeReceiver extends BroadcastReceiver {
	UserChatUnits userChatUnits = null;

	@Override
	public void onReceive(final Context context, Intent intent) {
		boolean hasNetwork = NetWorkUnits.getNetWorkUnits(context)
				.getNetworkStatus();
		// Each broadcast replaces the listener on the shared UserChatUnits with a new one.
		userChatUnits = UserChatUnits.getChatUnits(context);
		userChatUnits
				.setLoginCallBackListener(new UserChatUnits.LoginCallBackListener() {

					@Override
					public void returnLoginStatus(int loginstatus) {
						if (loginstatus == ChatType.OP_SUCCESS) {
							System.out.println("网络切换后登录聊天室成功");
							userChatUnits.initData();
						}
					}

					@Override
					public void returnLoginError(int status, String uid) {
						System.out.println("网络切换后登录的错误信息" + status);
					}
				});

		// A uid of "0" counts as no logged-in user, so no login is attempted.
		if (hasNetwork
				&& !"0".equals(UserOperUnits.getUserOperUnits().getUid())) {
			userChatUnits.onLogin(UserOperUnits.getUserOperUnits().getUid());
		}
	}
}
