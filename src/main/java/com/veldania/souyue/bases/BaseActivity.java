package com.veldania.souyue.bases;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Activity 基类
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * 标题栏的返回
	 */
	public void onBackPressClick(View view) {
		finish();
	}
}
