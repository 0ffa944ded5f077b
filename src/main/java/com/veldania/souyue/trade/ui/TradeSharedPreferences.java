package com.veldania.souyue.trade.ui;

/**
 * The web home's name for the trade preferences: the same store as trade.util's.
 */
public class TradeSharedPreferences extends com.veldania.souyue.trade.util.TradeSharedPreferences {
	private static TradeSharedPreferences instance;

	public static synchronized TradeSharedPreferences getInstance() {
		if (instance == null) {
			instance = new TradeSharedPreferences();
		}
		return instance;
	}
}
