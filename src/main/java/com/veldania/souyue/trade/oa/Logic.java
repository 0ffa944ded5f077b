package com.veldania.souyue.trade.oa;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.trade.model.UserEnterpriseInfo;
import com.veldania.souyue.trade.util.TradeSharedPreferences;
import com.veldania.souyue.trade.util.TradeStringUtil;

/**
 * 办公模块的公共逻辑
 */
public class Logic {
	private static Logic instance;

	public static synchronized Logic getInstance() {
		if (instance == null) {
			instance = new Logic();
		}
		return instance;
	}

	/**
	 * 当前用户的企业信息，没有时返回 null
	 */
	public UserEnterpriseInfo userCompanyExist() {
		String json = TradeSharedPreferences.getInstance().getString(TradeStringUtil.getStringWithUserName("enterprise"), "");
		return new Gson().fromJson(json, UserEnterpriseInfo.class);
	}

	/**
	 * 标题栏：标题文字，返回键关闭 activity
	 */
	public void initHeadView(View head, String title, final Activity activity) {
		((TextView) head.findViewById(R.id.activity_bar_title)).setText(title);
		head.findViewById(R.id.oa_title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}
}
