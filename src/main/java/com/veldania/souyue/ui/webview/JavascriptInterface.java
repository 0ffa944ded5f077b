package com.veldania.souyue.ui.webview;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.veldania.souyue.module.JSClick;

/**
 * The JS bridge that CustomWebView adds under the name "JavascriptInterface". A page reports a
 * click with window.JavascriptInterface.onJSClick(json), json being a JSClick (see there).
 */
public class JavascriptInterface {

	public interface OnJSClickListener {
		void onJSClick(JSClick jsc);
	}

	private OnJSClickListener mListener;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private Gson mGson = new Gson();

	void setOnJSClickListener(OnJSClickListener listener) {
		mListener = listener;
	}

	/**
	 * Called by the page on the WebView's own thread; the listener gets the click on the UI thread.
	 */
	@android.webkit.JavascriptInterface
	public void onJSClick(String json) {
		final JSClick jsc;
		try {
			jsc = mGson.fromJson(json, JSClick.class);
		} catch (JsonParseException e) {
			e.printStackTrace();
			return;
		}
		// 空串解析为 null，不通知
		if (jsc == null) {
			return;
		}
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (mListener != null) {
					mListener.onJSClick(jsc);
				}
			}
		});
	}
}
