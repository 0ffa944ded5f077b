/*
 * Shows a map navigation page: the extras "address", "latitude" and "longtitude" fill the
 * map_navi_address format string, and the result goes to PlainPage.show under the map_navi_title
 * title.
 */
package com.veldania.souyue.trade.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.ui.PlainPage;

/**
 * 地图导航：extras "address"、"latitude" 和 "longtitude"
 */
public class MapNaviActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		PlainPage.show(this, getString(R.string.map_navi_title), getString(R.string.map_navi_address, intent.getStringExtra("address"),
				intent.getStringExtra("latitude"), intent.getStringExtra("longtitude")));
	}
}
