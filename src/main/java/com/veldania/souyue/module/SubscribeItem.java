/*
 * Filled by Gson in Http.subscribeList; it holds only the keyword string.
 */
package com.veldania.souyue.module;

/**
 * 订阅的关键词
 */
public class SubscribeItem extends ResponseObject {
	private String keyword;

	public String keyword() {
		return keyword;
	}
}
