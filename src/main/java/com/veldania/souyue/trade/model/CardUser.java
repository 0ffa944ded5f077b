/*
 * Holds the current attendance user as a process-wide static instance, set by cardUserWithJson and
 * emptied by clear. Each of the two also writes the status string to TradeSharedPreferences under
 * NewHomeActivity.CARD_USER_STATUS, so the in-memory user and the stored status change together.
 */
package com.veldania.souyue.trade.model;

import com.veldania.souyue.activity.NewHomeActivity;
import com.veldania.souyue.trade.util.TradeSharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打卡用户：考勤状态检查返回的 user，保存在内存中
 */
public class CardUser {
	private static CardUser instance;

	public String uid;
	/**
	 * 每天应打卡次数
	 */
	public String cardNum;
	/**
	 * 绑定的手机
	 */
	public String binding;

	/**
	 * 还没有检查过考勤状态时为 null
	 */
	public static CardUser getCardUser() {
		return instance;
	}

	/**
	 * 由 user 建立当前打卡用户，并把其考勤状态 status 存入 NewHomeActivity.CARD_USER_STATUS
	 */
	public static void cardUserWithJson(JSONObject json) throws JSONException {
		CardUser user = new CardUser();
		// uid and cardNum are required: a missing key throws JSONException before instance is
		// replaced, so the earlier user stays. binding is optional and becomes "" when missing.
		user.uid = json.getString("uid");
		user.cardNum = json.getString("cardNum");
		user.binding = json.optString("binding");
		instance = user;
		TradeSharedPreferences.getInstance().putString(NewHomeActivity.CARD_USER_STATUS, json.optString("status"));
	}

	/**
	 * 登录或退出后忘掉打卡用户和考勤状态，打卡首页重新检查新用户
	 */
	public static void clear() {
		instance = null;
		TradeSharedPreferences.getInstance().putString(NewHomeActivity.CARD_USER_STATUS, "");
	}
}
