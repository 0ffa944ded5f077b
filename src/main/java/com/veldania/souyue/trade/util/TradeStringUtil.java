package com.veldania.souyue.trade.util;

import com.veldania.souyue.module.User;
import com.veldania.souyue.utils.SYUserManager;

public class TradeStringUtil {

	/**
	 * 按当前用户名区分的 key
	 */
	public static String getStringWithUserName(String key) {
		User user = SYUserManager.getInstance().getUser();
		return key + "_" + (user == null ? "" : user.userName());
	}

	/**
	 * 截取前 length 个字，截掉时加 "…"
	 */
	public static String subStrWithDot(String str, int length) {
		return str == null || str.length() <= length ? str : str.substring(0, length) + "…";
	}

	/**
	 * 截取前 length 个字
	 */
	public static String subStr(String str, int length) {
		return str == null || str.length() <= length ? str : str.substring(0, length);
	}
}
