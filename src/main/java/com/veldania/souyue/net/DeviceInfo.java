package com.veldania.souyue.net;

import com.veldania.souyue.MainApplication;

public class DeviceInfo {

	/**
	 * 应用版本名
	 */
	public static String getAppVersion() {
		try {
			MainApplication app = MainApplication.getInstance();
			return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
