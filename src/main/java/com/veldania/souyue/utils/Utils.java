/*
 * Groups mixed helpers. It encodes form parameters and URL query strings as URL-safe Base64
 * without padding or line breaks. It also checks storage and screen width, resolves a picked
 * image's file path and tests whether an intent has a handler.
 */
package com.veldania.souyue.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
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
				// Entries with null values are left out entirely rather than sent as "null".
				if (e.getValue() == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				// Keys and values are percent-encoded before joining: {a=1, b=x y} gives
				// "a=1&b=x+y". Pairs follow the map's iteration order.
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
		// A URL without a query string is returned unchanged.
		if (q < 0) {
			return url;
		}
		// For example, "h/p?a=1" becomes "h/p?sy_c=" followed by the encoded "a=1".
		return url.substring(0, q) + "?sy_c=" + encode(url.substring(q + 1));
	}

	private static String encode(String text) throws Exception {
		return Base64.encodeToString(text.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
	}

	public static boolean isSDCardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 图片 Uri 的文件路径：媒体库地址（/external...）查 DATA 列，否则就是 Uri 的路径
	 */
	public static String getPicPathFromUri(Uri uri, Activity activity) {
		String value = uri.getPath();
		// Media-store URIs have paths that start with /external. Any other URI path is taken as
		// the file path itself.
		if (value.startsWith("/external")) {
			Cursor cursor = activity.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// If the cursor has no row, value stays the URI path.
					value = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				}
				cursor.close();
			}
		}
		return value;
	}

	/**
	 * 是否有应用能处理该 intent
	 */
	public static boolean isIntentSafe(Activity activity, Intent intent) {
		// True when at least one activity matches the intent.
		return activity.getPackageManager().queryIntentActivities(intent, 0).size() > 0;
	}
}
