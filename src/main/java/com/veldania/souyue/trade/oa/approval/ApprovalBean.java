/*
 * Holds one approval application parsed from JSON, together with display fields that the list
 * screen fills in afterwards. newInstanceWithStr creates an empty bean and lets JSONUtil populate
 * it from the object. ApprovalListActivity then sets the txt, value and img fields according to
 * apply_type. Being Serializable, whole beans are passed between activities as Intent extras.
 */
package com.veldania.souyue.trade.oa.approval;

import com.veldania.souyue.DontObfuscateInterface;
import com.veldania.souyue.trade.util.JSONUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class ApprovalBean implements Serializable, DontObfuscateInterface {

	private static final long serialVersionUID = 1L;

	public int departMentNum; // 部门人数
	public String start_time; // 开始时间
	public String end_time; // 结束时间
	public String apply_reason; // 申请原由
	public String id; // 申请Id
	public String name;
	public String address; // 地点
	public String apply_status; // 申请状态
	public String apply_type; // 申请类型
	public boolean isCheck;
	public String utime; // 修改时间
	public String ctime; // 创建时间
	public String days; // 天数
	public String apply_imgs; // 申请图片
	public String state;
	public String synumber;// 申请人
	public String uname;// 申请人
	public String username;

	public String off_rest_time;
	public String off_over_time;
	public String general_content;

	public String content;// 补充描述
	public String txt1; // 标题
	public String txt2;
	public String txt3;
	public String txt4;
	public String value2;
	public String value3;

	public String leave_type;// 休假类型
	public String department; // 部门名称
	public String notifyList; // 通知人
	public String proccess; // 审核流程
	public String logo; // 图片
	public String value4;

	/**
	 * Drawable resource id for the list icon; it stays 0 unless apply_type is one of the six types
	 * handled by the list screen.
	 */
	public int img;

	/**
	 * Delegates all field filling to JSONUtil.newInstaceFromJson and returns the new bean.
	 */
	public static ApprovalBean newInstanceWithStr(JSONObject jsonObject) {
		ApprovalBean info = new ApprovalBean();
		JSONUtil.newInstaceFromJson(jsonObject, info);
		return info;
	}
}
