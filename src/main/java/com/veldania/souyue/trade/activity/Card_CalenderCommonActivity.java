package com.veldania.souyue.trade.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.bases.BaseActivity;

/**
 * 装一个 Fragment 的页面，参数原样交给 Fragment
 */
public class Card_CalenderCommonActivity extends BaseActivity {
	private static final String FRAGMENT = "fragment";
	private static final String ARGS = "args";

	public static void startActivity(Context context, Class<? extends Fragment> fragment, Bundle bundle) {
		Intent intent = new Intent(context, Card_CalenderCommonActivity.class);
		intent.putExtra(FRAGMENT, fragment.getName());
		intent.putExtra(ARGS, bundle);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_calender_common);
		if (savedInstanceState == null) {
			Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra(FRAGMENT), getIntent().getBundleExtra(ARGS));
			getSupportFragmentManager().beginTransaction().add(R.id.card_common_content, fragment).commit();
		}
	}
}
