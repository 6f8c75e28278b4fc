/*
 * Stand-in for the Umeng social SDK's WeChat handler (com.umeng.socialize.sso.UMWXHandler): takes
 * the app id, link and titles for WeChat and WeChat moments; there is no WeChat to send them to.
 */
package com.umeng.socialize.sso;

import android.content.Context;

public class UMWXHandler {

	public UMWXHandler(Context context, String appId, String contentUrl) {
	}

	public void setWXTitle(String title) {
	}

	public void setCircleTitle(String title) {
	}
}
