/*
 * Extends ProgressBarHelper with a mode chosen at construction. showLoading picks the commit or
 * loading text by that mode, and showNoData uses the no-data text. setText and isShowLoading work
 * directly on the given loading view.
 */
package com.veldania.souyue.trade.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.ui.ProgressBarHelper;

/**
 * 办公页面的加载、提交、无数据和网络错误视图（布局 progress_loading）
 */
public class CardLoadingHelper extends ProgressBarHelper {
	private boolean isCommit;
	private View mLoadingView;

	/**
	 * @param isCommit true 为提交中的视图，false 为加载数据的视图
	 */
	public CardLoadingHelper(Context context, View loadingView, boolean isCommit) {
		super(context, loadingView);
		this.isCommit = isCommit;
		mLoadingView = loadingView;
	}

	@Override
	public void showLoading() {
		show(true, isCommit ? R.string.card_loading_commit : R.string.progress_loading_text, false);
	}

	public void showNoData() {
		show(false, R.string.card_loading_no_data, false);
	}

	/**
	 * 改变提示文字，如 "正在上传..."
	 */
	public void setText(String text) {
		((TextView) mLoadingView.findViewById(R.id.tv_data_loading)).setText(text);
	}

	/**
	 * 加载视图是否在显示
	 */
	public boolean isShowLoading() {
		return mLoadingView.getVisibility() == View.VISIBLE;
	}
}
