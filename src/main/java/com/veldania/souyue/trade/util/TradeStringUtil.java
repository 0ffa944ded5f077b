/*
 * String helpers for the trade module: per-user preference keys, truncation, a click debounce,
 * date-time format checks and ordering, and a length count that weighs non-ASCII characters
 * double. The debounce keeps the last accepted click time in a static field shared by every
 * caller.
 */
package com.veldania.souyue.trade.util;

import android.os.SystemClock;

import com.veldania.souyue.module.User;
import com.veldania.souyue.utils.SYUserManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TradeStringUtil {

	/**
	 * 按当前用户名区分的 key
	 */
	public static String getStringWithUserName(String key) {
		User user = SYUserManager.getInstance().getUser();
		// Key "k" for user "tom" gives "k_tom"; with no user the key ends in a bare "_".
		return key + "_" + (user == null ? "" : user.userName());
	}

	/**
	 * 截取前 length 个字，截掉时加 "…"
	 */
	public static String subStrWithDot(String str, int length) {
		// "abcdef" with length 4 gives "abcd…"; a string no longer than length, or null, comes
		// back unchanged.
		return str == null || str.length() <= length ? str : str.substring(0, length) + "…";
	}

	/**
	 * 截取前 length 个字
	 */
	public static String subStr(String str, int length) {
		return str == null || str.length() <= length ? str : str.substring(0, length);
	}

	private static long lastClickTime;

	/**
	 * 两次点击间隔不到 500 毫秒时为 true，调用方忽略这次点击
	 */
	public static boolean isFastClick() {
		long now = SystemClock.elapsedRealtime();
		// Zero means no click yet, so the first click is accepted. Rejected clicks leave the time
		// alone, so the 500 ms window counts from the last accepted click.
		if (lastClickTime != 0 && now - lastClickTime < 500) {
			return true;
		}
		lastClickTime = now;
		return false;
	}

	/**
	 * 超过 limit 个字符时截成 limit 个，否则原样返回
	 */
	public static String computerStrLen(String s, int limit) {
		// Unlike subStr, a null s throws here.
		return s.length() <= limit ? s : s.substring(0, limit);
	}

	/**
	 * 是否为 yyyy-MM-dd HH:mm 或 yyyy-MM-dd HH:mm:ss
	 */
	public static boolean checkDateType(String s) {
		return s.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}(:\\d{2})?");
	}

	/**
	 * end 是否晚于 start；任一个不是日期时间时为 false
	 */
	public static boolean checkDate(String start, String end) {
		Date s = parseDate(start);
		Date e = parseDate(end);
		return s != null && e != null && e.after(s);
	}

	private static Date parseDate(String s) {
		if (s == null || !checkDateType(s)) {
			return null;
		}
		try {
			// The pattern is picked by length: the form with seconds is 19 characters, over 16,
			// and the form without is exactly 16. A new formatter is made on each call.
			return new SimpleDateFormat(s.length() > 16 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm").parse(s);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 字数：汉字等非 ASCII 字符算 2 个，其余算 1 个
	 */
	public static int getChineseLen(String s) {
		int len = 0;
		for (int i = 0; i < s.length(); i++) {
			// "ab中" counts 1 + 1 + 2 = 4.
			len += s.charAt(i) > 0x7F ? 2 : 1;
		}
		return len;
	}

	/**
	 * 是否全是英文字母
	 */
	public static boolean checkEng(String s) {
		return s.matches("[a-zA-Z]+");
	}
}
