/*
 * Holds one department entry with its id, name, parent id, count and child flags, and builds it
 * from a JSON object by letting JSONUtil fill the fields.
 */
package com.veldania.souyue.trade.oa.assignment;

import com.veldania.souyue.trade.util.JSONUtil;

import org.json.JSONObject;

public class AssignDepartmentBean {
	public String departid;
	public String departName;
	public String parentid;
	public int departmentNum;
	public String childId;
	public boolean hasChildDepartment;// 是否有子部门
	public boolean isCheck;

	public static AssignDepartmentBean newInstanceWithStr(JSONObject jsonObject) {
		AssignDepartmentBean info = new AssignDepartmentBean();
		JSONUtil.newInstaceFromJson(jsonObject, info);
		return info;
	}

}
