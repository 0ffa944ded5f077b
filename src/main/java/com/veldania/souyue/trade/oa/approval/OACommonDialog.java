/*
 * Builds a title-less dialog from oa_common_dialog and fills its title, content and two buttons
 * from the constructor arguments.
 */
package com.veldania.souyue.trade.oa.approval;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.veldania.qiyezhichuang.R;

/**
 * 办公模块的通用对话框：标题、内容和两个按钮（确定 common_dialog_btn_sure，取消 common_dialog_btn_cancel）
 */
public class OACommonDialog extends Dialog {

	/**
	 * @param mode 样式，2 为标题、内容加两个按钮
	 */
	public OACommonDialog(Context context, int mode, String btnA, String btnB, View.OnClickListener onA,
			View.OnClickListener onB, String title, String content) {
		super(context);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.oa_common_dialog);
		((TextView) findViewById(R.id.common_dialog_title)).setText(title);
		((TextView) findViewById(R.id.common_dialog_content)).setText(content);
		Button sure = (Button) findViewById(R.id.common_dialog_btn_sure);
		sure.setText(btnA);
		// The listeners are attached as given, so a click closes the dialog only if the listener
		// itself dismisses it.
		sure.setOnClickListener(onA);
		Button cancel = (Button) findViewById(R.id.common_dialog_btn_cancel);
		cancel.setText(btnB);
		cancel.setOnClickListener(onB);
	}
}
