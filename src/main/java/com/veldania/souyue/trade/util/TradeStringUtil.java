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
}
