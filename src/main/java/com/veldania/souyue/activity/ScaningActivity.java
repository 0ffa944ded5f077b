/*
 * Shows the scan screen as a plain page titled from the scan string, passing null as
 * PlainPage.show's last argument.
 */
package com.veldania.souyue.activity;

import android.app.Activity;
import android.os.Bundle;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.ui.PlainPage;

/**
 * 扫一扫
 */
public class ScaningActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PlainPage.show(this, getString(R.string.scan), null);
	}
}
