/*
 * Static front for the contact search history. Each call creates its own
 * SearchHistoryTableDBHelper.
 */
package com.veldania.souyue.db;

import com.veldania.souyue.trade.oa.contacts.ContactHistory;

import java.util.List;

/**
 * 通讯录的搜索历史，最近搜的在前
 */
public class SearchHistoryHelper {

	/**
	 * 搜过的名字再搜一次只更新时间
	 */
	public static void add(ContactHistory history) {
		SearchHistoryTableDBHelper helper = new SearchHistoryTableDBHelper();
		// An update count of 0 means there is no matching row, so the entry is inserted. Otherwise
		// the existing row was updated and no duplicate is added.
		if (helper.update(history) == 0) {
			helper.insert(history);
		}
	}

	/**
	 * 没有历史时为 null
	 */
	public static List<ContactHistory> getAllContact() {
		return new SearchHistoryTableDBHelper().selectContact();
	}

	public static void removeAllContact() {
		new SearchHistoryTableDBHelper().clearContact();
	}
}
