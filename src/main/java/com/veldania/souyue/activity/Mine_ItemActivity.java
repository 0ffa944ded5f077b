/*
 * Shows the personal-centre screen as a plain page titled from mine_item_title, passing null as
 * PlainPage.show's last argument.
 */
package com.veldania.souyue.activity;

import android.app.Activity;
import android.os.Bundle;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.ui.PlainPage;

/**
 * 个人中心
 */
public class Mine_ItemActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PlainPage.show(this, getString(R.string.mine_item_title), null);
	}
}
