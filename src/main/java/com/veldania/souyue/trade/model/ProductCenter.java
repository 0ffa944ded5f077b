/*
 * Plain holder for one list item's id, title and image URL.
 */
package com.veldania.souyue.trade.model;

/**
 * 名录、资讯或产品列表的一项
 */
public class ProductCenter {
	public String infoid;
	public String title;
	public String imageurl;
}
