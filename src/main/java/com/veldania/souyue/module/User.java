package com.veldania.souyue.module;

/**
 * 登录用户
 */
public class User extends ResponseObject {
	private long userId;
	private String userName = "";
	private String name = "";
	private String userType = "0";
	private String token = "";
	private String image = "";

	public long userId() {
		return userId;
	}

	public String userName() {
		return userName;
	}

	public String name() {
		return name;
	}

	/**
	 * "1" 正式用户，"0" 游客
	 */
	public String userType() {
		return userType;
	}

	public String token() {
		return token;
	}

	public String image() {
		return image;
	}
}
