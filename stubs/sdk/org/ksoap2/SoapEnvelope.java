// Stand-in for the ksoap2 library, written from the app's callers: the envelope base of a small SOAP 1.1 client.
package org.ksoap2;

import java.io.IOException;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapEnvelope {
	/** SOAP 1.1, the only version spoken here. */
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	/** The request, a SoapObject. */
	public Object bodyOut;
	/** The parsed reply: a SoapObject, or a SoapFault. */
	public Object bodyIn;

	/** Writes the request envelope around bodyOut. */
	public String writeRequest() {
		StringBuilder sb = new StringBuilder();
		sb.append("<soapenv:Envelope xmlns:soapenv=\"").append(ENV).append("\"><soapenv:Body>");
		if (bodyOut instanceof SoapObject) {
			SoapObject so = (SoapObject) bodyOut;
			sb.append("<n0:").append(so.getName()).append(" xmlns:n0=\"")
					.append(escape(so.getNamespace())).append("\">");
			for (int i = 0; i < so.getPropertyCount(); i++) {
				String key = so.getPropertyName(i);
				Object value = so.getProperty(i);
				if (value == null) {
					// null is sent as a nil element
					sb.append('<').append(key).append(" xsi:nil=\"true\" xmlns:xsi=\"")
							.append(XSI).append("\"/>");
				} else {
					sb.append('<').append(key).append('>').append(escape(String.valueOf(value)))
							.append("</").append(key).append('>');
				}
			}
			sb.append("</n0:").append(so.getName()).append('>');
		}
		sb.append("</soapenv:Body></soapenv:Envelope>");
		return sb.toString();
	}

	/** Reads a reply envelope and sets bodyIn. */
	public void parseResponse(XmlPullParser p) throws IOException, XmlPullParserException {
		// skip to soap:Body, then to its first element
		while (!(p.getEventType() == XmlPullParser.START_TAG && "Body".equals(p.getName()))) {
			if (p.next() == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("no SOAP Body in reply");
			}
		}
		int type = p.nextTag();
		if (type != XmlPullParser.START_TAG) {
			bodyIn = new SoapObject(null, null);
			return;
		}
		if ("Fault".equals(p.getName()) && ENV.equals(p.getNamespace())) {
			bodyIn = readFault(p);
		} else {
			Object body = readElement(p);
			bodyIn = body instanceof SoapObject ? body
					: new SoapObject(p.getNamespace(), p.getName());
		}
	}

	private SoapFault readFault(XmlPullParser p) throws IOException, XmlPullParserException {
		SoapFault fault = new SoapFault();
		Object o = readElement(p);
		if (o instanceof SoapObject) {
			SoapObject so = (SoapObject) o;
			fault.faultcode = text(so.getProperty("faultcode"));
			fault.faultstring = text(so.getProperty("faultstring"));
			fault.faultactor = text(so.getProperty("faultactor"));
			fault.detail = text(so.getProperty("detail"));
		}
		return fault;
	}

	private static String text(Object o) {
		return o == null ? null : o.toString();
	}

	/** Reads the current element: a SoapObject when it has child elements, else its text (null when nil). */
	static Object readElement(XmlPullParser p) throws IOException, XmlPullParserException {
		SoapObject so = new SoapObject(p.getNamespace(), p.getName());
		boolean nil = "true".equals(p.getAttributeValue(XSI, "nil"));
		StringBuilder text = new StringBuilder();
		boolean hasChildren = false;
		int type;
		while ((type = p.next()) != XmlPullParser.END_TAG) {
			if (type == XmlPullParser.START_TAG) {
				hasChildren = true;
				String name = p.getName();
				so.addProperty(name, readElement(p));
			} else if (type == XmlPullParser.TEXT) {
				text.append(p.getText());
			} else if (type == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of reply");
			}
		}
		if (hasChildren) {
			return so;
		}
		return nil ? null : text.toString();
	}

	public static String escape(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
