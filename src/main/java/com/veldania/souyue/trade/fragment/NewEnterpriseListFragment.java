/*
 * Shows a paged list of enterprises on top of BasePullFragment, which supplies currentPage,
 * nodataView and the paging calls. Each page URL is built here, code "1" responses are parsed into
 * EnterpriseInfo items by one shared parser instance, and a tap opens SRPActivity with the item's
 * keyword and srpId. Subclasses override the URL, the parsing and keyword while keeping the click
 * path.
 */
package com.veldania.souyue.trade.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.veldania.souyue.activity.SRPActivity;
import com.veldania.souyue.trade.adapter.CommonBaseAdapter;
import com.veldania.souyue.trade.adapter.EnterpriseListAdapter;
import com.veldania.souyue.trade.model.EnterpriseInfo;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.helper.IntentHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 入驻企业列表（首页"入驻企业"的更多）
 */
public class NewEnterpriseListFragment extends BasePullFragment<EnterpriseInfo> {
	private static final int PAGE_SIZE = 10;

	protected EnterpriseInfo mParser = new EnterpriseInfo();
	protected CommonBaseAdapter<EnterpriseInfo> mAdapter;

	/**
	 * Pages start at 1: page 3 gives offset (3-1)*10 = 20 and size 10, so
	 * ".../enterprise/list/20/10".
	 */
	@Override
	public String getRequestUrl(int page) {
		// 地址后接 "起始/条数"
		return TradeUrlConfig.ENTERPRISE + (page - 1) * PAGE_SIZE + "/" + PAGE_SIZE;
	}

	@Override
	public List<EnterpriseInfo> getItemList(String result) {
		List<EnterpriseInfo> list = new ArrayList<EnterpriseInfo>();
		try {
			JSONObject json = new JSONObject(result);
			// Any other code, or a JSON error, yields an empty page.
			if ("1".equals(json.optString("code"))) {
				list = mParser.getEnterpriseList(json.optJSONArray("data"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 第一页为空时显示无数据
		if (currentPage == 1) {
			nodataView.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
		}
		return list;
	}

	@Override
	CommonBaseAdapter<EnterpriseInfo> getAdapter() {
		mAdapter = new EnterpriseListAdapter(mContext, false);
		return mAdapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position 含列表头，直接从 parent 取条目
		Object item = parent.getItemAtPosition(position);
		// Taps on header or footer rows return something other than an EnterpriseInfo and are
		// ignored.
		if (!(item instanceof EnterpriseInfo)) {
			return;
		}
		EnterpriseInfo entInfo = (EnterpriseInfo) item;
		// 打开SRP
		Intent intent = new Intent(getActivity(), SRPActivity.class);
		intent.putExtra("keyword", keyword(entInfo));
		intent.putExtra("srpId", entInfo.srpid);
		// The keyword comes from keyword(), so subclasses change it without touching this click
		// path.
		IntentHelper.startActivityWithAnim(getActivity(), intent);
	}

	/**
	 * 打开 SRP 用的关键词
	 */
	protected String keyword(EnterpriseInfo entInfo) {
		return entInfo.ei_name;
	}
}
