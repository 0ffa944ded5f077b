package com.veldania.souyue;

import android.app.Application;

/**
 * The app's Application: a Context that any class can reach.
 */
public class MainApplication extends Application {
	private static MainApplication instance;

	public static MainApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
