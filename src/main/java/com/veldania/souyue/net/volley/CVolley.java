/*
 * Sends CVolleyRequests through one static Volley queue that every instance shares. The queue is
 * rebuilt when the application context changes. doRequest wraps the request, calls onHttpStart,
 * and then calls onHttpResponse or onHttpError on the main thread.
 */
package com.veldania.souyue.net.volley;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;

import java.util.Map;

/**
 * 发出 CVolleyRequest：应用共用一个请求队列，结果在主线程回调
 */
public class CVolley {
	private static RequestQueue sQueue;
	private static Context sAppContext;
	private String mTag;

	public CVolley(Context context, String tag) {
		mTag = tag;
		Context app = context.getApplicationContext();
		// Locking on the class lets concurrent constructors create only one queue.
		synchronized (CVolley.class) {
			// 应用重新创建时换新的队列
			if (sQueue == null || sAppContext != app) {
				if (sQueue != null) {
					// The old queue is stopped so its dispatcher threads don't linger.
					sQueue.stop();
				}
				sQueue = Volley.newRequestQueue(app);
				sAppContext = app;
			}
		}
	}

	public void doRequest(final CVolleyRequest request) {
		Request<Object> volleyRequest = new Request<Object>(request.getmMethod(), request.getUrl(), new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				request.setVolleyError(error);
				request.getCallBack().onHttpError(request);
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				return request.getParams();
			}

			@Override
			protected Response<Object> parseNetworkResponse(NetworkResponse response) {
				try {
					// Parsing runs on Volley's network thread; an exception from the parser
					// becomes a ParseError and takes the error path.
					return Response.success(request.getParser().doParse(request, response), HttpHeaderParser.parseCacheHeaders(response));
				} catch (Exception e) {
					return Response.error(new ParseError(e));
				}
			}

			@Override
			protected void deliverResponse(Object response) {
				// The parsed object is not passed on: the callback receives only the
				// CVolleyRequest.
				request.getCallBack().onHttpResponse(request);
			}
		};
		// The request's own timeout is used, with no retries and a backoff multiplier of 1.
		volleyRequest.setRetryPolicy(new DefaultRetryPolicy(request.getmTimeOut(), 0, 1f));
		// Caching is off, so every call goes to the network.
		volleyRequest.setShouldCache(false);
		// The tag lets RequestQueue.cancelAll drop this instance's requests together.
		volleyRequest.setTag(mTag);
		// onHttpStart runs synchronously on the caller's thread before the request is queued.
		request.getCallBack().onHttpStart(request);
		sQueue.add(volleyRequest);
	}
}
