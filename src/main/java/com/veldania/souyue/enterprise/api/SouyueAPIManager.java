/*
 * Answers login checks from the user held in SYUserManager; a user of any other type counts as
 * logged out.
 */
package com.veldania.souyue.enterprise.api;

import com.veldania.souyue.module.User;
import com.veldania.souyue.utils.SYUserManager;

public class SouyueAPIManager {

	/**
	 * 正式用户（userType "1"）已登录
	 */
	public static boolean isLogin() {
		User user = SYUserManager.getInstance().getUser();
		return user != null && "1".equals(user.userType());
	}
}
