package com.veldania.souyue.share;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.content.ShareContent;

/**
 * Shares to the WeChat app, to a friend or to Moments (timeline).
 */
public class ShareByWeixin {
	private static final ShareByWeixin INSTANCE = new ShareByWeixin();

	public static ShareByWeixin getInstance() {
		return INSTANCE;
	}

	/**
	 * The share intent has no friend / Moments switch: the user picks in WeChat either way.
	 */
	public void share(ShareContent content, boolean timeline) {
		ShareIntent.send(MainApplication.getInstance(), "com.tencent.mm", R.string.share_app_weixin, content);
	}
}
