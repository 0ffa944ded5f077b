/*
 * Static lookups through the MainApplication instance: the app's version name and the device's
 * ANDROID_ID.
 */
package com.veldania.souyue.net;

import android.provider.Settings;

import com.veldania.souyue.MainApplication;

public class DeviceInfo {

	/**
	 * 应用版本名
	 */
	public static String getAppVersion() {
		// Any failure, such as the package not being found, yields "" instead of an exception.
		try {
			MainApplication app = MainApplication.getInstance();
			return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 设备标识（ANDROID_ID）
	 */
	public static String getDeviceId() {
		return Settings.Secure.getString(MainApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
