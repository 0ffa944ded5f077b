/*
 * Opens the group info screen, passing the group id and a "from" tag as extras.
 */
package com.veldania.souyue.im.util;

import android.content.Context;
import android.content.Intent;

import com.veldania.souyue.im.ac.GroupInfoActivity;

/**
 * 即时通讯的页面入口
 */
public class IMApi {

	/**
	 * 群资料
	 */
	public static void gotoGroupInfoActivity(Context context, long groupId, String from) {
		Intent intent = new Intent(context, GroupInfoActivity.class);
		// GroupInfoActivity reads this long extra for its title; "from" is only passed along.
		intent.putExtra("groupId", groupId);
		intent.putExtra("from", from);
		context.startActivity(intent);
	}
}
