/*
 * Makes SOAP 1.1 calls through ksoap2 with the .NET flag set, from one shared instance. Every call
 * attaches whatever header elements were last set, so that header is state shared by all callers.
 * GetResponse returns the response as a string, or null after any failure.
 */
package net.dravator.base.web;

import android.util.Log;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;
import org.kxml2.kdom.Element;

public class WebServiceHelper {

	private static WebServiceHelper wsHelper = new WebServiceHelper();

	/**
	 * Shared by every call; set it before calling GetResponse if the service expects a header.
	 */
	private Element[] header;

	public static WebServiceHelper getInstance() {
		return wsHelper;
	}

	public Element[] getHeader() {
		return header;
	}

	public void setHeader(Element[] header) {
		this.header = header;
	}

	public String GetResponse(String namespace, String method,
			List<BasicNameValuePair> params, String strUrl) {
		String strResponse = null;
		try {
			SoapObject request = new SoapObject(namespace, method);
			if (params != null) {
				int len = params.size();
				for (int i = 0; i < len; i++) {
					request.addProperty(params.get(i).getName(), params.get(i)
							.getValue());
				}
			}
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.headerOut = header;

			envelope.setOutputSoapObject(request);
			AndroidHttpTransport androidHttpTransport = new AndroidHttpTransport(
					strUrl);
			// The SOAP action is the namespace and method joined with no separator; with an empty
			// namespace it is the method name alone.
			androidHttpTransport.call(namespace + method, envelope);
			// Expects a primitive reply; a complex reply throws ClassCastException, which the
			// catch turns into a null result.
			SoapPrimitive result = (SoapPrimitive) envelope.getResponse();
			strResponse = result.toString();
			// With no header set this throws, but strResponse is already assigned, so the caught
			// exception still leaves the result returned.
			Log.v("SOAP_CLIENT",
					"=================head: " + envelope.headerOut.toString());
		} catch (Exception e) {
			e.printStackTrace();
			Log.v("SOAP_CLIENT", "连接出错了");
			Log.i("SOAP_CLIENT", "=================error: " + e.getMessage());
		}
		return strResponse;
	}

}
