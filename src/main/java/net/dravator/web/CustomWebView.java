package net.dravator.web;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLEncoder;

import net.dravator.base.XHApp;
import net.dravator.haining.R;

public class CustomWebView extends WebView {
	public static final String SMS_FILTER = "net.dravator.web.customwebView.sendSmsOk";
	
	
	private SmsBroadCastReceiver smsBroadCastReceiver;

	public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CustomWebView(Context context) {
		super(context);
		init(context);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void init(Context context) {
		if (!isInEditMode()) {
			WebSettings ws = getSettings();
			ws.setBuiltInZoomControls(false);
			ws.setJavaScriptEnabled(true);

			setWebChromeClient(new WebChromeClient());
			final ProgressDialog pg = new ProgressDialog(context);
			pg.setMessage(context.getString(R.string.loading));
			setWebViewClient(new WebViewClient(){
				
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					boolean result = false;
					if (url.endsWith("mp4") || url.endsWith("3gp")) {
						String type = "mp4";
						if (url.endsWith("3gp")) {
							type = "3gp";
						}
						Intent it = new Intent(Intent.ACTION_VIEW);
						it.setDataAndType(Uri.parse(url), "video/" + type);
						try {
							getContext().startActivity(it);
						} catch (ActivityNotFoundException e) {
							// 没有能播放视频的应用
							e.printStackTrace();
						}
						result = true;
					} else {
						result = super.shouldOverrideUrlLoading(view, url);
					}
					return result;
				}
				
				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					try {
						pg.show();
					} catch (Exception e) {
					}

				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					pg.dismiss();
				}

			});
		}
	}

	private void addJavaScriptExtension() {
	}

	/**
	 * 手机短信发送反馈
	 */
	class SmsBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("cjy", "手机已发送成功，开始回调" + System.currentTimeMillis());
			CustomWebView.this.loadUrl("javascript:onDroidSMSSendOk();");
			//取消注册，以免重复调用JS
			XHApp.getInstance().unregisterReceiver(smsBroadCastReceiver);
			smsBroadCastReceiver = null;
		}
	}
	
	@Override
	public void loadUrl(String url) {
		loadUrl(url, true);
	}
	
	
	public void loadUrl(String url,boolean addImei){
		if(addImei){
			if(url.startsWith("http://") && !url.contains("imsi=")){
				if(url.indexOf("?") == -1)
					url += "?";
				else
					url += "&";
				url += getDeviceParams(url);
				url+=getDeviceParams(url);
				super.loadUrl(url);
			}
			else
				super.loadUrl(url);
		}
		else{
			super.loadUrl(url);
		}
		
	}
	
	public String getDeviceParams(String url){
		String result = "";
		if(!url.contains("&currVer=")){
			TelephonyManager mTelephonyMgr = (TelephonyManager) getContext().getSystemService(
					   Context.TELEPHONY_SERVICE);
		    String imsi = mTelephonyMgr.getSubscriberId();
		    String imei = mTelephonyMgr.getDeviceId();
		    imei = mTelephonyMgr.getDeviceId();
		    // 没有电话功能的设备返回null
		    if (imei == null)
		    	imei = "";
        	String osVersion= android.os.Build.VERSION.RELEASE; //android系统版本号
        	String model= android.os.Build.MODEL; //手机型号
        	int verCode = 0;
        	String verName = "";
		    try {
				PackageInfo packageInfo =getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);  
				verCode = packageInfo.versionCode;
				verName = packageInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		    
		    result = "imsi="+imsi
		    		+ "&sys="+ URLEncoder.encode(model)
		    		+ "&os="+ URLEncoder.encode(osVersion)
		    		+ "&uid="+URLEncoder.encode(imei)
		    		+ "&imei="+URLEncoder.encode(imei)
		    		+ "&currVer="+URLEncoder.encode(verName+"")
		    		+ "&verCode="+URLEncoder.encode(verCode+"")
		    		+ "&verName="+URLEncoder.encode(verName)
		    		+ "&sid=";
		}
		return result;
	}

}
