/*
 * Stand-in for ksoap2's org.ksoap2.transport.AndroidHttpTransport: posts the envelope to the URL
 * over HttpURLConnection (so the system proxy settings apply) and parses the reply into it.
 */
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AndroidHttpTransport {

	private static final int TIMEOUT = 20000;

	private String url;

	public AndroidHttpTransport(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope)
			throws IOException, XmlPullParserException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		KXmlSerializer writer = new KXmlSerializer();
		writer.setOutput(bos, "UTF-8");
		envelope.write(writer);
		byte[] request = bos.toByteArray();

		URL u = new URL(url);
		// Android 的 HTTP 栈对空路径 (http://ws.service.example) 发送 "/"，JDK 经代理时不补
		if (u.getPath().isEmpty()) {
			u = new URL(u, "/");
		}
		HttpURLConnection conn = (HttpURLConnection) u.openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			// The action is wrapped in quotes here, and a null action goes out as "null"; ksoap2
			// sends soapAction as given and an empty quoted action for null.
			conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			conn.setFixedLengthStreamingMode(request.length);
			OutputStream os = conn.getOutputStream();
			os.write(request);
			os.close();

			// .NET 以 500 返回 soap:Fault，此时从错误流读
			int code = conn.getResponseCode();
			InputStream is = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (is == null) {
				throw new IOException("HTTP " + code);
			}
			try {
				KXmlParser parser = new KXmlParser();
				parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
				parser.setInput(is, null);
				envelope.parse(parser);
			} catch (XmlPullParserException e) {
				if (code >= 400) {
					throw new IOException("HTTP " + code);
				}
				throw e;
			} finally {
				is.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
