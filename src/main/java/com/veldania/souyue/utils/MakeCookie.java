package com.veldania.souyue.utils;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.veldania.souyue.module.User;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MakeCookie {

	// 已过期，用于删除 cookie
	private static final String EXPIRED = "; path=/; expires=Thu, 01 Jan 1970 00:00:00 GMT";

	/**
	 * Puts the signed-in user's "token" and "userName" (URL-encoded) into the WebView cookies of
	 * url's host, for every path. When nobody is signed in, both are removed.
	 */
	@SuppressWarnings("deprecation")
	public static void synCookies(Context context, String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		User user = SYUserManager.getInstance().getUser();
		if (user != null) {
			cookieManager.setCookie(url, "token=" + encode(user.token()) + "; path=/");
			cookieManager.setCookie(url, "userName=" + encode(user.userName()) + "; path=/");
		} else {
			cookieManager.setCookie(url, "token=" + EXPIRED);
			cookieManager.setCookie(url, "userName=" + EXPIRED);
		}
		cookieManager.flush();
	}

	private static String encode(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
