/*
 * Settings screen whose logout button appears only while SYUserManager holds a user.
 */
package com.veldania.souyue.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.trade.model.CardUser;
import com.veldania.souyue.trade.util.LocalBroadCastUtil;
import com.veldania.souyue.utils.SYUserManager;

/**
 * 设置：已登录时可退出登录
 */
public class SettingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		// Visibility is set once, at creation. GONE removes the button from the layout when nobody
		// is logged in.
		findViewById(R.id.btn_logout).setVisibility(SYUserManager.getInstance().getUser() == null ? View.GONE : View.VISIBLE);
	}

	/**
	 * 退出登录，通知首页和要闻
	 */
	public void onLogoutClick(View view) {
		// The user is cleared before the broadcasts are sent, so anything that reads SYUserManager
		// on receipt already sees no user.
		SYUserManager.getInstance().setUser(null);
		CardUser.clear();
		LocalBroadCastUtil.sendCarLoginOutToHome(this);
		LocalBroadCastUtil.sendLogoutToNewsHome(this);
		finish();
	}
}
