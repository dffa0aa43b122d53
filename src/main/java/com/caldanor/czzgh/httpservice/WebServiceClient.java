package com.caldanor.czzgh.httpservice;

import android.util.Log;

import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebServiceClient {
	

	private static WebServiceClient client = null;
	public static WebServiceClient getInstance(){
		if (client==null) {
			client = new WebServiceClient();
		}
		return client;
	}
	
	private WebServiceClient(){
		
	}
	
	/**
	 * @param paramMap
	 *            传递的参数
	 * @param url
	 *            webservice URL
	 * @param methodName
	 *            方法名称
	 * @return
	 */
	public String invokeWebService(Map<String, Object> paramMap, String url,
			String methodName) {
		// Uses the login namespace by default; call the four-argument form for any other
		// namespace.
		return invokeWebService(paramMap, url, methodName,
				WebServiceConstantsUtil.BaseConstants.LOGIN_NAME_SPACE);
	}

	/**
	 * @param paramMap
	 *            传递的参数
	 * @param url
	 *            webservice URL
	 * @param methodName
	 *            方法名称
	 * @param nameSpace
	 * @return
	 */
	public String invokeWebService(Map<String, Object> paramMap, String url,
			String methodName, String nameSpace) {
		// Every map entry becomes one SOAP property, added in the map's iteration order; an empty
		// map sends a call with no parameters.
		SoapObject request = new SoapObject(nameSpace, methodName);
		for (String key : paramMap.keySet()) {
			request.addProperty(key, paramMap.get(key));
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		// parameters may hold passwords, so only the method name is logged
		Log.i("request", methodName);
		HttpTransportSE transport = new HttpTransportSE(url);
		transport.debug = true;
		// Callers get an empty string when the response is null, and "-1" when the call throws.
		String returnValue = "";
		try {
			transport.call(nameSpace + envelope, envelope);
			if (envelope.getResponse() != null) {
				returnValue = envelope.getResponse().toString();
			}
		} catch (Exception e) {
			returnValue = "-1";
			e.printStackTrace();
		}

		return returnValue;
	}

}
