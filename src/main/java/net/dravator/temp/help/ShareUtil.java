/*
 * Opens a share panel for a news item. getInstance keeps one instance and configures the shared
 * controller only once, dropping several platforms; each call still replaces the stored context.
 * shareNews and share then use that context to build the text, image and WeChat handlers before
 * opening the panel.
 */
package net.dravator.temp.help;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMWXHandler;

import net.dravator.haining.R;

public class ShareUtil {

	private static ShareUtil shareUtil;
	private static UMSocialService controller;// umeng
	private static Context mContext;
	private static String downUrl = "http://t.cn/RPSeNA2";

	/**
	 * Call this before shareNews, because mContext is only set here.
	 */
	public static ShareUtil getInstance(Context context) {
		mContext= context;
		if (null == shareUtil) {
			shareUtil = new ShareUtil();
			init(context);
		}
		return shareUtil;
	}

	/**
	 * 初始化controller
	 * 
	 * @param context
	 */
	private static void init(Context context) {
		controller = UMServiceFactory.getUMSocialService(
				"com.umeng.share", RequestType.SOCIAL);
		controller.getConfig().setDefaultShareLocation(false);
		controller.getConfig().removePlatform(SHARE_MEDIA.DOUBAN);
		controller.getConfig().removePlatform(SHARE_MEDIA.RENREN);
		controller.getConfig().removePlatform(SHARE_MEDIA.QQ);
		controller.getConfig().removePlatform(SHARE_MEDIA.QZONE);
		controller.getConfig().removePlatform(SHARE_MEDIA.SMS);
		controller.getConfig().removePlatform(SHARE_MEDIA.EMAIL);
	}
	
	public void shareNews(String title , String shareUrl){
		// The string resource is a format whose placeholder takes the title; the link is appended
		// after the formatted text.
		String shareContent = mContext.getString(R.string.share_content);
		shareContent = String.format(shareContent, title);
		share(title , shareContent+shareUrl , shareUrl);
	}

	/**
	 * @param title
	 * @param shareContent
	 * @param shareUrl
	 */
	private void share(String title, String shareContent , String shareUrl) {

		UMImage image = new UMImage(mContext,
				net.dravator.base.R.drawable.ic_launcher);
		String appId = "YOUR_WECHAT_APP_ID";// 微信的appid
		image.setTitle(title);
		// 微信分享
		if(TextUtils.isEmpty(shareUrl)){
			shareUrl = downUrl;
		}
		UMWXHandler umWHandler = controller.getConfig()
				.supportWXPlatform(mContext, appId, shareUrl);
		umWHandler.setWXTitle(title);// 设置标题
		UMWXHandler wxCircleHandler = controller.getConfig()
				.supportWXCirclePlatform(mContext, appId, shareUrl);// 朋友圈
		wxCircleHandler.setCircleTitle(title);

		// The same text goes to the general share content and, below, to the Sina content object
		// built with the launcher image.
		controller.setShareContent(shareContent);

		controller.setShareImage(image);
		SinaShareContent sinaShareContent = new SinaShareContent(image);
		sinaShareContent.setShareContent(shareContent);
		controller.setShareMedia(sinaShareContent);
		Log.e("aihaining", "downUrl:" + downUrl);
		// mContext must be an Activity here, so getInstance should be given one before sharing.
		controller.openShare((Activity) mContext, false);
	}
}
