package com.veldania.souyue.net.volley;

/**
 * 一次 Volley 请求的开始、结果和错误
 */
public interface IVolleyResponse {

	void onHttpStart(CVolleyRequest request);

	void onHttpResponse(CVolleyRequest request);

	/**
	 * 出错时 request.getVolleyError() 为该错误
	 */
	void onHttpError(CVolleyRequest request);
}
