/*
 * Holds one side-menu item parsed from server JSON, with field names matching the JSON keys. The
 * item kind is the category string. imgRes selects a local icon, and imagesGray holds a network
 * image. Setters exist only for category, title, url and imagesGray; everything else is read-only
 * after parsing.
 */
package com.veldania.souyue.module;

/**
 * 左侧菜单的一项，字段名即服务器返回的 JSON 键
 */
public class HomePageItem extends ResponseObject {

	/**
	 * 菜单项类别，category 字段的取值
	 */
	public enum CATEGORY {
		/**
		 * CATEGORY.valueOf needs an exact, case-sensitive match with one of these names; any other
		 * string throws IllegalArgumentException.
		 */
		enterprise, safetycenter, myorder, myrecruit, wallet, read, pcenter, card, srp, im, selfCreate, discount, square, app, cma, url, interactWeb, group, subscibe, interest, rss, business, system, search, homepage, favorite, shop, moneyshop, lingpai, corplist, infolist, productlist, infodetail, productdetail, supdem, corpdetail, special_interest, contact, branch, onkeycall, mapnav, approval, contacts
	}

	/**
	 * The category is kept as a plain String, so an item holds whatever value arrives even when it
	 * is not a CATEGORY name.
	 */
	private String category;
	private String title;
	private String keyword;
	private String srpId;
	private String url;
	private String streetname;
	private String action;
	private String infosecid;
	private String productsecid;
	private String infoid;
	private String productid;
	private String corpigid;
	private String interestId;
	private String imagesGray;
	/**
	 * 本地菜单的图标，0 时用 imagesGray 的网络图片
	 */
	public int imgRes;

	public String category() {
		return category;
	}

	public void category_$eq(String category) {
		this.category = category;
	}

	public String title() {
		return title;
	}

	public void title_$eq(String title) {
		this.title = title;
	}

	public String keyword() {
		return keyword;
	}

	public String srpId() {
		return srpId;
	}

	public String url() {
		return url;
	}

	public void url_$eq(String url) {
		this.url = url;
	}

	public String streetname() {
		return streetname;
	}

	public String action() {
		return action;
	}

	public String infosecid() {
		return infosecid;
	}

	public String productsecid() {
		return productsecid;
	}

	public String infoid() {
		return infoid;
	}

	public String productid() {
		return productid;
	}

	public String corpigid() {
		return corpigid;
	}

	/**
	 * This returns the interestId field.
	 */
	public String getInterestID() {
		return interestId;
	}

	public String imagesGray() {
		return imagesGray;
	}

	public void setImagesGray(String url) {
		this.imagesGray = url;
	}
}
