/*
 * Starts screens with a left slide transition; the task, approval and contacts entries each pass
 * their keyword through startWithKeyword into startActivityWithAnim.
 */
package com.veldania.souyue.trade.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.trade.oa.approval.ApprovalListActivity;
import com.veldania.souyue.trade.oa.assignment.AssignHomeActivity;
import com.veldania.souyue.trade.oa.contacts.ContactsHomeActivity;

/**
 * 企业之窗的页面跳转
 */
public class IntentHelper {

	public static void startActivityWithAnim(Context context, Intent intent) {
		context.startActivity(intent);
		// overridePendingTransition exists only on Activity, so a non-Activity context starts the
		// screen without the custom animation; the call must follow startActivity to apply to that
		// transition.
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
		}
	}

	/**
	 * 任务
	 */
	public static void startSignActivity(Context context, String keyword) {
		startWithKeyword(context, AssignHomeActivity.class, keyword);
	}

	/**
	 * 审批
	 */
	public static void startApprovalActivity(Context context, String keyword) {
		startWithKeyword(context, ApprovalListActivity.class, keyword);
	}

	/**
	 * 通讯录
	 */
	public static void startContactActivity(Context context, String keyword) {
		startWithKeyword(context, ContactsHomeActivity.class, keyword);
	}

	private static void startWithKeyword(Context context, Class<?> activity, String keyword) {
		Intent intent = new Intent(context, activity);
		// A null keyword is still put, so the extra exists with a null value.
		intent.putExtra("keyword", keyword);
		startActivityWithAnim(context, intent);
	}
}
