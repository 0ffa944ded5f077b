/*
 * Shows the "mine" page as one text passed to PlainPage.show. The text holds the signed-in user's
 * name and user name, or the home_user_state string when there is no user. A second line with
 * company and department follows when Logic.userCompanyExist returns info.
 */
package com.veldania.souyue.trade.activity;

import android.app.Activity;
import android.os.Bundle;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.module.User;
import com.veldania.souyue.trade.model.UserEnterpriseInfo;
import com.veldania.souyue.trade.oa.Logic;
import com.veldania.souyue.ui.PlainPage;
import com.veldania.souyue.utils.SYUserManager;

/**
 * 我的：登录的用户和他的企业
 */
public class TradeMineActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		User user = SYUserManager.getInstance().getUser();
		UserEnterpriseInfo info = Logic.getInstance().userCompanyExist();
		String item = user == null ? getString(R.string.home_user_state) : user.name() + "（" + user.userName() + "）";
		if (info != null) {
			item += "\n" + info.company + " " + info.department;
		}
		PlainPage.show(this, getString(R.string.trade_mine_title), item);
	}
}
