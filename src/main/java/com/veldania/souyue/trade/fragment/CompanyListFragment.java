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
 * 推荐企业列表（首页"推荐企业"的更多）
 */
public class CompanyListFragment extends BasePullFragment<EnterpriseInfo> {

	private EnterpriseInfo mParser = new EnterpriseInfo();

	@Override
	public String getRequestUrl(int page) {
		// 列表是 GET，页码放在查询串里
		return TradeUrlConfig.RECOMMCOMPANY + "?pagenum=" + page;
	}

	@Override
	public List<EnterpriseInfo> getItemList(String result) {
		List<EnterpriseInfo> list = new ArrayList<EnterpriseInfo>();
		try {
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
		if (currentPage == 1) {
			nodataView.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
		}
		return list;
	}

	@Override
	CommonBaseAdapter<EnterpriseInfo> getAdapter() {
		return new EnterpriseListAdapter(mContext, true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (!(item instanceof EnterpriseInfo)) {
			return;
		}
		EnterpriseInfo entInfo = (EnterpriseInfo) item;
		// 打开SRP，推荐企业的关键词是 "@"+公司名
		Intent intent = new Intent(getActivity(), SRPActivity.class);
		intent.putExtra("keyword", "@" + entInfo.com_name);
		intent.putExtra("srpId", entInfo.srpid);
		IntentHelper.startActivityWithAnim(getActivity(), intent);
	}
}
