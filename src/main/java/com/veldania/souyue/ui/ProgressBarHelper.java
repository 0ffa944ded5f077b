/*
 * Switches a supplied loading view between three states: a spinner with loading text, a retryable
 * net-error text, and hidden. mNetError records whether the error is what is shown, and the view's
 * click listener reads it, so taps do nothing while loading or hidden. show sets the flag before
 * changing the views, so the listener always sees the current state.
 */
package com.veldania.souyue.ui;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldania.qiyezhichuang.R;

/**
 * Drives a loading / net-error view (ll_data_loading, see layout progress_loading): a progress
 * bar and a text. Tapping the view while it shows the net error calls clickRefresh().
 */
public class ProgressBarHelper {

	public interface ProgressBarClickListener {
		void clickRefresh();
	}

	private Context mContext;
	private View mLoadingView;
	private ProgressBar mProgressBar;
	private TextView mTextView;
	private ProgressBarClickListener mListener;
	private boolean mNetError;

	public ProgressBarHelper(Context context, View loadingView) {
		mContext = context;
		mLoadingView = loadingView;
		mProgressBar = (ProgressBar) loadingView.findViewById(R.id.pb_data_loading);
		mTextView = (TextView) loadingView.findViewById(R.id.tv_data_loading);
		mLoadingView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 只有网络错误时点击才重新加载
				if (mNetError && mListener != null) {
					// Switching back to loading first clears the error flag, so a second tap
					// cannot start a second refresh while the reload runs.
					showLoading();
					mListener.clickRefresh();
				}
			}
		});
	}

	public void setProgressBarClickListener(ProgressBarClickListener listener) {
		mListener = listener;
	}

	public void showLoading() {
		show(true, R.string.progress_loading_text, false);
	}

	public void showNetError() {
		show(false, R.string.progress_net_error, true);
	}

	/**
	 * 显示该视图：是否转圈、提示文字、是否为可点击重试的网络错误
	 */
	protected void show(boolean progress, int textRes, boolean netError) {
		mNetError = netError;
		mLoadingView.setVisibility(View.VISIBLE);
		// A layout may lack the progress bar or the text view, so each is null-checked.
		if (mProgressBar != null) {
			mProgressBar.setVisibility(progress ? View.VISIBLE : View.GONE);
		}
		if (mTextView != null) {
			mTextView.setText(mContext.getString(textRes));
		}
	}

	public void goneLoading() {
		// Reset together with hiding, so the error state does not outlive the view being shown.
		mNetError = false;
		mLoadingView.setVisibility(View.GONE);
	}
}
