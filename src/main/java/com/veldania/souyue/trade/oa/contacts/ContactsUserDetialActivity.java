package com.veldania.souyue.trade.oa.contacts;

import android.app.Activity;

/**
 * 同事详情
 */
public class ContactsUserDetialActivity extends Activity {
}
