/*
 * Serializable record for one entry in the contact picker, filled from a JSON object by JSONUtil.
 * The picker activity also uses it for a selected department: it leaves uname unset and treats an
 * empty uname as a department entry.
 */
package com.veldania.souyue.trade.oa.assignment;

import com.veldania.souyue.trade.util.JSONUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class AssignContactBean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String uid;
	public String uname;
	public String initials;
	public String utel;
	public String cardNum;
	public String synumber;
	public String ujobnumber;
	public String departid;
	public String departmentName;
	public String parentid;
	public boolean isLetter;
	public String letter;
	public String companyId;
	public String jwd;
	public String companyName;
	public String uahority;
	public boolean isCheck;
	public String binding;
	public boolean hasChildDepartment;
	public int departmentNum;
	/**
	 * Creates an empty bean and hands it to JSONUtil.newInstaceFromJson along with the JSON object
	 * to populate its fields.
	 */
	public static AssignContactBean newInstanceWithStr(JSONObject jsonObj) {
		AssignContactBean info = new AssignContactBean();
		JSONUtil.newInstaceFromJson(jsonObj, info);
		return info;
	}
}
