/*
 * A serializable news item passed through an intent extra; IMShareActivity reads its keyword,
 * content and URL as fallbacks for a post.
 */
package com.veldania.souyue.im.module;

import java.io.Serializable;

/**
 * A news item handed to the in-app share screen.
 */
public class ImShareNews implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds when the class
	 * changes compatibly.
	 */
	private static final long serialVersionUID = 1L;

	private String keyword;
	private String srpId;
	private String content;
	private String url;
	private String picUrl;

	// url may be null
	public ImShareNews(String keyword, String srpId, String content, String url, String picUrl) {
		this.keyword = keyword;
		this.srpId = srpId;
		this.content = content;
		this.url = url;
		this.picUrl = picUrl;
	}

	public String getKeyword() {
		return keyword;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}
}
