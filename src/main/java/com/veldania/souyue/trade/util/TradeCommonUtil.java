/*
 * Decides whether a home page item's url belongs to the trade server, by a prefix match against
 * its host.
 */
package com.veldania.souyue.trade.util;

import com.veldania.souyue.module.HomePageItem;
import com.veldania.souyue.trade.net.TradeUrlConfig;

public class TradeCommonUtil {

	/**
	 * 本服务器的网页需要带上互动参数
	 */
	public static boolean judgeEncryrpt(HomePageItem item) {
		// A null url gives false instead of throwing.
		return item.url() != null && item.url().startsWith(TradeUrlConfig.HOST);
	}
}
