/*
 * Keeps the running Application in a static field so any class can reach a Context, and on start
 * registers activity tracking and gives the image loader its default setup.
 */
package com.veldania.souyue;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.veldania.souyue.utils.VeldaNiaActivityMgr;

/**
 * The app's Application: a Context that any class can reach.
 */
public class MainApplication extends Application {
	/**
	 * Null until onCreate runs; getInstance() returns it as it is.
	 */
	private static MainApplication instance;
	/**
	 * 当前底部 tab（TradeHomeHelper.NAV_*）
	 */
	public static int index_bottom;

	public static MainApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		registerActivityLifecycleCallbacks(VeldaNiaActivityMgr.getInstance());
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
