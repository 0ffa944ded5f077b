package com.veldania.souyue.net;

import com.androidquery.callback.AjaxStatus;

/**
 * Http 请求失败的回调，methodName 为 Http 的方法名
 */
public interface IHttpListener {
	void onHttpError(String methodName, AjaxStatus status);
}
