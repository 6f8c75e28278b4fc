/*
 * Runs one SOAP web-service call on whatever thread executes it and hands the parsed result back
 * through XHApp.handler. A caller takes an instance from GoRequestPool, then sets the method,
 * parameters, entity class, request code and listener before running it. run checks connectivity,
 * attaches the header from NetConfig, fetches the response and picks a JsonParse routine by method
 * name. Both success and failure end on the handler, which calls the listener and returns the
 * instance to the pool.
 */
package net.dravator.haining.net;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import net.dravator.base.XHApp;
import net.dravator.base.utils.DelayLog;
import net.dravator.base.utils.NetWorkUnits;
import net.dravator.base.web.WebServiceHelper;
import net.dravator.haining.net.entity.BaseEntity;

import org.apache.http.message.BasicNameValuePair;

/**
 * 用工作线程请求网络
 * 
 * 
 */
public class GoRequest implements Runnable {
	private OnRequestCallback onResponse;// 回调
	private int requestCode = 0;
	private ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
	/**
	 * Written by run on the worker thread and read later by the posted success callback.
	 */
	private ArrayList<Object> list = null;
	private Class<?> entityClass;
	private String method;

	/**
	 * Called by GoRequestPool.get on reused instances; it sets method to "" rather than null, so
	 * the equals calls in run cannot throw.
	 */
	public void reset() {
		requestCode = 0;
		method = "";
		entityClass = null;
		onResponse = null;
		params.clear();
	}

	/**
	 * 方法
	 * 
	 * @param method
	 */
	public void setMethod(String method) {
		// Must be called before run on a fresh instance, because its method is null and
		// method.equals would throw.
		this.method = method;
	}

	/**
	 * 请求代码
	 * 
	 * @param requestCode
	 */
	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}

	/**
	 * 参数列表
	 * 
	 * @param key
	 * @param value
	 */
	public void addParam(String key, String value) {
		this.params.add(new BasicNameValuePair(key, value));
	}

	public void addParam(String key, long value) {
		// A long is sent as its decimal text, so 42 becomes "42"; the double overload below gives
		// text such as "1.5" or "3.0".
		this.addParam(key, value + "");
	}

	public void addParam(String key, double value) {
		this.addParam(key, value + "");
	}

	/**
	 * 实体类Class
	 * 
	 * @param entityClass
	 */
	public void setEntityClass(Class<?> entityClass) {
		this.entityClass = entityClass;
	}

	/**
	 * 结果回调
	 * 
	 * @param onResponse
	 */
	public void setOnResponseListener(OnRequestCallback onResponse) {
		this.onResponse = onResponse;
	}

	@Override
	public void run() {
		long timeStart = System.currentTimeMillis();
		if (NetWorkUnits.getNetWorkUnits(XHApp.getInstance()).getNetworkStatus()) {
			WebServiceHelper.getInstance().setHeader(NetConfig.getSoapHeader(XHApp.getInstance()));
			final String result = WebServiceHelper.getInstance().GetResponse(NetConfig.NAME_SPACE, method, params,
					NetConfig.WEB_SERVICE_URL);

			System.out.println(method + " result:" + result);
			 Log.d("cjy", method + "  result:" + result);
			if (!TextUtils.isEmpty(result)) {
				// Two methods have dedicated parsers; every other method reads the array under
				// "data" into entityClass instances.
				if (method.equals("wsBoKeHome"))
					list = JsonParse.getJsonParse().parsePodcastHomeToList(result);
				else if (method.equals("wsExcitingActivities"))
					list = JsonParse.getJsonParse().parseExcitingActivitiesToList(result);
				else
					list = JsonParse.getJsonParse().parseWebDataToList("data", result, entityClass);

				// A null list means the parse failed, and a first element whose status is
				// "DataIsNull" means the server had no data. Both become error code 1, while an
				// empty list still goes to onResponse. The early return skips both delay logs.
				if (list == null || (list.size() > 0 && list.get(0) instanceof BaseEntity && "DataIsNull".equals(((BaseEntity) list.get(0)).getStatus()))) {
					error(1, "noresult");
					return;
				} else if (onResponse != null)
					XHApp.handler.post(new Runnable() {

						@Override
						public void run() {
							onResponse.onResponse(requestCode, list, result);
							GoRequestPool.put(GoRequest.this);
						}
						
						
					});
			} else {
				error(1, "noresult");
			}
			 Log.d("cjy", method + " request successed!");
		} else {
			// Code 0 signals no network; code 1 signals an empty or unusable reply.
			error(0, "bad netWork");
		}
		 Log.d("cjy", method + " delay:" + (System.currentTimeMillis() - timeStart));
		DelayLog.getIns().log(NetConfig.getNetType(XHApp.getInstance()) + "网络," + method + " delay:" + (System.currentTimeMillis() - timeStart));
	}

	/**
	 * Posts to the handler so onError runs on the handler's thread rather than the worker. The
	 * instance goes back to the pool even when there is no listener.
	 */
	private void error(final int errCode, final String errStr) {

		XHApp.handler.post(new Runnable() {

			@Override
			public void run() {
				if (onResponse != null)
					onResponse.onError(requestCode, errCode, errStr);
				GoRequestPool.put(GoRequest.this);
			}
		});
		 Log.d("cjy", method + "bad network");
	}

}
