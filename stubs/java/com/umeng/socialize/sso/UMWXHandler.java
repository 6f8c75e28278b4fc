/*
 * Stand-in for the Umeng social SDK's WeChat handler (com.umeng.socialize.sso.UMWXHandler): keeps
 * the app id, link and titles for WeChat and WeChat moments.
 */
package com.umeng.socialize.sso;

import android.content.Context;

public class UMWXHandler {

	private Context context;
	private String appId;
	private String contentUrl;
	private String wxTitle;
	private String circleTitle;

	public UMWXHandler(Context context, String appId, String contentUrl) {
		this.context = context;
		this.appId = appId;
		this.contentUrl = contentUrl;
	}

	public void setWXTitle(String title) {
		wxTitle = title;
	}

	public void setCircleTitle(String title) {
		circleTitle = title;
	}
}
