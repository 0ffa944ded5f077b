package com.tuita.sdk.im.db.module;

/**
 * Stands in for the IM SDK's database config (com.tuita.sdk.im): a plain holder of the unread
 * message count.
 */
public class Config {
	private int total_message_bubble;

	public int getTotal_message_bubble() {
		return total_message_bubble;
	}
}
