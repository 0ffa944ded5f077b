/*
 * Holds the signed-in user in memory and mirrors it as JSON under key "user" in the preferences
 * file "sy_user". The stored user is read once, when the singleton is first created. The getters
 * return "" or "0" when nobody is signed in.
 */
package com.veldania.souyue.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.module.User;

/**
 * 当前登录用户，保存在 SharedPreferences 中
 */
public class SYUserManager {
	private static final String KEY_USER = "user";
	private static SYUserManager instance;
	private SharedPreferences sp;
	private User user;

	private SYUserManager() {
		sp = MainApplication.getInstance().getSharedPreferences("sy_user", Context.MODE_PRIVATE);
		// An empty stored string makes Gson return null, which is how the signed-out state is
		// held.
		user = new Gson().fromJson(sp.getString(KEY_USER, ""), User.class);
	}

	public static synchronized SYUserManager getInstance() {
		if (instance == null) {
			instance = new SYUserManager();
		}
		return instance;
	}

	/**
	 * 未登录时为 null
	 */
	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
		// Signing out stores "", so the next load also yields null.
		sp.edit().putString(KEY_USER, user == null ? "" : new Gson().toJson(user)).commit();
	}

	public String getToken() {
		return user == null ? "" : user.token();
	}

	public String getUserType() {
		return user == null ? "0" : user.userType();
	}

	public String getUserName() {
		return user == null ? "" : user.userName();
	}

	public String getImage() {
		return user == null ? "" : user.image();
	}

	public String getUserId() {
		// The numeric id is turned into text, for example 1 becomes "1".
		return user == null ? "0" : String.valueOf(user.userId());
	}
}
