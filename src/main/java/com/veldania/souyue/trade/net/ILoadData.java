/*
 * A two-step contract: loadOrHistoryData starts a load, and its result arrives at
 * onloadOrHistoryDataCallback as the URL, the response file and the AjaxStatus.
 */
package com.veldania.souyue.trade.net;

import com.androidquery.callback.AjaxStatus;

import java.io.File;

/**
 * AQueryHelper 加载缓存或网络数据的回调
 */
public interface ILoadData {
	void onloadOrHistoryDataCallback(String url, File file, AjaxStatus status);

	/**
	 * 加载数据
	 */
	void loadOrHistoryData();
}
