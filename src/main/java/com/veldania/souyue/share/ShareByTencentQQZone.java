/*
 * Shares content to the QZone app by handing it to ShareIntent.send aimed at the com.qzone
 * package, through one shared instance from getInstance.
 */
package com.veldania.souyue.share;

import android.app.Activity;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.content.ShareContent;

/**
 * Shares to the QZone app.
 */
public class ShareByTencentQQZone {
	private static final ShareByTencentQQZone INSTANCE = new ShareByTencentQQZone();

	public static ShareByTencentQQZone getInstance() {
		return INSTANCE;
	}

	public void share(Activity activity, ShareContent content) {
		ShareIntent.send(activity, "com.qzone", R.string.share_app_qzone, content);
	}
}
