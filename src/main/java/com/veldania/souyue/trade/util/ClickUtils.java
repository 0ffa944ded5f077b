/*
 * Builds the list-page intent with its three extras and starts it through IntentHelper, which adds
 * the slide-in animation when the context is an Activity.
 */
package com.veldania.souyue.trade.util;

import android.content.Context;
import android.content.Intent;

public class ClickUtils {

	/**
	 * 打开列表页，extras "title"、"type"（名录、资讯或产品）和 "id"（栏目 id，可为 null）
	 */
	public static void startActivityWithAnim(Context context, Class<?> clazz, String title, String type, String id) {
		Intent intent = new Intent(context, clazz);
		intent.putExtra("title", title);
		intent.putExtra("type", type);
		intent.putExtra("id", id);
		IntentHelper.startActivityWithAnim(context, intent);
	}
}
