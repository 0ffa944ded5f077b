package com.veldania.souyue.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.veldania.souyue.activity.WebSrcViewActivity;
import com.veldania.souyue.module.JSClick;

/**
 * 页面跳转
 */
public class IntentUtil {
	public static final String LOGIN_ACTIVITY = "com.veldania.souyue.activity.LoginActivity";
	public static final String CARD_HOME_ACTIVITY = "com.veldania.souyue.trade.activity.CardHomeActivity";

	/**
	 * 应用内浏览器打开网页
	 */
	public static void gotoWeb(Context context, String url, String type) {
		Intent intent = new Intent(context, WebSrcViewActivity.class);
		intent.putExtra(WebSrcViewActivity.PAGE_URL, url);
		intent.putExtra(WebSrcViewActivity.PAGE_TYPE, type);
		context.startActivity(intent);
	}

	/**
	 * 打卡首页
	 */
	public static void gotoCardHomeActivity(Activity context, String keyword) {
		Intent intent = new Intent().setClassName(context, CARD_HOME_ACTIVITY);
		intent.putExtra("keyword", keyword);
		context.startActivity(intent);
	}

	/**
	 * 登录，登录后按 showPager 跳转
	 */
	public static void gotoLogin(Activity context, String showPager, String title, String keyword, String srpId) {
		Intent intent = new Intent().setClassName(context, LOGIN_ACTIVITY);
		intent.putExtra("showPager", showPager);
		intent.putExtra("title", title);
		intent.putExtra("keyword", keyword);
		intent.putExtra("srpId", srpId);
		context.startActivity(intent);
	}

	/**
	 * 网页要求新开浏览器
	 */
	public static void toBrowser(Activity context, JSClick jsc) {
		gotoWeb(context, jsc.getUrl(), "interactWeb");
	}

	/**
	 * 商城店铺
	 */
	public static void toShop(Activity context, JSClick jsc) {
		gotoWeb(context, jsc.getUrl(), "shop");
	}
}
