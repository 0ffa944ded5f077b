package com.veldania.souyue.trade.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class LocalBroadCastUtil {
	/**
	 * The login and logout broadcasts share one action, "com.veldania.im.ask.interest". Receivers
	 * tell them apart only by the negative "interest_id" extra: -2 for login, -3 for logout.
	 */
	public static final long INTEREST_ID_LOGIN = -2l;
	public static final long INTEREST_ID_LOGOUT = -3l;

	/**
	 * 登录到新闻首页
	 * 
	 * @param context
	 */
	public static void sendLoginToNewsHome(Context context) {
		Intent imIntent = new Intent("com.veldania.im.ask.interest");
		imIntent.putExtra("interest_id", INTEREST_ID_LOGIN);
		// LocalBroadcastManager delivers only within this app's process. Receivers must register
		// through LocalBroadcastManager, not Context.registerReceiver.
		LocalBroadcastManager.getInstance(context).sendBroadcast(imIntent);
	}

	/**
	 * 登出到新闻首页
	 * 
	 * @param context
	 */
	public static void sendLogoutToNewsHome(Context context) {
		Intent imIntent = new Intent("com.veldania.im.ask.interest");
		imIntent.putExtra("interest_id", INTEREST_ID_LOGOUT);
		LocalBroadcastManager.getInstance(context).sendBroadcast(imIntent);
	}	
	/**
	 * 登录成功广播
	 * @param context
	 */
	public static void sendLoginSuccessToNewsHome(Context context){
		Intent imIntent = new Intent("carloginsuccess");
		LocalBroadcastManager.getInstance(context).sendBroadcast(imIntent);
	}
	/**
	 * 切换菜单
	 * @param context
	 */
	public static void sendToggleMenu(Context context){
		Intent imIntent = new Intent("togglemenu");
		LocalBroadcastManager.getInstance(context).sendBroadcast(imIntent);
	}
	/**
	 * 退出登录
	 * @param context
	 */
	public static void sendCarLoginOutToHome(Context context){
		Intent imIntent = new Intent("carloginout");
		LocalBroadcastManager.getInstance(context).sendBroadcast(imIntent);
	}
}
