/*
 * Gathers device, app and preference values into one object and exposes each as an Object through
 * a getter and setter, for use as web service parameters. The constructor does all the gathering
 * at once. It reads build properties, IMEI and IMSI from the base helpers, version and package
 * name from the PackageManager, push and first-install flags from two private SharedPreferences
 * files, the screen size, and the CHANNEL_ID manifest meta-data. Every field is typed Object, so a
 * caller may get a String or a boxed Integer and must not assume either. getZgwsParamEntity builds
 * a new instance on each call, so the values reflect device and preference state at that moment.
 */
package net.dravator.haining.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import net.dravator.base.utils.PhoneIMEI;
import net.dravator.base.web.PhoneBaseInfo;

public class SoapHeaderParamUtils {
	/**
	 * webservice参数
	 */
	private Object strKey;
	private Object strValue;
	private Object strSys = ""; // 手机型号
	private Object strOs = ""; // 手机操作系统
	private Object strUid = ""; // 用户ID
	private Object strImei = "";
	private Object strImsi = "";
	private Object strVerName = ""; // 应用版本名
	private Object strCurrVer = ""; // 应用当前版本
	private Object strVerCode = ""; // apk版本号
	private Object strSid = ""; // 应用包名
	private Object strPush = ""; // 是否接收推送服务
	private Object strMobile = ""; // 手机号
	private Object strIP = ""; // 终端Ip
	private Object strOperators = "";// 手机运营商
	private Object strNetwork = ""; // 手机网络 
	private Object strDeviceToken =  ""; // 设备令牌
	/**
	 * Starts as Integer 0, but the constructor replaces it with the String from getIsFirstInstall,
	 * so after construction its runtime type is String.
	 */
	private Object intFirstInstall = 0; // 是否第一次安装
	/**
	 * Width and height are replaced in the constructor with whatever the PhoneBaseInfo screen
	 * getters return.
	 */
	private Object intDisplay_Width = 0; // 手机分辨率宽度
	private Object intDisplay_Height = 0; // 手机分辨率高度
	private Object isJailBreak = ""; // 手机是否越狱
	private Object channelid = ""; // 渠道标注
	
	/**
	 * 实例化webservice参数
	 * 
	 */
	public SoapHeaderParamUtils(Context context) {
		// Joined without a separator, so release 4.4 gives "android4.4".
		strOs = "android" + Build.VERSION.RELEASE; // 手机操作系统
		strSys = Build.MODEL; // 手机型号
		// The user id always starts empty and changes only through setStrUid.
		strUid = ""; // 个人登录id
		strImei = PhoneIMEI.getIMEI(context);
		// A null or empty IMSI is stored as the empty string, so strImsi is never null after this
		// step. The else branch fetches the info object a second time.
		if (TextUtils.isEmpty(PhoneBaseInfo.getPhoneBaseInfo(context).getPhoneIMSI())) {
			strImsi = "";
		} else {
			strImsi = PhoneBaseInfo.getPhoneBaseInfo(context).getPhoneIMSI();
		}
		PackageInfo packageInfo = getPackageInfo(context);
		// If the package lookup failed, all five fields keep their empty-string defaults.
		// strCurrVer and strVerName both hold versionName, and versionCode is turned into text, so
		// 12 becomes "12".
		if (packageInfo != null) {
			strCurrVer = packageInfo.versionName;
			strVerCode = "" + packageInfo.versionCode;
			strDeviceToken = ""; // 设备令牌
			strSid = packageInfo.packageName;
			strVerName = packageInfo.versionName;
		}
		// Push and first-install values are read from preferences on each construction, so a new
		// instance picks up changes made since the last one.
		strPush = getPushState(context);
		intFirstInstall = getIsFirstInstall(context);
		intDisplay_Width = PhoneBaseInfo.getPhoneBaseInfo(context).getScreenWidth();
		intDisplay_Height = PhoneBaseInfo.getPhoneBaseInfo(context).getScreenHeight();
		
		ApplicationInfo applicationInfo = null;
		try {
			// GET_META_DATA is needed so that metaData is filled for the CHANNEL_ID read below. A
			// NameNotFoundException is only printed.
			applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		channelid = applicationInfo.metaData.getString("CHANNEL_ID"); // 获取渠道Id
		// Every instance gets the constant "0".
		isJailBreak = "0";
	}

	public Object getStrKey() {
		return strKey;
	}

	public void setStrKey(Object strKey) {
		this.strKey = strKey;
	}

	public Object getStrValue() {
		return strValue;
	}

	public void setStrValue(Object strValue) {
		this.strValue = strValue;
	}

	public Object getStrSys() {
		return strSys;
	}

	public void setStrSys(Object strSys) {
		this.strSys = strSys;
	}

	public Object getStrOs() {
		return strOs;
	}

	public void setStrOs(Object strOs) {
		this.strOs = strOs;
	}

	public Object getStrUid() {
		return strUid;
	}

	public void setStrUid(Object strUid) {
		this.strUid = strUid;
	}

	public Object getStrImei() {
		return strImei;
	}

	public void setStrImei(Object strImei) {
		this.strImei = strImei;
	}

	public Object getStrImsi() {
		return strImsi;
	}

	public void setStrImsi(Object strImsi) {
		this.strImsi = strImsi;
	}

	public Object getStrVerName() {
		return strVerName;
	}

	public void setStrVerName(Object strVerName) {
		this.strVerName = strVerName;
	}

	public Object getStrCurrVer() {
		return strCurrVer;
	}

	public void setStrCurrVer(Object strCurrVer) {
		this.strCurrVer = strCurrVer;
	}

	public Object getStrVerCode() {
		return strVerCode;
	}

	public void setStrVerCode(Object strVerCode) {
		this.strVerCode = strVerCode;
	}

	public Object getStrSid() {
		return strSid;
	}

	public void setStrSid(Object strSid) {
		this.strSid = strSid;
	}

	public Object getStrPush() {
		return strPush;
	}

	public void setStrPush(Object strPush) {
		this.strPush = strPush;
	}

	public Object getStrMobile() {
		return strMobile;
	}

	public void setStrMobile(Object strMobile) {
		this.strMobile = strMobile;
	}

	public Object getStrIP() {
		return strIP;
	}

	public void setStrIP(Object strIP) {
		this.strIP = strIP;
	}
	
	public Object getStrDeviceToken() {
		return strDeviceToken;
	}

	public void setStrDeviceToken(Object strDeviceToken) {
		this.strDeviceToken = strDeviceToken;
	}

	public Object getIntFirstInstall() {
		return intFirstInstall;
	}

	public void setIntFirstInstall(Object intFirstInstall) {
		this.intFirstInstall = intFirstInstall;
	}

	public Object getIntDisplay_Width() {
		return intDisplay_Width;
	}

	public void setIntDisplay_Width(Object intDisplayWidth) {
		this.intDisplay_Width = intDisplayWidth;
	}

	public Object getIntDisplay_Height() {
		return intDisplay_Height;
	}

	public void setIntDisplay_Height(Object intDisplayHeight) {
		this.intDisplay_Height = intDisplayHeight;
	}
	
	public Object getIsJailBreak() {
		return isJailBreak;
	}

	public void setIsJailBreak(Object isJailBreak) {
		this.isJailBreak = isJailBreak;
	}

	public Object getChannelid() {
		return channelid;
	}

	public void setChannelid(Object channelid) {
		this.channelid = channelid;
	}

	static SoapHeaderParamUtils zgwsParamEntity = null;
	/**
	 * 获取新的参数对象
	 * 
	 * @param context
	 * @return
	 */
	public static SoapHeaderParamUtils getZgwsParamEntity(Context context) {
		// Constructs a new instance each time, re-reading package info, preferences and screen
		// size.
		return new SoapHeaderParamUtils(context);
	}
	/**
	 * 获取APK的PackageInfo
	 * @param context
	 * @return
	 */
	private PackageInfo getPackageInfo(Context context) {
		PackageManager pm;
		PackageInfo pi = null;
		try {
			pm = context.getPackageManager();
			// Flags 0 asks only for basic package info. On NameNotFoundException the trace is
			// printed and null is returned, which the constructor checks before reading the
			// version fields.
			pi = pm.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pi;
	}

	/**
	 * 获取是否开启推送通知
	 * @param context
	 * @return
	 */
	private String getPushState(Context context) {
		// Reads key pushstatus from the private "push" file. A missing key gives "off", the same
		// value the null branch returns.
		SharedPreferences sharedPreferences = context.getSharedPreferences("push", Context.MODE_PRIVATE);
		if(sharedPreferences!=null) {
			return sharedPreferences.getString("pushstatus", "off");
		}
		return "off";
	}

	private String getIsFirstInstall(Context context) {
		// Returns the stored firstInstall value, or an empty string when that key was never
		// written; "1" comes only from the null-preferences branch.
		SharedPreferences sharedPreferences = context.getSharedPreferences("install", Context.MODE_PRIVATE);
		if(sharedPreferences!=null) {
			return sharedPreferences.getString("firstInstall", "");
		}
		return "1";
	}
}
