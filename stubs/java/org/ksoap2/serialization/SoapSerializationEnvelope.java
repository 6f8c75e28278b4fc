/*
 * Stand-in for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope: writes the request
 * SoapObject as <method xmlns="namespace"><param>text</param>...</method> (dotNet: parameters in the
 * method's namespace, otherwise unqualified) and reads <methodResponse> back into a SoapObject whose
 * first property is the result.
 */
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {

	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/**
	 * 回复的第一个结果：只有文本时是 SoapPrimitive，有子元素时是 SoapObject
	 */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		SoapObject response = (SoapObject) bodyIn;
		if (response == null || response.propertyValues.isEmpty()) {
			return null;
		}
		return response.propertyValues.get(0);
	}

	@Override
	protected void writeBody(XmlSerializer writer) throws IOException {
		SoapObject request = (SoapObject) bodyOut;
		if (dotNet) {
			writer.setPrefix("", request.namespace);
		}
		writer.startTag(request.namespace, request.name);
		String childNamespace = dotNet ? request.namespace : "";
		for (int i = 0; i < request.propertyNames.size(); i++) {
			Object value = request.propertyValues.get(i);
			writer.startTag(childNamespace, request.propertyNames.get(i));
			if (value != null) {
				// Each value goes out as String.valueOf text with no type attribute, so a nested
				// SoapObject becomes its toString; ksoap2 writes nested objects as elements and,
				// unless implicitTypes is set, adds an xsi:type to each.
				writer.text(String.valueOf(value));
			}
			writer.endTag(childNamespace, request.propertyNames.get(i));
		}
		writer.endTag(request.namespace, request.name);
	}

	@Override
	protected Object parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
		return readElement(parser, true);
	}

	private static Object readElement(XmlPullParser parser, boolean complex)
			throws IOException, XmlPullParserException {
		// Attributes are never read in this stub, so xsi:type, xsi:nil and href/id references have
		// no effect, where ksoap2 uses them to type values and resolve multi-ref parts.
		SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
		StringBuilder text = new StringBuilder();
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				object.addProperty(name, readElement(parser, false));
			} else if (parser.getEventType() == XmlPullParser.TEXT) {
				text.append(parser.getText());
			}
		}
		if (complex || !object.propertyValues.isEmpty()) {
			return object;
		}
		return new SoapPrimitive(object.namespace, object.name, text.toString());
	}
}
