/*
 * Holds one score entry; num stays the server's string, and isZSB compares type case-sensitively.
 */
package com.veldania.souyue.module;

/**
 * 用户的一项积分，type 为 "zsb" 时是中搜币
 */
public class JiFen extends ResponseObject {
	private String type;
	private String num;

	public boolean isZSB() {
		return "zsb".equals(type);
	}

	public String getNum() {
		return num;
	}
}
