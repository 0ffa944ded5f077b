/*
 * Gson target for one recommended circle; every field, the two counts included, is a string.
 */
package com.veldania.souyue.trade.model;

/**
 * 社交页推荐兴趣圈
 */
public class SociallyAdItem {

	public String logo;

	public String name;

	/**
	 * 文章数
	 */
	public String mcount;

	/**
	 * 会员数
	 */
	public String ucount;

}
