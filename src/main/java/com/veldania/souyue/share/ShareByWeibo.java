package com.veldania.souyue.share;

import android.app.Activity;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.content.ShareContent;

/**
 * Shares to the Weibo app.
 */
public class ShareByWeibo {
	private static final ShareByWeibo INSTANCE = new ShareByWeibo();

	public static ShareByWeibo getInstance() {
		return INSTANCE;
	}

	/**
	 * Returns the handler the caller forwards its activity results to.
	 */
	public SsoHandler share(Activity activity, ShareContent content) {
		ShareIntent.send(activity, "com.sina.weibo", R.string.share_app_weibo, content);
		return new SsoHandler(activity);
	}
}
