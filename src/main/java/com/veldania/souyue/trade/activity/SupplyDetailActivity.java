/*
 * Shows a product detail page by passing the extras "title" and "id" straight to PlainPage.show,
 * with no layout of its own.
 */
package com.veldania.souyue.trade.activity;

import android.app.Activity;
import android.os.Bundle;

import com.veldania.souyue.ui.PlainPage;

/**
 * 产品详情：extras "title" 和产品 "id"
 */
public class SupplyDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PlainPage.show(this, getIntent().getStringExtra("title"), getIntent().getStringExtra("id"));
	}
}
