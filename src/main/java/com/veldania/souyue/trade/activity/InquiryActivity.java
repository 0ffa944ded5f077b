/*
 * Shows the inquiry page by passing the extra "title" and null content to PlainPage.show.
 */
package com.veldania.souyue.trade.activity;

import android.app.Activity;
import android.os.Bundle;

import com.veldania.souyue.ui.PlainPage;

/**
 * 供求询价：extra "title"
 */
public class InquiryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PlainPage.show(this, getIntent().getStringExtra("title"), null);
	}
}
