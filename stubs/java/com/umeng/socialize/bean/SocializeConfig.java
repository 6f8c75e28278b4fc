/*
 * Stand-in for the Umeng social SDK's com.umeng.socialize.bean.SocializeConfig: takes the share
 * settings the app makes (removed platforms, WeChat handlers); the system share chooser used by
 * the stand-in has no use for them.
 */
package com.umeng.socialize.bean;

import android.content.Context;

import com.umeng.socialize.sso.UMWXHandler;

public class SocializeConfig {

	public void setDefaultShareLocation(boolean defaultShareLocation) {
	}

	public void removePlatform(SHARE_MEDIA... platforms) {
	}

	public UMWXHandler supportWXPlatform(Context context, String appId, String contentUrl) {
		return new UMWXHandler(context, appId, contentUrl);
	}

	public UMWXHandler supportWXCirclePlatform(Context context, String appId, String contentUrl) {
		return new UMWXHandler(context, appId, contentUrl);
	}
}
