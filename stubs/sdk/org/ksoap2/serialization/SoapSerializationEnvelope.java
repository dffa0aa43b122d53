// Stand-in for the ksoap2 library, written from the app's callers: the envelope whose reply value the app reads.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/** Only SoapEnvelope.VER11 is spoken, so the version is not kept. */
	public SoapSerializationEnvelope(int version) {
	}

	/**
	 * The first child of the response element (the return value) as a String,
	 * or null when absent. Throws the fault when the reply was a soap:Fault.
	 */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		if (!(bodyIn instanceof SoapObject)) {
			return null;
		}
		SoapObject so = (SoapObject) bodyIn;
		return so.getPropertyCount() == 0 ? null : so.getProperty(0);
	}
}
