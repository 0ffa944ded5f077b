/*
 * Holds one person's username and synumber for an application; the class has setters only, no
 * getters.
 */
package com.veldania.souyue.trade.oa.approval;

/**
 * 提交申请时的一个知会人，按字段名转成 json
 */
public class OAApplyInfoBean {
	private String username;
	private String synumber;

	public void setUsername(String username) {
		this.username = username;
	}

	public void setSynumber(String synumber) {
		this.synumber = synumber;
	}
}
