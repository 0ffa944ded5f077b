/*
 * Reports a picked contact, or the search text when none is picked.
 */
package com.veldania.souyue.trade.oa.assignment;

interface ListViewClicked {
	/**
	 * 联系人选中的时候回调
	 */
	public void contactsSelect(AssignContactBean info);
	/**
	 * 联系人没有选中的时候回调
	 */
	public void contactsConnotSelect(String serch);
}
