/*
 * Wraps one private preferences file, "trade_sp", behind a lazily created shared instance with
 * string and boolean getters and putters. The constructor reads the application instance, so that
 * must exist before the first getInstance call. Each put uses commit, so the value is written
 * before the call returns.
 */
package com.veldania.souyue.trade.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.veldania.souyue.MainApplication;

/**
 * The trade module's preferences, one file for the whole app.
 */
public class TradeSharedPreferences {
	private static TradeSharedPreferences instance;
	private SharedPreferences sp;

	public TradeSharedPreferences() {
		sp = MainApplication.getInstance().getSharedPreferences("trade_sp", Context.MODE_PRIVATE);
	}

	/**
	 * synchronized so two threads asking at first use still end up with one instance.
	 */
	public static synchronized TradeSharedPreferences getInstance() {
		if (instance == null) {
			instance = new TradeSharedPreferences();
		}
		return instance;
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void putString(String key, String value) {
		// commit writes synchronously and returns whether it succeeded; that result is dropped
		// here.
		sp.edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}
}
