/*
 * Shows a company detail page by passing the extras "title" and "igid" to PlainPage.show, with no
 * layout of its own.
 */
package com.veldania.souyue.trade.activity;

import android.app.Activity;
import android.os.Bundle;

import com.veldania.souyue.ui.PlainPage;

/**
 * 企业详情：extras "title" 和企业 "igid"
 */
public class ContactDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PlainPage.show(this, getIntent().getStringExtra("title"), getIntent().getStringExtra("igid"));
	}
}
