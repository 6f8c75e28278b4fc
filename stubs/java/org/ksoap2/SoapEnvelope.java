/*
 * Stand-in for ksoap2's org.ksoap2.SoapEnvelope: a SOAP 1.1 envelope that writes soap:Header (the
 * headerOut elements as given) and soap:Body, and reads the body of a reply with an XmlPullParser.
 */
package org.ksoap2;

import java.io.IOException;

import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapEnvelope {

	public static final int VER11 = 11;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public Element[] headerOut;

	protected Object bodyOut;

	/** 解析后的回复：结果对象或 SoapFault */
	protected Object bodyIn;

	/** @param version 只有 SOAP 1.1（VER11） */
	public SoapEnvelope(int version) {
	}

	public void write(XmlSerializer writer) throws IOException {
		writer.setPrefix("soap", ENV);
		writer.startTag(ENV, "Envelope");
		writer.startTag(ENV, "Header");
		if (headerOut != null) {
			for (int i = 0; i < headerOut.length; i++) {
				headerOut[i].write(writer);
			}
		}
		writer.endTag(ENV, "Header");
		writer.startTag(ENV, "Body");
		writeBody(writer);
		writer.endTag(ENV, "Body");
		writer.endTag(ENV, "Envelope");
		writer.endDocument();
	}

	protected void writeBody(XmlSerializer writer) throws IOException {
	}

	/** 读到 soap:Body 的第一个子元素：soap:Fault 时 bodyIn 为 SoapFault，否则交给 parseBody */
	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
		parser.nextTag();
		if (parser.getName().equals("Header")) {
			// The reply's header is skipped and dropped in this stub, unlike ksoap2, which parses
			// its elements into headerIn.
			readText(parser);
			parser.nextTag();
		}
		parser.require(XmlPullParser.START_TAG, ENV, "Body");
		bodyIn = null;
		if (parser.nextTag() != XmlPullParser.START_TAG) {
			return;
		}
		if (ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName())) {
			String faultstring = null;
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				String text = readText(parser);
				// Only faultstring is kept in this stub; ksoap2's SoapFault also reads faultcode,
				// faultactor and detail.
				if ("faultstring".equals(name)) {
					faultstring = text;
				}
			}
			bodyIn = new SoapFault(faultstring);
		} else {
			bodyIn = parseBody(parser);
		}
	}

	/** 解析器停在 Body 第一个子元素的开始标签上 */
	protected Object parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
		return readText(parser);
	}

	/** 当前元素内的全部文本，读到它的结束标签为止 */
	protected static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
		StringBuilder text = new StringBuilder();
		int depth = 1;
		while (depth > 0) {
			int type = parser.next();
			if (type == XmlPullParser.START_TAG) {
				depth++;
			} else if (type == XmlPullParser.END_TAG) {
				depth--;
			} else if (type == XmlPullParser.TEXT) {
				text.append(parser.getText());
			}
		}
		return text.toString();
	}
}
