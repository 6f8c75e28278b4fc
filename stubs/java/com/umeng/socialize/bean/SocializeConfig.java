/*
 * Stand-in for the Umeng social SDK's com.umeng.socialize.bean.SocializeConfig: keeps the share
 * settings the app makes (removed platforms, WeChat handlers); the system share chooser used by
 * the stand-in does not read them.
 */
package com.umeng.socialize.bean;

import android.content.Context;

import com.umeng.socialize.sso.UMWXHandler;

import java.util.ArrayList;
import java.util.List;

public class SocializeConfig {

	private boolean defaultShareLocation = true;
	private List<SHARE_MEDIA> removed = new ArrayList<SHARE_MEDIA>();
	private UMWXHandler wxHandler;
	private UMWXHandler wxCircleHandler;

	public void setDefaultShareLocation(boolean defaultShareLocation) {
		this.defaultShareLocation = defaultShareLocation;
	}

	public void removePlatform(SHARE_MEDIA... platforms) {
		for (SHARE_MEDIA platform : platforms) {
			removed.add(platform);
		}
	}

	public UMWXHandler supportWXPlatform(Context context, String appId, String contentUrl) {
		wxHandler = new UMWXHandler(context, appId, contentUrl);
		return wxHandler;
	}

	public UMWXHandler supportWXCirclePlatform(Context context, String appId, String contentUrl) {
		wxCircleHandler = new UMWXHandler(context, appId, contentUrl);
		return wxCircleHandler;
	}
}
