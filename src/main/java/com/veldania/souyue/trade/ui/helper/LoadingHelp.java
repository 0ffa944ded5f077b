package com.veldania.souyue.trade.ui.helper;

import android.view.View;
import android.view.View.OnClickListener;

import com.veldania.qiyezhichuang.R;

/**
 * 加载中/加载失败页面（布局 trade_loading_view），点击失败提示时回调 onLoadFromError
 */
public class LoadingHelp {

	private View mLoadView;
	private LoadingClickListener mListener;

	/**
	 * 失败提示的点击回调，用于重新加载
	 */
	public interface LoadingClickListener {
		void onLoadFromError(LoadingHelp loadingHelp);
	}

	/**
	 * loadView 为 trade_loading_view（或 include 了它的 View），可为 null
	 */
	public LoadingHelp(View loadView, LoadingClickListener listener) {
		mLoadView = loadView;
		mListener = listener;
		if (mLoadView == null) {
			return;
		}
		View error = mLoadView.findViewById(R.id.tv_trade_loading_error);
		if (error != null) {
			error.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onLoadFromError(LoadingHelp.this);
					}
				}
			});
		}
	}
}
