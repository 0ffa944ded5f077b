package com.veldania.souyue.utils;

import android.os.Environment;
import android.util.Base64;

import java.net.URLEncoder;
import java.util.Map;

public class Utils {

	/**
	 * 加密提交的参数：把参数按表单格式拼好后整体 Base64（URL 安全），服务器收到 sy_c 后还原
	 */
	public static String encryptPost(String url, Map<String, Object> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, Object> e : params.entrySet()) {
				if (e.getValue() == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
			}
		}
		return encode(sb.toString());
	}

	/**
	 * 加密网页地址：查询串整体编码为 sy_c
	 */
	public static String encryptWebUrl(String url) throws Exception {
		int q = url.indexOf('?');
		if (q < 0) {
			return url;
		}
		return url.substring(0, q) + "?sy_c=" + encode(url.substring(q + 1));
	}

	private static String encode(String text) throws Exception {
		return Base64.encodeToString(text.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
	}

	public static boolean isSDCardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
