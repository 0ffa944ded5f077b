package com.veldania.souyue.trade.ui.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示对话框
 */
public class DialogHelper {

	/**
	 * 只有"确定"的提示
	 */
	public static AlertDialog showAlert(Context context, String message, String title, DialogInterface.OnClickListener ok) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton("确定", ok).show();
	}

	/**
	 * "确定"、"取消"的确认框
	 */
	public static AlertDialog showAlert(Context context, String message, int titleRes, DialogInterface.OnClickListener ok,
			DialogInterface.OnClickListener cancel) {
		return new AlertDialog.Builder(context).setTitle(titleRes).setMessage(message).setPositiveButton("确定", ok)
				.setNegativeButton("取消", cancel).show();
	}
}
