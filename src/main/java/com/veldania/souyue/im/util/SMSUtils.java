package com.veldania.souyue.im.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.content.ShareContent;
import com.veldania.souyue.ui.SouYueToast;

/**
 * Sends texts through the messaging app.
 */
public class SMSUtils {
	private Activity activity;

	public SMSUtils(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Opens a new message with the share's text and link; the user picks the recipient.
	 */
	public void sendShareMessage(ShareContent content) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", content.getShareText());
		if (intent.resolveActivity(activity.getPackageManager()) == null) {
			SouYueToast.makeText(activity, activity.getString(R.string.share_app_not_installed,
					activity.getString(R.string.share_app_sms)), SouYueToast.LENGTH_SHORT).show();
			return;
		}
		activity.startActivity(intent);
	}
}
