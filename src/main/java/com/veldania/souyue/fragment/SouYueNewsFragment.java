/*
 * Lists news titles fetched as a JSON array from TradeUrlConfig.NEWS_LIST and opens the matching
 * URL in a web page on click. Titles go to the adapter and URLs go to mUrls in the same order, so
 * a clicked position indexes both. When built as a home tab, the fragment registers a local
 * broadcast receiver that reloads the list on either of two actions. The receiver is registered in
 * onCreateView and removed in onDestroyView. As in the message tab, a null mListView tells late
 * callbacks to drop their result.
 */
package com.veldania.souyue.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.utils.IntentUtil;
import com.veldania.souyue.utils.LocalBroadCastHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 要闻：新闻标题列表，点击打开新闻页
 */
public class SouYueNewsFragment extends Fragment {
	private static final String ARG_HOME_TAB = "isHomeTab";

	private AQuery aQuery;
	private ListView mListView;
	private ArrayAdapter<String> mAdapter;
	/**
	 * This list runs parallel to the adapter's titles: index i here is the URL for row i.
	 */
	private List<String> mUrls = new ArrayList<String>();
	/**
	 * This is non-null only while a home-tab view exists.
	 */
	private BroadcastReceiver mYaoWenReceiver;

	/**
	 * 供系统重建时使用
	 */
	public SouYueNewsFragment() {
	}

	/**
	 * @param isHomeTab
	 *            true 作为首页底部tab，企业信息变化时刷新
	 */
	public SouYueNewsFragment(boolean isHomeTab) {
		// The flag goes into the arguments Bundle so it survives when the system rebuilds the
		// fragment through the no-argument constructor.
		Bundle args = new Bundle();
		args.putBoolean(ARG_HOME_TAB, isHomeTab);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_souyue_news, container, false);
		aQuery = new AQuery(getActivity());
		mListView = (ListView) rootView.findViewById(R.id.souyue_news_list);
		mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
				new ArrayList<String>());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is valid in mUrls because the load callback fills mUrls and the
				// adapter together.
				IntentUtil.gotoWeb(getActivity(), mUrls.get(position), "interactWeb");
			}
		});
		// Arguments are null only when the no-argument constructor was used directly, which counts
		// as not a home tab.
		if (getArguments() != null && getArguments().getBoolean(ARG_HOME_TAB)) {
			// TradeHomeHelper.initBottomGuidForEnterprise sends it
			mYaoWenReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					loadNews();
				}
			};
			// 以及登录、退出（LocalBroadCastUtil.sendLoginToNewsHome / sendLogoutToNewsHome）
			IntentFilter filter = new IntentFilter(LocalBroadCastHelper.ACTION_YAOWEN_CHANGE);
			filter.addAction("com.veldania.im.ask.interest");
			// One receiver is registered per created view, paired with the unregister in
			// onDestroyView.
			LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mYaoWenReceiver, filter);
		}
		// Each new view starts a fresh load, whether or not it is a home tab.
		loadNews();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mYaoWenReceiver != null) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mYaoWenReceiver);
			mYaoWenReceiver = null;
		}
		// After this, any load still in flight finds mListView null and drops its result.
		mListView = null;
	}

	private void loadNews() {
		aQuery.ajax(TradeUrlConfig.NEWS_LIST, JSONArray.class, new AjaxCallback<JSONArray>() {
			@Override
			public void callback(String url, JSONArray json, AjaxStatus status) {
				// A failed request, or a view already destroyed, leaves the previous titles and
				// URLs untouched.
				if (json == null || mListView == null) {
					return;
				}
				// Both lists are cleared and then filled in lockstep so their indices keep
				// matching.
				mAdapter.clear();
				mUrls.clear();
				for (int i = 0; i < json.length(); i++) {
					JSONObject news = json.optJSONObject(i);
					mAdapter.add(news.optString("title"));
					mUrls.add(news.optString("url"));
				}
			}
		});
	}

}
