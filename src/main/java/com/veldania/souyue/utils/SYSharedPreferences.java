/*
 * Lazily creates one wrapper around the private preferences file "sy_sp", opened on the
 * application context, and reads and writes booleans and strings in it.
 */
package com.veldania.souyue.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.veldania.souyue.MainApplication;

/**
 * 应用设置
 */
public class SYSharedPreferences {
	private static SYSharedPreferences instance;
	private SharedPreferences sp;

	private SYSharedPreferences() {
		sp = MainApplication.getInstance().getSharedPreferences("sy_sp", Context.MODE_PRIVATE);
	}

	/**
	 * Synchronized, so two threads cannot each create an instance.
	 */
	public static synchronized SYSharedPreferences getInstance() {
		if (instance == null) {
			instance = new SYSharedPreferences();
		}
		return instance;
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		// commit writes synchronously on the calling thread, so the value is on disk when this
		// returns.
		sp.edit().putBoolean(key, value).commit();
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void putString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}
}
