/*
 * A recently searched contact name with its last search time.
 */
package com.veldania.souyue.trade.oa.contacts;

public class ContactHistory {
	public String name;//最近搜索的联系人
	public long lastupdate;//最后更新的搜索时间
}
