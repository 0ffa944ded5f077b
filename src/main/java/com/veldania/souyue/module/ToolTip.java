/*
 * A plain holder for eight string fields, each with a getter and a `_$eq` setter; no value is
 * derived or checked.
 */
package com.veldania.souyue.module;

/**
 * 一条搜索历史（SEARCH_HISTORY 的一行）
 */
public class ToolTip {
	/**
	 * All fields share one declaration and are null until set.
	 */
	private String category, rssImage, url, keyword, srpId, srpCate, m, g;

	public String category() {
		return category;
	}

	public void category_$eq(String category) {
		this.category = category;
	}

	public String rssImage() {
		return rssImage;
	}

	public void rssImage_$eq(String rssImage) {
		this.rssImage = rssImage;
	}

	public String url() {
		return url;
	}

	public void url_$eq(String url) {
		this.url = url;
	}

	public String keyword() {
		return keyword;
	}

	public void keyword_$eq(String keyword) {
		this.keyword = keyword;
	}

	public String srpId() {
		return srpId;
	}

	public void srpId_$eq(String srpId) {
		this.srpId = srpId;
	}

	public String srpCate() {
		return srpCate;
	}

	public void srpCate_$eq(String srpCate) {
		this.srpCate = srpCate;
	}

	public String m() {
		return m;
	}

	public void m_$eq(String m) {
		this.m = m;
	}

	public String g() {
		return g;
	}

	public void g_$eq(String g) {
		this.g = g;
	}
}
