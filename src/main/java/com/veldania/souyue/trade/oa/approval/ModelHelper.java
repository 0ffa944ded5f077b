/*
 * Builds a fixed list of six approval categories with ids "1" to "6". Only id and name are set on
 * each bean.
 */
package com.veldania.souyue.trade.oa.approval;

import java.util.ArrayList;
import java.util.List;

public class ModelHelper {

	/**
	 * 获取审批类型
	 * 
	 */
	public static List<ApprovalBean> getApprovalType() {
		// A new list is built on each call, so callers may change it without affecting others.
		List<ApprovalBean> list = new ArrayList<ApprovalBean>();

		ApprovalBean bean = new ApprovalBean();
		bean.id = "1";
		bean.name = "加班";
		list.add(bean);

		ApprovalBean bean1 = new ApprovalBean();
		bean1.id = "2";
		bean1.name = "外出";
		list.add(bean1);

		ApprovalBean bean2 = new ApprovalBean();
		bean2.id = "3";
		bean2.name = "请假";
		list.add(bean2);

		ApprovalBean bean3 = new ApprovalBean();
		bean3.id = "4";
		bean3.name = "调休";
		list.add(bean3);

		ApprovalBean bean4 = new ApprovalBean();
		bean4.id = "5";
		bean4.name = "出差";
		list.add(bean4);

		ApprovalBean bean5 = new ApprovalBean();
		bean5.id = "6";
		bean5.name = "通用";
		list.add(bean5);
		
		return list;
	}
}
