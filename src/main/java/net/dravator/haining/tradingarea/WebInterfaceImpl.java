/*
 * Blocking web-service calls of the nearby-offers area, made from a worker thread. Each sends its
 * parameters through WebDataSubmitUtil and returns the parsed list, or null on failure.
 */
package net.dravator.haining.tradingarea;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import net.dravator.base.web.WebDataSubmitUtil;

/**
 * Singleton holding the blocking calls; it keeps no per-call state, so one shared instance serves
 * every caller.
 */
public class WebInterfaceImpl {

	/**
	 * Created when the class is loaded; the private constructor below stops any other instance
	 * from being made.
	 */
	private static WebInterfaceImpl webInterfaceImpl = new WebInterfaceImpl();

	private WebInterfaceImpl() {

	}

	public static WebInterfaceImpl getWebInterfaceImpl() {
		return webInterfaceImpl;
	}

	/**
	 * 周边惠默认商家类型
	 */
	public List<Object> wsShopTypeDefault() {
		// The call takes no arguments, but an empty parameter list is still passed to the request
		// helper.
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		return WebDataSubmitUtil.getWebServiceData(params, NearSurroundEntity.class,
				"wsShopTypeDefault");
	}

	/**
	 * 商家子类型
	 */
	public List<Object> wsShopType(String id) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// The parent type id goes out as the "id" parameter; the reply is parsed into
		// NearSurroundEntity, the same type the default list uses.
		params.add(new BasicNameValuePair("id", id));
		return WebDataSubmitUtil.getWebServiceData(params, NearSurroundEntity.class, "wsShopType");
	}

	/**
	 * 商家纠错
	 */
	public List<Object> wsUserShopError(String uid, String id, String attribute, String lat,
			String lng, String shopname, String phone, String address, String content) {
		// Nine string parameters go out under these names and in this order; the reply is parsed
		// into ResultEntity, whose status the caller checks.
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("id", id));
		params.add(new BasicNameValuePair("attribute", attribute));
		params.add(new BasicNameValuePair("lat", lat));
		params.add(new BasicNameValuePair("lng", lng));
		params.add(new BasicNameValuePair("shopname", shopname));
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("address", address));
		params.add(new BasicNameValuePair("content", content));
		// The last argument names the remote method, so it must match the service exactly.
		return WebDataSubmitUtil.getWebServiceData(params, ResultEntity.class, "wsUserShopError");
	}
}
