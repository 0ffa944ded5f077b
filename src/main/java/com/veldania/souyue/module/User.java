/*
 * Holds the logged-in user's id, names, type, token, image and two flags. The string fields start
 * non-null, so the getters return "" on a fresh instance, or "0" for userType. This holds until
 * something writes null into a field.
 */
package com.veldania.souyue.module;

/**
 * 登录用户
 */
public class User extends ResponseObject {
	/**
	 * The id defaults to 0 until userId_$eq sets it.
	 */
	private long userId;
	/**
	 * The "" default lets callers such as MsgTabFragment encode the name without a null check on a
	 * fresh instance.
	 */
	private String userName = "";
	private String name = "";
	/**
	 * The "0" default makes a fresh instance a visitor under the rule in userType's comment.
	 */
	private String userType = "0";
	private String token = "";
	private String image = "";
	private boolean freeTrial;
	private boolean loved;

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

	public void token_$eq(String token) {
		this.token = token;
	}

	public void userId_$eq(long userId) {
		this.userId = userId;
	}

	public void userType_$eq(String userType) {
		this.userType = userType;
	}

	/**
	 * 是否有免流量
	 */
	public void freeTrial_$eq(boolean freeTrial) {
		this.freeTrial = freeTrial;
	}

	/**
	 * 是否已关注
	 */
	public void loved_$eq(boolean loved) {
		this.loved = loved;
	}
}
