package com.veldania.souyue.net;

import com.veldania.souyue.trade.net.TradeUrlConfig;

/**
 * 通用接口地址，与 TradeUrlConfig 同一服务器
 */
public class UrlConfig {
	public static final String HOST = TradeUrlConfig.HOST;
	public static String subscribeList = HOST + "subscribe/list";
	public static String pv = HOST + "pv";
	public static String shortURL = HOST + "shorturl";
	public static String uploadImage = HOST + "upload/image";
}
