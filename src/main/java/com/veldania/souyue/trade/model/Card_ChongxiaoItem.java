/*
 * Plain data holder with a single public field, cname.
 */
package com.veldania.souyue.trade.model;

/**
 * 城市
 */
public class Card_ChongxiaoItem {
	public String cname;
}
