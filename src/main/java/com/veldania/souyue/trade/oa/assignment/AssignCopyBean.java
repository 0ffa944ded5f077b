/*
 * Holds one carbon-copy recipient's department, user name and icon, and turns a JSON array into a
 * list of these by filling a new bean from each JSON object.
 */
package com.veldania.souyue.trade.oa.assignment;

import com.veldania.souyue.trade.util.JSONUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class AssignCopyBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String departmentName;
	public String ccUserName;

	public String icon;

	public static ArrayList<AssignCopyBean> getAssignCopyList(
			JSONArray jsonArray) {
		ArrayList<AssignCopyBean> list = new ArrayList<AssignCopyBean>();

		// Parsing stops at the first element that is not a JSON object, and the beans made so far
		// are still returned, so the list may be partial rather than empty.
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				AssignCopyBean obj = new AssignCopyBean();
				JSONUtil.newInstaceFromJson(jsonArray.getJSONObject(i), obj);
				list.add(obj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
