/*
 * Starts the app's screens with explicit intents: the in-app web view with a URL and a page type,
 * the card home, the login screen carrying where to go after sign-in, and the home screen. Screens
 * that this app does not contain go through gotoPage. gotoPage opens HOST + "files/" + name +
 * ".html" in the same web view with an empty page type.
 */
package com.veldania.souyue.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.veldania.souyue.activity.LoginActivity;
import com.veldania.souyue.activity.NewHomeActivity;
import com.veldania.souyue.activity.WebSrcViewActivity;
import com.veldania.souyue.module.JSClick;
import com.veldania.souyue.module.User;
import com.veldania.souyue.trade.activity.CardHomeActivity;
import com.veldania.souyue.trade.net.TradeUrlConfig;

/**
 * 页面跳转
 */
public class IntentUtil {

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
		Intent intent = new Intent(context, CardHomeActivity.class);
		// The card home screen reads the search keyword from the "keyword" extra.
		intent.putExtra("keyword", keyword);
		context.startActivity(intent);
	}

	/**
	 * 登录，登录后按 showPager 跳转
	 */
	public static void gotoLogin(Activity context, String showPager, String title, String keyword, String srpId) {
		// All four extras travel with the intent, so the login screen knows which page, title,
		// keyword and srpId to open after sign-in.
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("showPager", showPager);
		intent.putExtra("title", title);
		intent.putExtra("keyword", keyword);
		intent.putExtra("srpId", srpId);
		context.startActivity(intent);
	}

	public static void gotoLogin(Context context) {
		// Chains to the three-argument form with an empty showPager and title.
		gotoLogin(context, "");
	}

	public static void gotoLogin(Context context, String showPager) {
		gotoLogin(context, showPager, "");
	}

	/**
	 * 登录，登录后按 showPager 跳转，title 为要打开页面的标题；要打开的是本企业的页面（关键词 SRP_KW）
	 */
	public static void gotoLogin(Context context, String showPager, String title) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("showPager", showPager);
		intent.putExtra("title", title);
		// Here the keyword is always the fixed enterprise keyword and no srpId is sent. In the
		// five-argument form the caller supplies both.
		intent.putExtra("keyword", TradeUrlConfig.SRP_KW);
		context.startActivity(intent);
	}

	/**
	 * 商城应用
	 */
	public static void gotoShop(Activity context, String action) {
		// This intent names only an action. startActivity throws ActivityNotFoundException when no
		// installed app handles it.
		context.startActivity(new Intent(action));
	}

	/**
	 * 以下页面属于完整版应用，这里打开服务器上同名的网页
	 */
	private static void gotoPage(Context context, String name) {
		// For example, name "gotoIM" opens HOST + "files/gotoIM.html".
		gotoWeb(context, TradeUrlConfig.HOST + "files/" + name + ".html", "");
	}

	public static void startPurseActivityWithAnim(Activity context) {
		gotoPage(context, "startPurseActivityWithAnim");
	}

	public static void startReadActivityWithAnim(Activity context) {
		gotoPage(context, "startReadActivityWithAnim");
	}

	public static void goToIM_trade(Context context, User user) {
		gotoPage(context, "goToIM_trade");
	}

	public static void gotoSelfCreate(Activity context) {
		gotoPage(context, "gotoSelfCreate");
	}

	public static void gotoEntSquare(Context context, String streetname, String title) {
		gotoPage(context, "gotoEntSquare");
	}

	public static void toMySubscribe(Activity context, int titleRes) {
		gotoPage(context, "toMySubscribe");
	}

	public static void openManagerAcitivity(Activity context, int titleRes) {
		gotoPage(context, "openManagerAcitivity");
	}

	public static void gotoSouYueYaoWen(Context context) {
		gotoPage(context, "gotoSouYueYaoWen");
	}

	public static void openSearchActivity(Activity context) {
		gotoPage(context, "openSearchActivity");
	}

	public static void gotoMyFavorite(Activity context) {
		gotoPage(context, "gotoMyFavorite");
	}

	public static void gotoZSBMall(Activity context) {
		gotoPage(context, "gotoZSBMall");
	}

	public static void gotoLingPai(Activity context) {
		gotoPage(context, "gotoLingPai");
	}

	public static void gotoSecretCricleCard(Context context, long interestId, int from) {
		gotoPage(context, "gotoSecretCricleCard");
	}

	/**
	 * 网页要求新开浏览器
	 */
	public static void toBrowser(Activity context, JSClick jsc) {
		// Opens the URL that the page asked for, tagged with page type "interactWeb". toShop opens
		// the same way with type "shop".
		gotoWeb(context, jsc.getUrl(), "interactWeb");
	}

	/**
	 * 商城店铺
	 */
	public static void toShop(Activity context, JSClick jsc) {
		gotoWeb(context, jsc.getUrl(), "shop");
	}

	public static void gotoIM(Activity context) {
		gotoPage(context, "gotoIM");
	}

	public static void gotoSupdem(Activity context, String title) {
		gotoPage(context, "gotoSupdem");
	}

	/**
	 * 回到首页
	 */
	public static void backToHome(Activity context) {
		Intent intent = new Intent(context, NewHomeActivity.class);
		// CLEAR_TOP finishes the screens above an existing home screen in the task, and SINGLE_TOP
		// reuses that home screen instead of creating a second one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}
}
