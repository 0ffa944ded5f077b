package com.veldania.souyue.ui.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * A WebView with JavaScript on and the JS bridge added as "JavascriptInterface", so pages can
 * report clicks to the OnJSClickListener.
 */
public class CustomWebView extends WebView {

	// 页面调用桥的名字: window.JavascriptInterface.onJSClick(json)
	private static final String JS_NAME = "JavascriptInterface";
	// The same url asked for again within this time (ms) is not loaded twice.
	private static final long REPEAT_INTERVAL = 500;

	private JavascriptInterface mJsInterface;
	private String mLoadedUrl;
	private long mLoadedTime;

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	private void init() {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		mJsInterface = new JavascriptInterface();
		addJavascriptInterface(mJsInterface, JS_NAME);
	}

	public void setOnJSClickListener(JavascriptInterface.OnJSClickListener listener) {
		mJsInterface.setOnJSClickListener(listener);
	}

	/**
	 * Forgets the last url, so the next loadUrl goes through even if it repeats it at once
	 * (e.g. a link followed while the page is still loading).
	 */
	public void resetLoadedUrl() {
		mLoadedUrl = null;
	}

	@Override
	public void loadUrl(String url) {
		long now = SystemClock.uptimeMillis();
		// A page asked for twice in a row (the fragment's first load and its resume) loads once.
		if (url != null && !url.startsWith("javascript:") && url.equals(mLoadedUrl)
				&& now - mLoadedTime < REPEAT_INTERVAL) {
			return;
		}
		mLoadedUrl = url;
		mLoadedTime = now;
		super.loadUrl(url);
	}
}
