/*
 * Routes a click reported by a page: a url opens a web page, otherwise a keyword opens
 * SRPActivity.
 */
package com.veldania.souyue.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.veldania.souyue.activity.SRPActivity;
import com.veldania.souyue.module.JSClick;

/**
 * 网页点击的通用跳转
 */
public class ImJump2SouyueUtil {

	/**
	 * 有链接打开网页，有关键词打开 SRP；跳转了返回 1
	 */
	public static int IMAndWebJump(Context context, JSClick jsc, Object extra) {
		// The url wins when both the url and the keyword are set.
		if (!TextUtils.isEmpty(jsc.getUrl())) {
			IntentUtil.gotoWeb(context, jsc.getUrl(), "interactWeb");
			return 1;
		}
		if (!TextUtils.isEmpty(jsc.getKeyword())) {
			Intent intent = new Intent(context, SRPActivity.class);
			intent.putExtra("keyword", jsc.getKeyword());
			intent.putExtra("srpId", jsc.getSrpId());
			context.startActivity(intent);
			return 1;
		}
		// 0 tells the caller nothing was opened, so it can handle the click itself.
		return 0;
	}
}
