/*
 * Shares content to the QQ app by handing it to ShareIntent.send aimed at the com.tencent.mobileqq
 * package, through one shared instance.
 */
package com.veldania.souyue.share;

import android.app.Activity;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.content.ShareContent;

/**
 * Shares to the QQ app.
 */
public class ShareByTencentQQ {
	private static final ShareByTencentQQ INSTANCE = new ShareByTencentQQ();

	public static ShareByTencentQQ getInstance() {
		return INSTANCE;
	}

	public void share(Activity activity, ShareContent content) {
		ShareIntent.send(activity, "com.tencent.mobileqq", R.string.share_app_qq, content);
	}
}
