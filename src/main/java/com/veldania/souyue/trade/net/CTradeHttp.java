/*
 * Sends trade requests through the shared Volley wrapper and turns each reply or error into a
 * TradeVolleyModel for a single ITradeVolleyResPonse listener. The object registers itself as both
 * parser and callback. doParse builds the model from a successful body, and onHttpError builds it
 * from a failed request. Both post the model to tradeHandler, whose handleMessage hands it to the
 * listener on the thread that owns that handler's Looper.
 */
package com.veldania.souyue.trade.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldania.souyue.net.HttpJsonResponse;
import com.veldania.souyue.net.volley.AHttp;
import com.veldania.souyue.net.volley.CDetailHttp;
import com.veldania.souyue.net.volley.CVolleyRequest;
import com.veldania.souyue.net.volley.IVolleyResponse;
import com.veldania.souyue.trade.model.TradeVolleyModel;

public class CTradeHttp extends AHttp implements IVolleyResponse {


	public static int TRADE_ASSIGNMENT_COPY_LIST_ID = 1001;
	
	
	private ITradeVolleyResPonse response;
	/**
	 * Holds the last parsed reply. doParse clears it first, so a parse that throws leaves it null.
	 */
	private HttpJsonResponse res;

	public CTradeHttp(Context _context, ITradeVolleyResPonse response) {
		super(_context, CDetailHttp.class.getName());
		this.mContext = _context;
		this.response = response;
	}
	
	public void getCopyList(int id, String taskid,IVolleyResponse response) {		
		CVolleyRequest request = new CVolleyRequest();
		request.setmId(id);
		request.addParams("taskId", taskid);
		request.setmId(0);
		request.setParser(this);
		request.setUrl(TradeUrlConfig.ASSIGNMENT_COPY_LIST);
		request.setCallBack(this);
		mVolley.doRequest(request);
	}

	/**
	 * Sets a 60-second timeout and the POST method on the caller's request, so the URL and params
	 * must already be set on it.
	 */
	public void sendPostRequest(CVolleyRequest request, IVolleyResponse response) {
		request.setParser(this);
		request.setCallBack(this);
		request.setmTimeOut(60000);
		request.setmMethod(Request.Method.POST);
		mVolley.doRequest(request);
	}

	@Override
	public Object doParse(CVolleyRequest request, NetworkResponse _response)
			throws Exception {
		res = null;
		if (null == _response) {
			throw new Exception("response is null");
		}

		// The body is decoded as UTF-8 and cast to JsonObject, so a body that is not a JSON object
		// throws out of doParse and never reaches the listener from here.
		res = new HttpJsonResponse((JsonObject) new JsonParser().parse(
				new String(_response.data, "utf-8")));
		if (null != response && null != res) {
			Message msg = new Message();
			TradeVolleyModel model = new TradeVolleyModel(res, request);
			msg.obj = model;
			tradeHandler.sendMessage(msg);
		}
		return res;
	}

	@Override
	public void onHttpResponse(CVolleyRequest _request) {

	}

	@Override
	public void onHttpError(CVolleyRequest _request) {
		// Every error is forwarded. One with no networkResponse (a timeout, a lost connection)
		// reaches the listener with status 0.
		if (null != _request && null != _request.getVolleyError()) {
			TradeVolleyModel model = new TradeVolleyModel(_request);
			Message msg = new Message();
			msg.obj = model;
			tradeHandler.sendMessage(msg);
		}
	}

	@Override
	public void onHttpStart(CVolleyRequest _request) {

	}

	/**
	 * This Handler is created while the constructor runs, so it binds to the Looper of the
	 * constructing thread, which must have one. It moves listener calls from wherever doParse or
	 * onHttpError run onto that thread.
	 */
	Handler tradeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Object obj = msg.obj;
			if (null != response && null != obj) {
				TradeVolleyModel model = (TradeVolleyModel) obj;
				response.onTradeResponse(model);
			}

		};
	};

	public interface ITradeVolleyResPonse {
		void onTradeResponse(TradeVolleyModel model);
	}

}
