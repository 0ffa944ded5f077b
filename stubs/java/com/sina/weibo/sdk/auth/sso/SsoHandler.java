// Stand-in for the Sina Weibo SDK's SSO handler, which can't be had here. No sign-in happens.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

/**
 * Takes the activity results of a Weibo sign-in. Nothing signs in here, so there is nothing to do.
 */
public class SsoHandler {

	public SsoHandler(Activity activity) {
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		// no sign-in is pending
	}
}
