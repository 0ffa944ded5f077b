/*
 * Search result screen that only shows the "keyword" extra as its title; a missing extra leaves
 * the title empty. SRP_ACTIVITY is the showPager value used when logging in from here.
 */
package com.veldania.souyue.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.veldania.qiyezhichuang.R;

/**
 * 关键词的搜索结果页（SRP）
 */
public class SRPActivity extends Activity {
	/**
	 * 从 SRP 去登录时的 showPager
	 */
	public static final String SRP_ACTIVITY = "srp";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.srp_page);
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("keyword"));
	}
}
