/*
 * Shows the contact-us page by passing the contact_us_title string and null content to
 * PlainPage.show.
 */
package com.veldania.souyue.trade.activity;

import android.app.Activity;
import android.os.Bundle;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.ui.PlainPage;

/**
 * 联系我们
 */
public class TradeContacuUsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PlainPage.show(this, getString(R.string.contact_us_title), null);
	}
}
