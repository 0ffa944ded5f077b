/*
 * Reuses the entered-enterprise list for recommended companies and changes only the page URL, the
 * response layout, the adapter flag and the SRP keyword. Paging, item clicks and the no-data view
 * come unchanged from the parent.
 */
package com.veldania.souyue.trade.fragment;

import android.view.View;

import com.veldania.souyue.trade.adapter.CommonBaseAdapter;
import com.veldania.souyue.trade.adapter.EnterpriseListAdapter;
import com.veldania.souyue.trade.model.EnterpriseInfo;
import com.veldania.souyue.trade.net.TradeUrlConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐企业列表（首页"推荐企业"的更多）
 */
public class CompanyListFragment extends NewEnterpriseListFragment {

	/**
	 * The page number goes into the query string, e.g. page 2 gives
	 * ".../enterprise/recommend?pagenum=2".
	 */
	@Override
	public String getRequestUrl(int page) {
		// 列表是 GET，页码放在查询串里
		return TradeUrlConfig.RECOMMCOMPANY + "?pagenum=" + page;
	}

	@Override
	public List<EnterpriseInfo> getItemList(String result) {
		List<EnterpriseInfo> list = new ArrayList<EnterpriseInfo>();
		try {
			// A JSON error, a state other than "200" or a missing data object all yield an empty
			// list, which on page 1 shows the no-data view.
			JSONObject json = new JSONObject(result);
			// 成功为 state "200"，条目在 data.lists
			if ("200".equals(json.optString("state"))) {
				JSONObject data = json.optJSONObject("data");
				if (data != null) {
					list = mParser.getEnterpriseList(data.optJSONArray("lists"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// An empty later page leaves the no-data view as it was.
		if (currentPage == 1) {
			nodataView.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
		}
		return list;
	}

	@Override
	CommonBaseAdapter<EnterpriseInfo> getAdapter() {
		mAdapter = new EnterpriseListAdapter(mContext, true);
		return mAdapter;
	}

	/**
	 * 推荐企业的关键词是 "@"+公司名
	 */
	@Override
	protected String keyword(EnterpriseInfo entInfo) {
		// Example: com_name "X" gives the keyword "@X".
		return "@" + entInfo.com_name;
	}
}
