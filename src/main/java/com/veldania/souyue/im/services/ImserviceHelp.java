/*
 * A lazily created singleton entry point; db_getConfig returns null here, so callers must handle a
 * null config.
 */
package com.veldania.souyue.im.services;

import com.tuita.sdk.im.db.module.Config;

/**
 * 即时通讯服务的入口
 */
public class ImserviceHelp {
	private static ImserviceHelp instance;

	/**
	 * Synchronizing this method makes concurrent first calls create only one instance.
	 */
	public static synchronized ImserviceHelp getInstance() {
		if (instance == null) {
			instance = new ImserviceHelp();
		}
		return instance;
	}

	/**
	 * 即时通讯数据库的配置（含未读消息数）。本应用不带即时通讯库，返回 null
	 */
	public Config db_getConfig() {
		return null;
	}
}
