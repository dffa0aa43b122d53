/*
 * Volley request that turns a JSON response into a Gson bean of type T. parseNetworkResponse first
 * normalizes the body into an envelope with returnCode, description and result, then copies the
 * payload into a string field "data" and lets Gson map the object onto mClass. POST bodies come
 * from a JSONObject serialized at construction and are sent as UTF-8 by getBody.
 */
package com.caldanor.czzgh.net.http;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.CommonFailError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求每次返回string 自动转化成bean 的工具类...
 */
public class QBaoJsonRequest<T> extends Request<T> {

    /**
     * Used only to encode the outgoing body; responses are decoded with the charset named in their
     * headers.
     */
    private static final String PROTOCOL_CHARSET = "utf-8";
    private final Response.Listener<T> mListener;
    private Gson mGson;
    private Class<T> mClass;
    private String mRequestBody = null;
    private boolean isPretreatment = true;

    public void setPretreatment(boolean isPretreatment) {
        this.isPretreatment = isPretreatment;
    }

    public QBaoJsonRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mGson = new Gson();
        this.mClass = clazz;
        this.mListener = listener;
    }

    public QBaoJsonRequest(String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, clazz, listener, errorListener);
    }

    public QBaoJsonRequest(String url, Class<T> clazz, JSONObject jsonRequest,
                           Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(Method.POST, url, clazz, listener, errorListener);
        // A null jsonRequest leaves mRequestBody null, so the POST is sent with Volley's default
        // body.
        if (jsonRequest != null) {
            this.mRequestBody = jsonRequest.toString();
        }
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        return super.parseNetworkError(volleyError);
    }

    @Override
    public void deliverError(VolleyError error) {
        super.deliverError(error);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response result;
        try {
            // HttpHeaderParser.parseCharset takes the charset from the Content-Type header; an
            // unknown name raises UnsupportedEncodingException, which becomes a ParseError below.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            JSONObject jso = null;
            try {
                if (!TextUtils.isEmpty(jsonString)) {
                    JSONObject newjso = new JSONObject();
                    // wrap responses that lack the common envelope
                    if (!jsonString.contains("returnCode")) {
                        // The test is a plain substring check, so any body containing the text
                        // returnCode, even inside a value, is left as is. A body [1,2] becomes
                        // {"returnCode":"0","description":"","result":"[1,2]"}, with the payload
                        // kept as a string.
                        newjso.put("returnCode", "0");
                        newjso.put("description", "");
                        newjso.put("result", jsonString);
                        jsonString = newjso.toString();
                    }
                    jso = new JSONObject(jsonString);
                    // resultList wins over result when both appear; the array is serialized back
                    // to text, so the bean's data field receives JSON text, not a parsed list.
                    if (jsonString.contains("resultList")) {
                        String data = jso.optJSONArray("resultList").toString();
                        jso.put("data", data);
                    } else if (jsonString.contains("result")) {
                        Object data = jso.opt("result");
                        if (data != null) {
                            // For {"result":{"id":5}}, data becomes the string {"id":5}; for the
                            // wrapped [1,2] example above it is [1,2].
                            jso.put("data", data.toString());
                        }
                    }
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
            result = Response.success(mGson.fromJson(jso.toString(), mClass),
                    HttpHeaderParser.parseCacheHeaders(response));

            if (result.result instanceof QBDataModel) {
                QBDataModel baseMode = (QBDataModel) result.result;
                if (baseMode.getReturnCode() != 1) {
                    throw new CommonFailError(baseMode.getDescription(), baseMode);
                }
            }
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (CommonFailError e) {
            result = Response.error(e);
        }
        return result;
    }

    @Override
    protected void deliverResponse(T response) {
        // The listener gets this request along with the bean, so one listener can tell which
        // request finished.
        mListener.onResponse(this, response);
    }

    @Override
    public byte[] getBody() {
        try {
            return mRequestBody == null ? super.getBody() : mRequestBody.getBytes(PROTOCOL_CHARSET);
        } catch (AuthFailureError authFailureError) {
            authFailureError.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, PROTOCOL_CHARSET);
        }
        return null;
    }
}
