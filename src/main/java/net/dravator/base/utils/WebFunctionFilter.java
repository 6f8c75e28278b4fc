/*
 * Routes links tapped in the app's web pages: "ucenter://<uid>" opens that user's page, "tel:"
 * opens the dialer, mp4/3gp links open the video player. getUid reads the uid of a
 * "ucenter://<uid>" or "reply://<uid>" link.
 */
package net.dravator.base.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import net.dravator.haining.user.UserInfoActivity;

public class WebFunctionFilter {

	/**
	 * 处理网页中的链接，处理了返回 true（网页不再加载该链接）
	 */
	public static boolean filt(Activity activity, String url) {
		boolean result = true;
		if (url.startsWith("ucenter://")) {
			// 用户中心
			UserInfoActivity.launch(activity, getUid(url));
		} else if (url.startsWith("tel:")) {
			// 打电话
			activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
		} else if (url.endsWith("mp4") || url.endsWith("3gp")) {
			// 视频
			String type = url.endsWith("3gp") ? "3gp" : "mp4";
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.setDataAndType(Uri.parse(url), "video/" + type);
			activity.startActivity(it);
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * 取链接中的用户id，如 "ucenter://25" -> 25，取不到时为 0
	 */
	public static int getUid(String url) {
		String uid = url.substring(url.indexOf("://") + 3);
		int end = 0;
		while (end < uid.length() && Character.isDigit(uid.charAt(end))) {
			end++;
		}
		return end == 0 ? 0 : Integer.parseInt(uid.substring(0, end));
	}

}
