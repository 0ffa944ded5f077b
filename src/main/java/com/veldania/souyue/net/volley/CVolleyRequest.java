/*
 * Holds the settings and outcome of one Volley request: an id, URL, HTTP method, timeout, form
 * parameters, a parser and a callback, plus the error when it fails. A caller fills it through the
 * setters and addParams, and the same object is then passed to each IVolleyResponse method, so a
 * callback reads the error from here. Nothing is validated, and an unset URL stays null.
 */
package com.veldania.souyue.net.volley;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

/**
 * 一次请求：地址、方法（默认 POST）、表单参数、超时、解析和回调
 */
public class CVolleyRequest {
	private int mId;
	private String url;
	/**
	 * Starts as POST; setmMethod expects one of the Request.Method constants.
	 */
	private int mMethod = Request.Method.POST;
	private int mTimeOut = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
	private Map<String, String> params = new HashMap<String, String>();
	private AHttp parser;
	private IVolleyResponse callBack;
	private VolleyError volleyError;

	/**
	 * 值为 null 时按 "" 提交
	 */
	public void addParams(String name, String value) {
		params.put(name, value == null ? "" : value);
	}

	public Map<String, String> getParams() {
		// Returns the live map, so changes made through it show up in later calls.
		return params;
	}

	public int getmId() {
		return mId;
	}

	public void setmId(int mId) {
		this.mId = mId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getmMethod() {
		return mMethod;
	}

	public void setmMethod(int mMethod) {
		this.mMethod = mMethod;
	}

	public int getmTimeOut() {
		return mTimeOut;
	}

	public void setmTimeOut(int mTimeOut) {
		this.mTimeOut = mTimeOut;
	}

	public AHttp getParser() {
		return parser;
	}

	public void setParser(AHttp parser) {
		this.parser = parser;
	}

	public IVolleyResponse getCallBack() {
		return callBack;
	}

	public void setCallBack(IVolleyResponse callBack) {
		this.callBack = callBack;
	}

	/**
	 * 请求失败时的错误，成功时为 null
	 */
	public VolleyError getVolleyError() {
		return volleyError;
	}

	public void setVolleyError(VolleyError volleyError) {
		this.volleyError = volleyError;
	}
}
