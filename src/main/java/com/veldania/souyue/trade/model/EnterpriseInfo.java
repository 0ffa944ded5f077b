/*
 * Holds one enterprise's short name, SRP id, full company name and logo, and also serves as the
 * parser for lists of itself. Callers keep one instance only to call getEnterpriseList, which
 * builds new instances from a JSON array.
 */
package com.veldania.souyue.trade.model;

import com.veldania.souyue.module.ResponseObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业信息：入驻企业、关注企业、推荐企业列表共用，JSON 的键即字段名
 */
public class EnterpriseInfo extends ResponseObject {

	public String ei_name = "";// 企业名（SRP 关键词）

	public String srpid = "";

	public String com_name = "";// 公司全称

	public String logo = "";

	public EnterpriseInfo() {
	}

	/**
	 * 解析企业列表，缺少的键为空串
	 */
	public List<EnterpriseInfo> getEnterpriseList(JSONArray jsonArray) throws JSONException {
		List<EnterpriseInfo> list = new ArrayList<EnterpriseInfo>();
		// A null array, as optJSONArray gives for a missing key, yields an empty list instead of
		// throwing.
		if (jsonArray == null) {
			return list;
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			// An element that is not a JSON object throws JSONException, and the whole list is
			// lost.
			JSONObject obj = jsonArray.getJSONObject(i);
			EnterpriseInfo info = new EnterpriseInfo();
			info.ei_name = obj.optString("ei_name", "");
			info.srpid = obj.optString("srpid", "");
			info.com_name = obj.optString("com_name", "");
			info.logo = obj.optString("logo", "");
			list.add(info);
		}
		return list;
	}
}
