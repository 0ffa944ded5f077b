package com.veldania.souyue.trade.ui.helper;

import android.app.Activity;
import android.content.Intent;

/**
 * 首页的页面跳转，同 trade.util.IntentHelper
 */
public class IntentHelper {

	public static void startActivityWithAnim(Activity activity, Intent intent) {
		com.veldania.souyue.trade.util.IntentHelper.startActivityWithAnim(activity, intent);
	}
}
