/*
 * Shows the one-touch call page by passing the extras "title" and "id" straight to PlainPage.show,
 * with no layout of its own.
 */
package com.veldania.souyue.trade.activity;

import android.app.Activity;
import android.os.Bundle;

import com.veldania.souyue.ui.PlainPage;

/**
 * 一键呼叫：extras "title" 和 "id"
 */
public class OneTouchCallActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PlainPage.show(this, getIntent().getStringExtra("title"), getIntent().getStringExtra("id"));
	}
}
