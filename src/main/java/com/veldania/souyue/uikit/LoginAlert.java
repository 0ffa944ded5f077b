/*
 * Builds an alert asking the user to log in: its positive button opens LoginActivity with the
 * showPager and shopAction extras, its negative button runs the listener given. The builder is
 * made once in the constructor, and show displays it.
 */
package com.veldania.souyue.uikit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.activity.LoginActivity;

/**
 * 提示需要登录：确定去登录（登录后按 showPager 跳转，商城带上 shopAction），取消交给 cancel
 */
public class LoginAlert {
	private AlertDialog.Builder builder;

	public LoginAlert(final Activity context, DialogInterface.OnClickListener cancel, int msgRes, int titleRes, final String showPager, final String shopAction) {
		// Cancel goes to the caller's listener; with a null listener the button just closes the
		// dialog.
		builder = new AlertDialog.Builder(context).setTitle(titleRes).setMessage(msgRes).setNegativeButton(R.string.cancel, cancel)
				.setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(context, LoginActivity.class);
						intent.putExtra("showPager", showPager);
						intent.putExtra("shopAction", shopAction);
						context.startActivity(intent);
					}
				});
	}

	public void show() {
		// Each call creates and shows a new dialog from the same builder.
		builder.show();
	}
}
