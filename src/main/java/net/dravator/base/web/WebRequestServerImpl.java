/*
 * A single eagerly created instance sends a SOAP request built from a map of parameters. It
 * converts each map entry to a string name-value pair, delegates to WebServiceHelper.GetResponse,
 * and returns the raw response text, or null on failure.
 */
package net.dravator.base.web;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;

public class WebRequestServerImpl implements IWebRequestServer {

	private WebRequestServerImpl() {

	}

	static IWebRequestServer iWebRequestServer = null;

	public static IWebRequestServer getIWebRequestServer() {
		return iWebRequestServer;
	}

	static {
		// Runs after the null initializer on the field above, so the instance is set once the
		// class is loaded.
		iWebRequestServer = new WebRequestServerImpl();
	}

	@Override
	public String requestWebData(String namespace, String strMethodName,
			String url, Map<String, Object> map) {
		List<BasicNameValuePair> params = null;

		// A null map leaves params null, and GetResponse then adds no properties.
		if (map != null) {
			params = new ArrayList<BasicNameValuePair>();
			Set<Map.Entry<String, Object>> set = map.entrySet();
			Iterator<Map.Entry<String, Object>> ite = set.iterator();
			while (ite.hasNext()) {
				Map.Entry<String, Object> entry = ite.next();
				// The value is converted with + "", so a null value becomes the text "null".
				params.add(new BasicNameValuePair(entry.getKey(), entry == null ? ""
						: entry.getValue() + ""));
			}

		}

		return WebServiceHelper.getInstance().GetResponse(namespace,
				strMethodName, params, url);

	}
}
