/*
 * Fetches JSON feature switches from the fixed config URL and maps them to JiFenJson with Gson.
 */
package com.veldania.souyue.trade.util;

import android.content.Context;

import com.google.gson.Gson;
import com.veldania.souyue.trade.model.JiFenJson;
import com.veldania.souyue.trade.net.TradeUrlConfig;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

/**
 * 功能开关
 */
public class CheckIsOpen {

	/**
	 * 从服务器读取积分商城等功能的开关。同步请求，不能在主线程调用
	 */
	public JiFenJson getJiFenJsonObj(Context context) throws IOException {
		Reader reader = new InputStreamReader(new URL(TradeUrlConfig.JIFEN_CONFIG).openStream(), "UTF-8");
		try {
			return new Gson().fromJson(reader, JiFenJson.class);
		} finally {
			// Runs even when Gson throws, so the connection stream is not left open.
			reader.close();
		}
	}
}
