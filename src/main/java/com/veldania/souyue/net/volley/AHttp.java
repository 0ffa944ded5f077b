/*
 * Base class for Volley APIs: each instance owns a CVolley tagged with the given tag. CVolley
 * calls doParse on a response; a returned value counts as success, and a thrown exception becomes
 * a ParseError.
 */
package com.veldania.souyue.net.volley;

import android.content.Context;

import com.android.volley.NetworkResponse;

/**
 * Volley 接口的基类：子类解析返回的数据，mVolley 发出请求
 */
public abstract class AHttp {
	protected Context mContext;
	protected CVolley mVolley;

	public AHttp(Context context, String tag) {
		mContext = context;
		// The tag marks every request this instance sends, so they can be cancelled together.
		mVolley = new CVolley(context, tag);
	}

	/**
	 * 在 Volley 的网络线程中解析返回，抛出异常即为解析错误
	 */
	public abstract Object doParse(CVolleyRequest request, NetworkResponse response) throws Exception;
}
