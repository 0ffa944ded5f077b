/*
 * Holds the user's level number, its title and the list of JiFen scores, filled by Gson in
 * Http.integral.
 */
package com.veldania.souyue.module;

import java.util.List;

/**
 * 用户等级和积分
 */
public class MyPoints extends ResponseObject {
	private int userlevel;
	private String userleveltitle;
	/**
	 * Gson leaves this null when the response has no score key.
	 */
	private List<JiFen> score;

	public List<JiFen> getScore() {
		return score;
	}

	public int getUserlevel() {
		return userlevel;
	}

	public String getUserleveltitle() {
		return userleveltitle;
	}
}
