/*
 * Reads the ContactInfo passed under ContactsHomeActivity.USERINFO, puts uname in the title bar
 * and fills five label rows through showRow. Only the utel and plane rows can become clickable,
 * and they open the call and text popup.
 */
package com.veldania.souyue.trade.oa.contacts;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.trade.oa.PopWindowUtil;

/**
 * 同事详情：姓名、部门、职位、电话和电邮，点电话可拨打或发短信（extra "userinfo"）
 */
public class ContactsUserDetialActivity extends BaseActivity {
	private PopWindowUtil mPopWindowUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_user_detail);
		mPopWindowUtil = new PopWindowUtil(this);
		// The activity must be started with this extra set, because info is used right away
		// without a null check.
		ContactInfo info = (ContactInfo) getIntent().getSerializableExtra(ContactsHomeActivity.USERINFO);
		((TextView) findViewById(R.id.activity_bar_title)).setText(info.uname);
		showRow(R.id.contact_detail_depart, R.string.contact_detail_depart, info.departmentName, false);
		showRow(R.id.contact_detail_job, R.string.contact_detail_job, info.joblevel, false);
		showRow(R.id.contact_detail_tel, R.string.contact_detail_tel, info.utel, true);
		showRow(R.id.contact_detail_plane, R.string.contact_detail_plane, info.plane, true);
		showRow(R.id.contact_detail_email, R.string.contact_detail_email, info.email, false);
	}

	/**
	 * 一行"名称：值"；有号码的电话行点击后弹出拨打、发短信
	 */
	private void showRow(int id, int label, final String value, boolean phone) {
		TextView row = (TextView) findViewById(id);
		// The label string is used as a format with the value as its argument; a null value
		// becomes "", so the row never shows "null".
		row.setText(getString(label, value == null ? "" : value));
		// A phone row with no number gets no click listener, so tapping it does nothing.
		if (phone && !TextUtils.isEmpty(value)) {
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopWindowUtil.showContactCall(v, value);
				}
			});
		}
	}
}
