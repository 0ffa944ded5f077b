/*
 * Shows the signed-in user's messages as title and content rows, and turns the empty view into a
 * login prompt when nobody is signed in. Each resume or unhide calls loadMessages, which reads the
 * current user and fetches a JSON array from TradeUrlConfig.MSG_LIST. On success it fills the list
 * through showMessages. mMessages backs the adapter and is refilled in place. mListView is set to
 * null in onDestroyView, and late callbacks check it so they never touch a destroyed view.
 */
package com.veldania.souyue.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.module.User;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.utils.IntentUtil;
import com.veldania.souyue.utils.SYUserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页消息tab：当前用户的消息列表
 */
public class MsgTabFragment extends Fragment {
	private AQuery aQuery;
	private ListView mListView;
	private View mEmptyView;
	/**
	 * The SimpleAdapter is built on this same list object, so showMessages clears and refills it
	 * rather than assigning a new list.
	 */
	private List<Map<String, String>> mMessages = new ArrayList<Map<String, String>>();
	private SimpleAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_msg_tab, container, false);
		aQuery = new AQuery(getActivity());
		mListView = (ListView) rootView.findViewById(R.id.msg_tab_list);
		mEmptyView = rootView.findViewById(R.id.msg_tab_empty);
		// The click does nothing while a user is signed in, because the empty view then only says
		// there are no messages.
		mEmptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 未登录时点击登录，登录后回首页并绑定消息帐号（LoginBusiness.msgLoginSuccess）
				if (SYUserManager.getInstance().getUser() == null) {
					IntentUtil.gotoLogin(getActivity(), "msg");
				}
			}
		});
		mAdapter = new SimpleAdapter(getActivity(), mMessages, android.R.layout.simple_list_item_2, new String[] {
				"title", "content" }, new int[] { android.R.id.text1, android.R.id.text2 });
		mListView.setAdapter(mAdapter);
		return rootView;
	}

	/**
	 * 每次显示时加载，从登录或退出回来时用户可能已变
	 */
	@Override
	public void onResume() {
		super.onResume();
		// A hidden tab skips the load here; onHiddenChanged loads it when it is shown again.
		if (!isHidden()) {
			loadMessages();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The home keeps this tab alive while hidden; the user may have changed since.
		if (!hidden && mListView != null) {
			// A null mListView means there is no view yet or it was destroyed, so loading is
			// skipped because there is nothing to show the result in.
			loadMessages();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A null mListView tells pending ajax callbacks and onHiddenChanged that the view is gone.
		mListView = null;
	}

	private void loadMessages() {
		// The user is read fresh on each call, so a login or logout since the last load is picked
		// up.
		User user = SYUserManager.getInstance().getUser();
		((TextView) mEmptyView).setText(user == null ? R.string.msg_tab_login : R.string.msg_tab_empty);
		if (user == null) {
			// 未登录没有消息
			showMessages(new JSONArray());
			return;
		}
		// Uri.encode keeps the name from breaking the query; for example "a b&c" becomes
		// "a%20b%26c".
		aQuery.ajax(TradeUrlConfig.MSG_LIST + "?userName=" + Uri.encode(user.userName()), JSONArray.class,
				new AjaxCallback<JSONArray>() {
					@Override
					public void callback(String url, JSONArray json, AjaxStatus status) {
						// A failed request gives a null json and leaves the previous rows on
						// screen.
						if (json != null && mListView != null) {
							showMessages(json);
						}
					}
				});
	}

	/**
	 * 每条消息显示标题和内容，没有消息时显示"暂无消息"
	 */
	private void showMessages(JSONArray json) {
		mMessages.clear();
		// Each array element becomes one row map keyed by "title" and "content", the keys the
		// adapter binds to text1 and text2.
		for (int i = 0; i < json.length(); i++) {
			JSONObject msg = json.optJSONObject(i);
			Map<String, String> row = new HashMap<String, String>();
			row.put("title", msg.optString("title"));
			row.put("content", msg.optString("content"));
			mMessages.add(row);
		}
		mAdapter.notifyDataSetChanged();
		// The empty view is attached only once a result arrives, so the login or empty prompt
		// stays hidden until the first load finishes.
		mListView.setEmptyView(mEmptyView);
	}

}
