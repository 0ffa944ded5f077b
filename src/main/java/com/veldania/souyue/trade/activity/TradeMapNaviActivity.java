/*
 * Shows the map navigation page by passing the map_navi_title string and null content to
 * PlainPage.show.
 */
package com.veldania.souyue.trade.activity;

import android.app.Activity;
import android.os.Bundle;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.ui.PlainPage;

/**
 * 地图导航
 */
public class TradeMapNaviActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PlainPage.show(this, getString(R.string.map_navi_title), null);
	}
}
