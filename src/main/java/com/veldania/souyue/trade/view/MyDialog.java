/*
 * Shows a phone number and, on the call button, opens the dialer with it. setPhoneNum has to be
 * called before the dialog is first shown, since onCreate copies the number into its text view
 * only once.
 */
package com.veldania.souyue.trade.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veldania.qiyezhichuang.R;

/**
 * 确认拨打电话
 */
public class MyDialog extends Dialog implements View.OnClickListener {
	private String phoneNum;

	public MyDialog(Context context) {
		super(context);
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.dialog_call_title);
		setContentView(R.layout.trade_my_dialog);
		((TextView) findViewById(R.id.tv_dialog_phone)).setText(phoneNum);
		findViewById(R.id.bt_dialog_call).setOnClickListener(this);
		findViewById(R.id.bt_dialog_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Either button closes the dialog; only the call button then starts ACTION_DIAL, which
		// opens the dialer with the number filled in but does not place the call.
		dismiss();
		if (v.getId() == R.id.bt_dialog_call) {
			getContext().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum)));
		}
	}
}
