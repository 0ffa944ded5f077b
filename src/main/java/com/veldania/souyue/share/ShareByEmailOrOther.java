/*
 * Static helpers that first record a page view through Http.pv, tagged "mail" or "sms" with the
 * content URL, then hand the ShareContent off: email builds a send intent and opens the system
 * chooser, and SMS passes it to SMSUtils.
 */
package com.veldania.souyue.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.content.ShareContent;
import com.veldania.souyue.im.util.SMSUtils;
import com.veldania.souyue.net.Http;

import java.io.File;

public class ShareByEmailOrOther {

	public static void shareByEmail(Activity activity, ShareContent content) {
		new Http(activity).pv("mail", content.getUrl());

		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("application/emma+xml");
		// A dimensional code of 1 mails the code content with getCodeContent(0) as subject and the
		// code file attached; any other value mails the title and the HTML body as styled text
		// with the temporary image.
		if(content.getDimensionalcode() == 1){
			i.putExtra(Intent.EXTRA_SUBJECT,
					content.getCodeContent(0));
			i.putExtra(Intent.EXTRA_TEXT,
					content.getCodeContent());
			File file = content.getDimensionalCodeFile();
			// A null file leaves the mail without an attachment.
			if (file != null) {
				i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			}
		}else{
			i.putExtra(Intent.EXTRA_SUBJECT,
					content.getTitle());
			i.putExtra(Intent.EXTRA_TEXT,
					Html.fromHtml(content.getEmailContent()));
			File file = content.getTempImageFile();
			if (file != null) {
				i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			}
		}
		String emailDescription = MainApplication.getInstance().getString(R.string.choose_email_description);
		activity.startActivity(Intent.createChooser(i, emailDescription));
	}

	public static void shareBySMS(Activity activity, ShareContent content) {
		new Http(activity).pv("sms", content.getUrl());
		SMSUtils util = new SMSUtils(activity);
		util.sendShareMessage(content);
	}
}
