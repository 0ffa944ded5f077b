/*
 * Turns punch result codes and explanation review codes into display text, and decides from both
 * codes whether an explanation may be submitted.
 */
package com.veldania.souyue.trade.util;

/**
 * 打卡异常码和异常说明状态的文字与规则
 */
public class CardExceptionHandle {

	/**
	 * 打卡结果 isException：0 正常，21 异常已说明（按正常算），1 迟到，2 早退，3 不在考勤范围，-1 打卡失败
	 */
	public static String getCardException(String isException) {
		if ("0".equals(isException)) {
			return "正常";
		} else if ("21".equals(isException)) {
			return "异常已说明";
		} else if ("1".equals(isException)) {
			return "迟到";
		} else if ("2".equals(isException)) {
			return "早退";
		} else if ("3".equals(isException)) {
			return "不在考勤范围";
		} else if ("-1".equals(isException)) {
			return "今天的打卡已完成，无法再打卡";
		}
		// Null and any unlisted code fall through to the generic abnormal text.
		return "异常";
	}

	/**
	 * 异常说明状态 examType：0（或空）未说明，1 审批中，2 已通过，3 未通过
	 */
	public static String getCardExamType(String examType) {
		if ("1".equals(examType)) {
			return "说明审批中";
		} else if ("2".equals(examType)) {
			return "说明已通过";
		} else if ("3".equals(examType)) {
			return "说明未通过";
		}
		return "未说明";
	}

	public static boolean isCardNormal(String isException) {
		return "0".equals(isException) || "21".equals(isException);
	}

	/**
	 * 异常且还未说明（或说明未通过）时可以提交说明
	 */
	public static boolean canProcessException(String isException, String examType) {
		// Example: late punch "1" with review "3" or null gives true; "1" with review "1" or "2"
		// gives false, as does any normal punch.
		return !isCardNormal(isException) && !"1".equals(examType) && !"2".equals(examType);
	}
}
