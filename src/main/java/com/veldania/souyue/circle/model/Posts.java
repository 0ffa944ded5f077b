/*
 * Serializable holder for a post's title, text, image URL, keyword, srp id and link, so it can be
 * put into an Intent or Bundle as one extra. image_url, keyword and srpId have setters only, so
 * nothing in this class reads them back.
 */
package com.veldania.souyue.circle.model;

import java.io.Serializable;

/**
 * A post handed to the in-app share screen.
 */
public class Posts implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private String content;
	private String image_url;
	private String keyword;
	private String srpId;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setSrpId(String srpId) {
		this.srpId = srpId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
