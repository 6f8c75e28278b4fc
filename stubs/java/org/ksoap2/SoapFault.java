/*
 * Stand-in for ksoap2's org.ksoap2.SoapFault: a soap:Fault reply, thrown by getResponse.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

	SoapFault(String faultstring) {
		super(faultstring);
	}
}
