/*
 * Generic host screen for one fragment. startActivity packs a fragment class name and an argument
 * Bundle into the intent. onCreate sets the title from the Bundle's "title" and builds that
 * fragment with the same Bundle as its arguments, adding it to fl_card_common_content only on
 * first creation.
 */
package com.veldania.souyue.trade.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.bases.BaseActivity;

/**
 * 打卡的通用页面：标题栏加一个 Fragment，标题为参数中的 "title"。
 * 布局有 load_root_card（提交中）和 ll_data_loading（加载中、网络错误），供 CardBaseFragment 使用
 */
public class Card_CalenderCommonActivity extends BaseActivity {
	private static final String EXTRA_FRAGMENT = "fragment";
	private static final String EXTRA_ARGS = "args";

	/**
	 * @param fragmentClass 要显示的 Fragment，需有无参构造
	 * @param args          交给 Fragment 的参数
	 */
	public static void startActivity(Context context, Class<?> fragmentClass, Bundle args) {
		Intent intent = new Intent(context, Card_CalenderCommonActivity.class);
		intent.putExtra(EXTRA_FRAGMENT, fragmentClass.getName());
		intent.putExtra(EXTRA_ARGS, args);
		// Starting an activity from a non-Activity context, such as the Application, requires
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_card_common);
		Bundle args = getIntent().getBundleExtra(EXTRA_ARGS);
		((TextView) findViewById(R.id.tv_card_common_title)).setText(args.getString("title"));
		// 重建时 Fragment 由系统恢复
		if (savedInstanceState == null) {
			// Fragment.instantiate creates the class by name through its no-argument constructor;
			// adding it again after a rebuild would stack a second copy.
			Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra(EXTRA_FRAGMENT), args);
			getSupportFragmentManager().beginTransaction().add(R.id.fl_card_common_content, fragment).commit();
		}
	}
}
