/*
 * A list-page category holding id, display name and ClassName; the constructor also takes count
 * and level but stores neither.
 */
package com.veldania.souyue.trade.model;

/**
 * 列表页顶部的分类；ClassName 为通讯录分类显示的名字
 */
public class LeftMenuCate {
	public String id;
	public String name;
	public String ClassName;

	/**
	 * count（条数）和 level（层级）这里不用
	 */
	public LeftMenuCate(String id, String name, int count, String ClassName, int level) {
		this.id = id;
		this.name = name;
		this.ClassName = ClassName;
	}
}
