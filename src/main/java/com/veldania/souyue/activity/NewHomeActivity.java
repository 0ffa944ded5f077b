package com.veldania.souyue.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.pop.LeadDialog;
import com.veldania.souyue.pop.SplashAnimDialog;

/**
 * 首页：标题栏、内容区和底部五个tab
 */
public class NewHomeActivity extends FragmentActivity {
	public View home_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_home);
		home_content = findViewById(R.id.home_content);
		new SplashAnimDialog(this, null).showDialog();
	}

	/**
	 * 登录前首页的引导
	 */
	public void showNologinIndex(int index) {
		new LeadDialog(this, R.drawable.lead_pop_image1).show();
	}
}
