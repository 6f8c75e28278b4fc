/*
 * Holds the service namespace, server addresses and page templates, detects the current network
 * type and builds the SOAP header that GoRequest attaches before each call. URL templates use
 * positional %1$s-style placeholders for String.format. The header's strJson text comes from
 * soapHeaderParam, which stays empty until initSoapHeaderParam serialises SoapHeaderParamUtils, so
 * requests made before that call send it empty. The device id, OS release and the app's latitude
 * and longitude are read afresh each time a header is built.
 */
package net.dravator.haining.net;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.gson.Gson;

import net.dravator.base.XHApp;
import net.dravator.base.utils.PhoneIMEI;

import org.kxml2.kdom.Element;

/**
 * 网络的地址
 * 
 * 
 */
public class NetConfig {

	/**
	 * webservice NAMESPACE
	 */
	public static final String NAME_SPACE = "http://tempuri.org/";

	/**
	 * 前端服务器
	 */
	public static final String SERVER_URL = "http://ws.app.example";
	public static final String SERVER_URL_2G = "http://m2g.app.example";
	/**
	 * 点评
	 */
	public static String DianPing = SERVER_URL + "/wap/CommentList.aspx?id=%1$s";
	/**
	 * 商家列表
	 */
	public static final String ShopListUrl = SERVER_URL + "/Wap/Shoplist.aspx?id=47&IsMember=1&lat=%1$s&lng=%2$s";
	/**
	 * 商家查询
	 */
	public static final String ShopSearchUrl = SERVER_URL + "/Wap/ShopSearch.aspx?keycode=1&IsMember=1";
	/**
	 * 折扣新地址活动列表
	 */
	public static final String DisCountNewDetails = SERVER_URL + "/wap/discountNewsDetails.aspx?id=";
	/**
	 * 商家列表-周边
	 */
	public static String SurroundUrl = SERVER_URL + "/wap/shoplist.aspx?id=%1$s&lat=%2$s&lng=%3$s";
	/**
	 * 额外商家信息
	 */
	public static String SearchUrl = SERVER_URL + "/Wap/ShopSearch.aspx?keycode=%1$s&lat=%2$s&lng=%3$s";

	/**
	 * Filled with keyword, latitude, longitude and membership flag in that order, as in
	 * String.format(MemberCardSearchUrl, kw, lat, lng, 1).
	 */
	public static String MemberCardSearchUrl = SERVER_URL + "/Wap/ShopSearch.aspx?keycode=%1$s&lat=%2$s&lng=%3$s&IsMember=%4$s";// 会员卡
	/**
	 * 影像墙
	 */
	public static String ImageWall = SERVER_URL + "/wap/photo.aspx?id=%1$s";
	/**
	 * 图片详细
	 */
	public static String PICTURE_DETAIL = NetConfig.SERVER_URL + "/wap/picture.aspx?id=%1$s";

	private static final String Tag = "NetConfig";

	/**
	 * 接口
	 */
	public static final String WEB_SERVICE_URL = SERVER_URL + "/clientinterface.asmx";

	public final static int PAGE_SIZE = 20;

	/**
	 * @return 网络类型(移动网络仅区分2g，3g);返回“2g”、“3g”或“wifi”
	 */
	public static String getNetType(Context mContext) {
		// Answers only "2g", "3g" or "wifi"; GoRequest puts the answer in its delay log.
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// No active network, or an active one that is neither mobile nor Wi-Fi, falls through to
		// "3g".
		if (mNetworkInfo != null) {
			if (mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				// Only EDGE, GPRS and iDEN count as 2g; every other subtype, including LTE and
				// unknown, reports 3g.
				switch (mNetworkInfo.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_1xRTT:
					return "3g";
				case TelephonyManager.NETWORK_TYPE_CDMA:
					return "3g";
				case TelephonyManager.NETWORK_TYPE_EDGE:
					return "2g";
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
					return "3g";
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
					return "3g";
				case TelephonyManager.NETWORK_TYPE_GPRS:
					return "2g";
				case TelephonyManager.NETWORK_TYPE_HSDPA:
					return "3g";
				case TelephonyManager.NETWORK_TYPE_HSPA:
					return "3g";
				case TelephonyManager.NETWORK_TYPE_HSUPA:
					return "3g";
				case TelephonyManager.NETWORK_TYPE_UMTS:
					return "3g";
				case TelephonyManager.NETWORK_TYPE_EHRPD:
					return "3g";
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
					return "3g";
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					return "3g";
				case TelephonyManager.NETWORK_TYPE_IDEN:
					return "2g";
				case TelephonyManager.NETWORK_TYPE_LTE:
					return "3g";
				// Unknown
				case TelephonyManager.NETWORK_TYPE_UNKNOWN:
					return "3g";
				default:
					return "3g";
				}
			} else if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return "wifi";
			}
		}
		return "3g";
	}

	/**
	 * Returned as Object because addChild takes an Object child.
	 */
	private static Object getSoapHeaderParam() {
		return soapHeaderParam;
	}

	/**
	 * Empty until initSoapHeaderParam runs; because it is static, one value serves every request.
	 */
	private static String soapHeaderParam = "";

	/**
	 * Needs an Activity for SoapHeaderParamUtils; Gson writes that object's fields as the JSON
	 * text placed in the strJson element.
	 */
	public static void initSoapHeaderParam(Activity activity) {
		soapHeaderParam = new Gson().toJson(new SoapHeaderParamUtils(activity));
	}

	/**
	 * Builds a fresh array on each call, so location and device values are current for each
	 * request.
	 */
	public static Element[] getSoapHeader(Context context) {
		// Holds one MySoapHeader element with eight text children, in the order strKey, strValue,
		// strJson, strOs, strUid, lat, lng, address, all in the same namespace as NAME_SPACE.
		Element[] header = new Element[1]; // 根据需要支持1个或多个headers
		header[0] = new Element().createElement("http://tempuri.org/", "MySoapHeader");// 命名空间，标签
		Element strKey = new Element().createElement("http://tempuri.org/", "strKey");
		strKey.addChild(Element.TEXT, "android");
		header[0].addChild(Element.ELEMENT, strKey);
		Element strValue = new Element().createElement("http://tempuri.org/", "strValue");
		strValue.addChild(Element.TEXT, "android");
		header[0].addChild(Element.ELEMENT, strValue);
		Element strJson = new Element().createElement("http://tempuri.org/", "strJson");
		strJson.addChild(Element.TEXT, getSoapHeaderParam());
		header[0].addChild(Element.ELEMENT, strJson);
		Element strOs = new Element().createElement("http://tempuri.org/", "strOs");
		// Joins the prefix and the release string, so release "9" gives "android9".
		strOs.addChild(Element.TEXT, "android" + Build.VERSION.RELEASE);
		header[0].addChild(Element.ELEMENT, strOs);
		Element strUid = new Element().createElement("http://tempuri.org/", "strUid");
		strUid.addChild(Element.TEXT, PhoneIMEI.getPhoneIMEI(XHApp.getInstance()));
		header[0].addChild(Element.ELEMENT, strUid);
		Element lat = new Element().createElement("http://tempuri.org/",
				"lat");
		lat.addChild(Element.TEXT, XHApp.getInstance().getLatitude());
		header[0].addChild(Element.ELEMENT, lat);
		Element lng = new Element().createElement("http://tempuri.org/",
				"lng");
		lng.addChild(Element.TEXT, XHApp.getInstance().getLongitude());
		header[0].addChild(Element.ELEMENT, lng);
		Element address = new Element().createElement("http://tempuri.org/",
				"address");
		// Always sent, and always empty.
		address.addChild(Element.TEXT, "");
		header[0].addChild(Element.ELEMENT, address);
		// context is used only for this log line; the header values come from XHApp.
		Log.d("STEVEN", "SOAPheader  :  "+getNetType(context));
		return header;
	}

}
