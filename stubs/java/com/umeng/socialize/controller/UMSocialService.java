/*
 * Stand-in for the Umeng social SDK's com.umeng.socialize.controller.UMSocialService. Sharing opens
 * the system chooser with an ACTION_SEND text (the share content, the image title as subject).
 * Account binding is kept on the device in SharedPreferences "umeng_binding" (key = platform name):
 * login binds, deleteOauth unbinds, getPlatformInfo answers 200 when bound and -101 when not.
 * onStart is called at once, onComplete later on the main thread.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {

	private static final String PREFS = "umeng_binding";
	private static final int OK = 200;
	private static final int UNBOUND = -101;

	private SocializeEntity entity;
	private SocializeConfig config = new SocializeConfig();
	private String shareContent;
	private UMImage shareImage;
	private Handler handler = new Handler(Looper.getMainLooper());

	UMSocialService(String descriptor) {
		entity = new SocializeEntity(descriptor);
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setShareImage(UMImage image) {
		shareImage = image;
	}

	/**
	 * The Sina-specific content is dropped in this stub, unlike Umeng's setShareMedia, which keeps
	 * it for the Sina share; here only the setShareContent text and the image title reach the
	 * chooser.
	 */
	public void setShareMedia(SinaShareContent media) {
	}

	/**
	 * @param isDirectShare 未用
	 */
	public void openShare(Activity activity, boolean isDirectShare) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, shareContent);
		if (shareImage != null && !TextUtils.isEmpty(shareImage.getTitle())) {
			send.putExtra(Intent.EXTRA_SUBJECT, shareImage.getTitle());
		}
		activity.startActivity(Intent.createChooser(send, "分享到"));
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform,
			final SocializeListeners.UMDataListener listener) {
		listener.onStart();
		final boolean bound = prefs(context).getBoolean(platform.name(), false);
		final Map<String, Object> info = new HashMap<String, Object>();
		info.put("platform", platform.name());
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (bound) {
					listener.onComplete(OK, info);
				} else {
					listener.onComplete(UNBOUND, null);
				}
			}
		});
	}

	public void login(Context context, SHARE_MEDIA platform,
			SocializeListeners.SocializeClientListener listener) {
		listener.onStart();
		// The platform is marked bound at once, with no authorization step or prompt, unlike
		// Umeng's login, which runs the platform's OAuth before binding.
		prefs(context).edit().putBoolean(platform.name(), true).commit();
		complete(listener);
	}

	public void deleteOauth(Context context, SHARE_MEDIA platform,
			SocializeListeners.SocializeClientListener listener) {
		listener.onStart();
		prefs(context).edit().remove(platform.name()).commit();
		complete(listener);
	}

	private void complete(final SocializeListeners.SocializeClientListener listener) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				listener.onComplete(OK, entity);
			}
		});
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
