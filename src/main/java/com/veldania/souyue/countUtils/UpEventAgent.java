package com.veldania.souyue.countUtils;

import android.content.Context;
import android.util.Log;

/**
 * Counts usage events: here a log line each.
 */
public class UpEventAgent {
	private static final String TAG = "UpEventAgent";

	/**
	 * A share of an srp page through channel ("wx", "friend", ...).
	 */
	public static void onSrpShare(Context context, String keyword, String srpId, String channel) {
		Log.i(TAG, "srp share: channel=" + channel + " keyword=" + keyword + " srpId=" + srpId);
	}
}
