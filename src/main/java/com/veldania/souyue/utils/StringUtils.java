package com.veldania.souyue.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StringUtils {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	/**
	 * URL-encodes s as UTF-8; "" for null.
	 */
	public static String enCodeRUL(String s) {
		if (s == null) {
			return "";
		}
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/**
	 * The image-cache key for an image url: the url itself.
	 */
	public static String UpaiYun(String url) {
		return url;
	}

	/**
	 * Non-zero when keyword is a super srp. This app has none, so always 0.
	 */
	public static int isSuperSrp(String keyword, String srpId) {
		return 0;
	}

	/**
	 * The place as JSON: {"province":…,"city":…,"district":…}; a null part is left out.
	 */
	public static String stringToJson(String province, String city, String district) {
		JSONObject json = new JSONObject();
		try {
			json.put("province", province);
			json.put("city", city);
			json.put("district", district);
		} catch (JSONException e) {
			// only thrown for bad numbers
		}
		return json.toString();
	}
}
