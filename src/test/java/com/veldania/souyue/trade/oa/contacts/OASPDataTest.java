/*
 * One test checks that OASPData keeps the contacts cache info per signed-in company and contact
 * ids per caller-given key. saveContactsData stores two values, read back by index 1 and 2 while
 * the company is 1001. Rewriting the enterprise preference with companyId 1002 makes both read as
 * "", and ids saved under one key read as "" under another.
 */
package com.veldania.souyue.trade.oa.contacts;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.trade.model.UserEnterpriseInfo;
import com.veldania.souyue.trade.oa.Logic;
import com.veldania.souyue.trade.oa.OASPData;
import com.veldania.souyue.trade.util.TradeSharedPreferences;
import com.veldania.souyue.trade.util.TradeStringUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OASPDataTest {

	@Before
	public void setUp() throws Exception {
		Contacts.fresh();
		Contacts.signIn("1");
	}

	@Test
	public void theContactsCacheIsKeptPerCompanyAndRecentIdsPerName() {
		MainApplication app = MainApplication.getInstance();
		OASPData data = OASPData.getInstance();
		data.saveContactsData(app, "3", "/cache/contacts.json");
		assertEquals("3", data.getContactsInfo(app, 1));
		assertEquals("/cache/contacts.json", data.getContactsInfo(app, 2));
		// userCompanyExist reads the stored enterprise info; only its companyId is changed before
		// it is written back.
		UserEnterpriseInfo other = Logic.getInstance().userCompanyExist();
		other.companyId = "1002";
		TradeSharedPreferences.getInstance().putString(TradeStringUtil.getStringWithUserName("enterprise"), new Gson().toJson(other));
		assertEquals("", data.getContactsInfo(app, 1));
		assertEquals("", data.getContactsInfo(app, 2));

		data.saveContactIds(app, "1contacts0", "2,3");
		assertEquals("2,3", data.getContactIds(app, "1contacts0"));
		assertEquals("", data.getContactIds(app, "1contacts1"));
	}
}
