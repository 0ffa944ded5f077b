/*
 * Followed-companies list built in two steps. First it fetches the user's subscriptions through
 * Http and keeps only keywords containing "@" as company names. Then it loads the parent's list
 * from a URL that queries those names. Pull-down repeats both steps, and the whole result arrives
 * on page 1, so later pages add nothing.
 */
package com.veldania.souyue.trade.fragment;

import android.view.View;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.veldania.souyue.module.SubscribeItem;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.trade.model.EnterpriseInfo;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshBase;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.Utils;


import java.util.ArrayList;
import java.util.List;

/**
 * 关注企业列表（首页"关注企业"的更多）：先取用户订阅的企业名（含"@"的关键词），再按名称查企业
 */
public class AttentionEnterpriseListFragment extends NewEnterpriseListFragment {
	private Http mHttp;
	private String mNames = "";// 企业名，以 "|||" 分隔

	@Override
	protected void initData() {
		// 企业名到了才加载列表
		loadData = false;
		mHttp = new Http(this);
		getSubscribeList();
	}

	private void getSubscribeList() {
		mHttp.subscribeList(SYUserManager.getInstance().getToken(), 1);
	}

	/**
	 * Http 的回调，失败时列表为 null
	 */
	public void subscribeListSuccess(List<SubscribeItem> subscribeItems, AjaxStatus status) {
		// On a non-200 status or a null list the refresh spinner stops, and the no-data view shows
		// only if nothing is listed yet.
		if (status.getCode() != 200 || subscribeItems == null) {
			pullListView.onRefreshComplete();
			if (mAdapter.getCount() == 0) {
				nodataView.setVisibility(View.VISIBLE);
			}
			return;
		}
		String names = "";
		for (SubscribeItem item : subscribeItems) {
			String keyword = item.keyword();
			if (keyword != null && keyword.indexOf("@") != -1) {
				// E.g. keywords "a@x", "news" and "b@y" give "a@x|||b@y".
				names = "".equals(names) ? keyword : names + "|||" + keyword;
			}
		}
		mNames = names;
		if ("".equals(mNames)) {
			// 没有关注的企业
			mAdapter.clearData();
			nodataView.setVisibility(View.VISIBLE);
			pullListView.onRefreshComplete();
			return;
		}
		currentPage = 1;
		loadData(currentPage, PULL_DOWN);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 下拉时重新取订阅，关注的企业可能变了
		currentPage = 1;
		getSubscribeList();
	}

	@Override
	public String getRequestUrl(int page) {
		String url = TradeUrlConfig.ENTERPRISEBYNAME + "?isEncryption=1&sign=vendor.example&source=CA"
				+ "&enterpriseName=" + mNames;
		try {
			// If encryption throws, the unencrypted URL is returned; the page argument is not
			// used.
			url = Utils.encryptWebUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	@Override
	public List<EnterpriseInfo> getItemList(String result) {
		// 按名称一次查全，没有第二页
		if (currentPage > 1) {
			return new ArrayList<EnterpriseInfo>();
		}
		return super.getItemList(result);
	}
}
