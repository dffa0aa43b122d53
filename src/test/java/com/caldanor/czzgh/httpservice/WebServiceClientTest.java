package com.caldanor.czzgh.httpservice;

import static org.junit.Assert.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.caldanor.czzgh.TestServer;

@RunWith(RobolectricTestRunner.class)
public class WebServiceClientTest {

	@Test
	public void soapCallReturnsServerReplyText() throws Exception {
		TestServer.start();
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("arg0", "3");
		String text = WebServiceClient.getInstance().invokeWebService(params,
				WebServiceConstantsUtil.BaseConstants.REGISTER_WEBSERVICE_URL, "getDeptByParent",
				WebServiceConstantsUtil.BaseConstants.REGISTER_NAME_SPACE);
		JSONObject reply = new JSONObject(text);
		assertEquals("0", reply.getString("returnCode"));
		JSONArray depts = reply.getJSONArray("resultList");
		assertEquals(1, depts.length());
		assertEquals("组织科", depts.getJSONObject(0).getString("dept_name"));
	}
}
