/*
 * Shows a group info screen whose title is the group_info string formatted with the "groupId"
 * extra, or with 0 when the extra is missing.
 */
package com.veldania.souyue.im.ac;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.veldania.qiyezhichuang.R;

/**
 * 群资料
 */
public class GroupInfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The srp_page layout is reused, so it must contain a TextView with the id title.
		setContentView(R.layout.srp_page);
		((TextView) findViewById(R.id.title)).setText(getString(R.string.group_info, getIntent().getLongExtra("groupId", 0)));
	}
}
