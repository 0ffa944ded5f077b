/*
 * Sends the app's two in-process broadcasts through LocalBroadcastManager, so only receivers
 * registered with that manager in this process receive them. Each send carries just the action
 * string and no extras.
 */
package com.veldania.souyue.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 应用内广播
 */
public class LocalBroadCastHelper {
	/**
	 * 企业信息变化，要闻需要刷新
	 */
	public static final String ACTION_YAOWEN_CHANGE = "com.veldania.souyue.yaowen.change";

	/**
	 * 左侧菜单已加载，加载提示可以隐藏
	 */
	public static final String ACTION_GONE_LOADING = "com.veldania.souyue.gone.loading";

	public static void sendGoneLoading(Context context) {
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_GONE_LOADING));
	}

	public static void sendYaoWenChange(Context context) {
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_YAOWEN_CHANGE));
	}
}
