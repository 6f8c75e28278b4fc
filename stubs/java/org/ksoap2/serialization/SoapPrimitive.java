/*
 * Stand-in for ksoap2's org.ksoap2.serialization.SoapPrimitive: a reply element holding only text;
 * toString() gives that text.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {

	String namespace;
	String name;
	String value;

	public SoapPrimitive(String namespace, String name, String value) {
		this.namespace = namespace;
		this.name = name;
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
