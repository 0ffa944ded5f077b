package com.veldania.souyue.trade.net;

/**
 * 企业之窗的接口地址
 */
public class TradeUrlConfig {
	/**
	 * The one server address setting: every request URL of the app is built from it.
	 */
	public static final String HOST = "http://localhost:8090/";
}
