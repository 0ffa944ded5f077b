/*
 * In-app browser for the URL in the "sourceUrl" extra. The URL also serves as the page title,
 * cookies are synced for it, and then the page loads.
 */
package com.veldania.souyue.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.utils.MakeCookie;

/**
 * 应用内浏览器
 */
public class WebSrcViewActivity extends Activity {
	public static final String PAGE_URL = "sourceUrl";
	public static final String PAGE_TYPE = "type";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_src_view);
		String url = getIntent().getStringExtra(PAGE_URL);
		((TextView) findViewById(R.id.title)).setText(url);
		WebView web = (WebView) findViewById(R.id.web);
		web.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external browser.
		web.setWebViewClient(new WebViewClient());
		// Cookies are synced before loadUrl so the first request can carry them.
		MakeCookie.synCookies(this, url);
		web.loadUrl(url);
	}
}
