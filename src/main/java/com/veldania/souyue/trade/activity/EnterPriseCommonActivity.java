/*
 * Generic host screen for one fragment. startActivity stores the fragment class name, a title and
 * a string extra in the intent, then launches through IntentHelper.startActivityWithAnim. onCreate
 * shows the title and, on first creation only, builds the fragment with a new Bundle holding that
 * string under "extra".
 */
package com.veldania.souyue.trade.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.trade.util.IntentHelper;

/**
 * 通用页面：标题栏加一个 Fragment（如企业列表）
 */
public class EnterPriseCommonActivity extends FragmentActivity {
	private static final String EXTRA_FRAGMENT = "fragment";
	private static final String EXTRA_TITLE = "title";
	private static final String EXTRA_EXTRA = "extra";

	/**
	 * @param fragmentClass 要显示的 Fragment，需有无参构造
	 * @param title         标题
	 * @param extra         交给 Fragment 的参数（arguments 的 "extra"）
	 */
	public static void startActivity(Context context, Class<?> fragmentClass, String title, String extra) {
		Intent intent = new Intent(context, EnterPriseCommonActivity.class);
		intent.putExtra(EXTRA_FRAGMENT, fragmentClass.getName());
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_EXTRA, extra);
		// A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		IntentHelper.startActivityWithAnim(context, intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_activity_enterprise_common);
		Intent intent = getIntent();
		((TextView) findViewById(R.id.tv_ent_common_title)).setText(intent.getStringExtra(EXTRA_TITLE));
		// 重建时 Fragment 由系统恢复
		if (savedInstanceState == null) {
			Bundle args = new Bundle();
			// The string is wrapped again, so the fragment reads it as
			// getArguments().getString("extra"); the title is not passed on.
			args.putString(EXTRA_EXTRA, intent.getStringExtra(EXTRA_EXTRA));
			Fragment fragment = Fragment.instantiate(this, intent.getStringExtra(EXTRA_FRAGMENT), args);
			getSupportFragmentManager().beginTransaction().add(R.id.fl_ent_common_content, fragment).commit();
		}
	}

	/**
	 * 标题栏的返回
	 */
	public void onBackPressClick(View view) {
		// Public with one View parameter, the form an android:onClick attribute needs.
		finish();
	}
}
