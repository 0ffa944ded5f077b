/*
 * Checks whether any installed activity answers an implicit intent for an action, by asking the
 * package manager.
 */
package com.veldania.souyue.utils;

import android.content.Context;
import android.content.Intent;

public class ActivityUtils {

	/**
	 * 是否有应用能响应 action（如商城、应用宝典是否已安装）
	 */
	public static boolean isIntentAvailable(Context context, String action) {
		// A null action gives false without querying.
		return action != null && !context.getPackageManager().queryIntentActivities(new Intent(action), 0).isEmpty();
	}
}
