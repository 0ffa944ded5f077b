/*
 * Data record for one contact entry, with public fields named to match the JSON keys, filled by
 * JSONUtil in newInstanceWithStr. It is Serializable so it can travel in an Intent extra, which is
 * how the user detail screen reads it.
 */
package com.veldania.souyue.trade.oa.contacts;

import com.veldania.souyue.trade.util.JSONUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 通讯录中的一个人或一个部门，由 JSONUtil 按字段名从 JSON 填入
 */
public class ContactInfo implements Serializable {
	/**
	 * Fixed, so serialized instances stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	public String uname;
	public String joblevel;
	public int imgId;
	public int departid;
	public int parentid;
	public String departmentName;
	public String departName;
	public boolean isleaf;
	public int level;
	public boolean mhasParent;
	public boolean mhasChild;
	public String souyueId;
	public String grade;
	public String utel;
	public String plane;
	public String email;
	public String image;
	/**
	 * Private, unlike the other fields; the shown code reaches it through isExpanded and
	 * setExpanded.
	 */
	private boolean expanded;

	public static ContactInfo newInstanceWithStr(JSONObject json) {
		ContactInfo info = new ContactInfo();
		JSONUtil.newInstaceFromJson(json, info);
		return info;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public boolean isMhasChild() {
		return mhasChild;
	}

	public void setMhasChild(boolean mhasChild) {
		this.mhasChild = mhasChild;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	/**
	 * 上级部门的 departid
	 */
	public int getParent() {
		return parentid;
	}
}
