/*
 * Bottom-sheet dialog that lists share options in a grid whose items come from ShareAdapter_SuperA
 * for the given type. Tapping an item closes the dialog and passes that item to picker.loadData.
 * showBottonDialog pins the window to the bottom at full width before showing it.
 */
package com.veldania.souyue.share;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.activity.PickerMethod;
import com.veldania.souyue.trade.adapter.ShareAdapter_SuperA;

/**
 * 底部的分享方式九宫格，type 决定有哪些方式（见 ShareAdapter_SuperA），选中后回调 picker.loadData(分享方式编号)
 */
public class ShareMenuDialog extends Dialog {

	public ShareMenuDialog(Activity activity, final PickerMethod picker, String type) {
		super(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		final ShareAdapter_SuperA adapter = new ShareAdapter_SuperA(activity, type);
		GridView grid = (GridView) getLayoutInflater().inflate(R.layout.share_grid, null);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dismissed first, so the sheet is already closed when loadData runs.
				dismiss();
				picker.loadData(adapter.getItem(position));
			}
		});
		setContentView(grid);
	}

	public void showBottonDialog() {
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		show();
	}
}
