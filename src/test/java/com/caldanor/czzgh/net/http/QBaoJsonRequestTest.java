package com.caldanor.czzgh.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.android.volley.CommonFailError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caldanor.czzgh.DingDingApplication;
import com.caldanor.czzgh.TestServer;
import com.caldanor.czzgh.net.ServerUrl;

@RunWith(RobolectricTestRunner.class)
public class QBaoJsonRequestTest {

	private QBStringDataModel reply;
	private VolleyError error;

	@Before
	public void setUp() {
		TestServer.start();
	}

	private void send(int method, String url, HashMap<String, String> params) {
		QBaoJsonRequest<QBStringDataModel> request = new QBaoJsonRequest<QBStringDataModel>(method, url,
				QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {
					public void onResponse(Request<?> request, QBStringDataModel response) {
						reply = response;
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(Request<?> request, VolleyError e) {
						error = e;
					}
				});
		request.addParams(params);
		DingDingApplication.getInstance().getRequestQueue().add(request);
		TestServer.await(new TestServer.Condition() {
			public boolean holds() {
				return reply != null || error != null;
			}
		});
	}

	@Test
	public void getReachesListenerWithResultAsData() throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_int_id", "2");
		send(Request.Method.GET, ServerUrl.URL_GETUSERDETAIL, params);
		assertEquals("张三", new JSONObject(reply.getData()).getString("username"));
	}

	@Test
	public void returnCodeOtherThanOneReachesErrorListener() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("account", "admin");
		params.put("password", "wrong");
		send(Request.Method.POST, ServerUrl.URL_LOGIN_IN, params);
		assertTrue(error instanceof CommonFailError);
		assertEquals("用户名或密码错误", error.getMessage());
	}
}
