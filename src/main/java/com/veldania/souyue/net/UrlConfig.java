/*
 * Endpoint URLs formed by appending a path to TradeUrlConfig.HOST, which therefore must end with
 * "/" for the paths to join.
 */
package com.veldania.souyue.net;

import com.veldania.souyue.trade.net.TradeUrlConfig;

/**
 * 通用接口地址，与 TradeUrlConfig 同一服务器
 */
public class UrlConfig {
	public static final String HOST = TradeUrlConfig.HOST;
	/**
	 * These fields are not final, so they can be reassigned at runtime; each is computed once when
	 * the class loads.
	 */
	public static String subscribeList = HOST + "subscribe/list";
	public static String pv = HOST + "pv";
	public static String shortURL = HOST + "shorturl";
	/**
	 * 左侧菜单
	 */
	public static String slidingmenu = HOST + "menu/slidingmenu";
	/**
	 * 用户等级和积分
	 */
	public static String integral = HOST + "user/integral";
	/**
	 * 应用宝典未安装时打开的网页
	 */
	public static String bible = HOST + "files/bible.html";
	/**
	 * 登录和登录后绑定帐号
	 */
	public static String login = HOST + "user/login";
	public static String hyzgBind = HOST + "user/bind";
	public static String uploadImage = HOST + "upload/image";
}
