package com.veldania.souyue.trade.oa.contacts;

import android.app.Activity;
import android.os.Bundle;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.ui.PlainPage;

/**
 * Stands in for the first commit's src/main/java/.../trade/oa/contacts/ContactsHomeActivity.java, which
 * stays excluded until the contacts screen comes into the build (it needs the approval module's
 * PopWindowUtil). SlidingMenuView names this class for its "contacts" entry. It sits outside its package
 * folder so that the pom's exclude of the real file doesn't match it too; delete this file when the real
 * screen is brought in.
 */
public class ContactsHomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PlainPage.show(this, getString(R.string.contacts_title), getIntent().getStringExtra("keyword"));
	}
}
