package com.veldania.souyue.platform;

import com.veldania.souyue.trade.net.TradeUrlConfig;

/**
 * This build's name and id, sent to the server.
 */
public class CommonStringsApi {
	public static final String APP_NAME = "qiyezhichuang";
	public static final String IG_ID = TradeUrlConfig.IGID;
}
