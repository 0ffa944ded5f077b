package com.veldania.souyue.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.content.ShareContent;
import com.veldania.souyue.ui.SouYueToast;

/**
 * Hands a share to another app through Android's share intent: ACTION_SEND text/plain with the
 * title as subject and text plus link as text, aimed at that app's package.
 */
class ShareIntent {

	/**
	 * Returns false, after a "未安装…" toast, when no activity of the package takes the intent.
	 */
	static boolean send(Context context, String packageName, int appNameRes, ShareContent content) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
		intent.putExtra(Intent.EXTRA_TEXT, content.getShareText());
		intent.setPackage(packageName);
		if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
			String appName = context.getString(appNameRes);
			SouYueToast.makeText(context, context.getString(R.string.share_app_not_installed, appName),
					SouYueToast.LENGTH_SHORT).show();
			return false;
		}
		// started from the Application context too
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}
}
