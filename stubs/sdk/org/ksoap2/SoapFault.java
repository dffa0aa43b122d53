// Stand-in for the ksoap2 library, written from the app's callers: a SOAP 1.1 fault read from a reply.
package org.ksoap2;

import java.io.IOException;

@SuppressWarnings("serial")
public class SoapFault extends IOException {
	public String faultcode;
	public String faultstring;
	public String faultactor;
	/** The text of the detail element, if any. */
	public String detail;

	@Override
	public String getMessage() {
		return faultstring;
	}

	@Override
	public String toString() {
		return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring
				+ "' faultactor: '" + faultactor + "' detail: " + detail;
	}
}
