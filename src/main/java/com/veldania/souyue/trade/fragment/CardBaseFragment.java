/*
 * Base class for attendance-card fragments that sets up two loading indicators on the host's views
 * and starts cached network requests. onAttach creates both indicators and routes each one's
 * refresh click to onLoadingError with that indicator, so a subclass can retry the matching
 * request. postCardData starts requests whose result comes back through a callback method named by
 * string.
 */
package com.veldania.souyue.trade.fragment;

import android.app.Activity;
import android.view.View;

import com.androidquery.AQuery;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.fragment.BaseFragment;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.ui.CardLoadingHelper;

import java.util.Map;

public abstract class CardBaseFragment extends BaseFragment {

	public CardLoadingHelper commitLoading;
	public CardLoadingHelper loadLoading;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		View progressView = context.findViewById(R.id.load_root_card);
		View progressView1 = context.findViewById(R.id.ll_data_loading);

		commitLoading = new CardLoadingHelper(context, progressView, true);
		commitLoading
				.setProgressBarClickListener(new CardLoadingHelper.ProgressBarClickListener() {

					@Override
					public void clickRefresh() {
						onLoadingError(commitLoading);
					}
				});

		loadLoading = new CardLoadingHelper(context, progressView1, false);
		loadLoading
				.setProgressBarClickListener(new CardLoadingHelper.ProgressBarClickListener() {

					@Override
					public void clickRefresh() {
						onLoadingError(loadLoading);
					}
				});
	}

	/**
	 * 进行网路请求 加入缓存
	 * @param aQuery
	 * @param path
	 * @param params
	 * @param callback
	 */
	protected void postCardData(AQuery aQuery, String path,
			Map<String, Object> params, String callback) {
		// Exceptions thrown while starting the request are printed and not passed on to the
		// caller.
		try {
			AQueryHelper.loadOrHistoryData(aQuery, path, params, this,
					callback,true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected abstract void onLoadingError(CardLoadingHelper loadingHelp);

	/**
	 * Only loadLoading shows the error state; its refresh click then reaches onLoadingError.
	 */
	protected void netWorkError() {
		loadLoading.showNetError();
	}
}
