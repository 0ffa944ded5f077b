/*
 * Models a mall page as a list of windows, each with a type string and a list of shop or product
 * entries with id, name and image. parseActiveInfoList builds them from a JSON array. Every nested
 * object starts non-null, so callers can loop over dataList without null checks.
 */
package com.veldania.souyue.trade.model;

import com.veldania.souyue.module.ResponseObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城的一个窗口：window_type "3" 店铺，"2" 分类热销产品
 */
public class EnterpriseProducts extends ResponseObject {

	public String window_type = "";

	// 没有 windowContent 时也不为空，dataList 为空表
	public WindowContent windowContent = new WindowContent();

	public EnterpriseProducts() {
	}

	public static class WindowContent extends ResponseObject {
		public List<Data> dataList = new ArrayList<Data>();
	}

	/**
	 * 店铺或产品
	 */
	public static class Data extends ResponseObject {
		public String id = "";
		public String name = "";
		public String image = "";
	}

	/**
	 * 解析窗口列表
	 */
	public List<EnterpriseProducts> parseActiveInfoList(JSONArray jsonArray) throws JSONException {
		List<EnterpriseProducts> list = new ArrayList<EnterpriseProducts>();
		if (jsonArray == null) {
			return list;
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject obj = jsonArray.getJSONObject(i);
			EnterpriseProducts window = new EnterpriseProducts();
			// The type is kept as given; values other than "3" and "2" are not filtered out here.
			window.window_type = obj.optString("window_type", "");
			JSONObject content = obj.optJSONObject("windowContent");
			// A window without windowContent or without dataList is still added, with an empty
			// dataList.
			JSONArray dataArr = content == null ? null : content.optJSONArray("dataList");
			if (dataArr != null) {
				for (int j = 0; j < dataArr.length(); j++) {
					// Any entry in dataList that is not an object throws JSONException, which ends
					// the whole parse.
					JSONObject item = dataArr.getJSONObject(j);
					Data data = new Data();
					data.id = item.optString("id", "");
					data.name = item.optString("name", "");
					data.image = item.optString("image", "");
					window.windowContent.dataList.add(data);
				}
			}
			list.add(window);
		}
		return list;
	}
}
