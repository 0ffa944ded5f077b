package com.veldania.souyue.content;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.veldania.souyue.MainApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * What a share sends: title, text, link and an optional image. The QR-code ("dimensional code")
 * share is off (0): nothing here makes one.
 */
public class ShareContent {
	private String title;
	private String url;
	private Bitmap image;
	private String content;
	private String picUrl;
	private String keyword;
	private String srpId;

	// QR-code share: 1 when set
	private int dimensionalcode;
	private String[] codeContent = new String[0];
	private File dimensionalCodeFile;

	public ShareContent(String title, String url, Bitmap image, String content, String picUrl) {
		this.title = title;
		this.url = url;
		this.image = image;
		this.content = content;
		this.picUrl = picUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getSrpId() {
		return srpId;
	}

	public void setSrpId(String srpId) {
		this.srpId = srpId;
	}

	/**
	 * Text and link on one line: the plain-text body the share channels send.
	 */
	public String getShareText() {
		String text = TextUtils.isEmpty(content) ? title : content;
		if (TextUtils.isEmpty(url)) {
			return text == null ? "" : text;
		}
		return TextUtils.isEmpty(text) ? url : text + " " + url;
	}

	/**
	 * The email body in HTML: title, text and link.
	 */
	public String getEmailContent() {
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(title)) {
			sb.append("<p><b>").append(TextUtils.htmlEncode(title)).append("</b></p>");
		}
		if (!TextUtils.isEmpty(content)) {
			sb.append("<p>").append(TextUtils.htmlEncode(content)).append("</p>");
		}
		if (!TextUtils.isEmpty(url)) {
			String link = TextUtils.htmlEncode(url);
			sb.append("<p><a href=\"").append(link).append("\">").append(link).append("</a></p>");
		}
		return sb.toString();
	}

	/**
	 * The image written to a PNG in the app cache dir; null without an image or when writing fails.
	 */
	public File getTempImageFile() {
		if (image == null) {
			return null;
		}
		File file = new File(MainApplication.getInstance().getCacheDir(), "share_image.png");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return image.compress(Bitmap.CompressFormat.PNG, 100, out) ? file : null;
		} catch (IOException e) {
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}

	/**
	 * Turns this into a QR-code share: the code image and its texts (subject first).
	 */
	public int getDimensionalcode() {
		return dimensionalcode;
	}

	public File getDimensionalCodeFile() {
		return dimensionalCodeFile;
	}

	/**
	 * One of the code texts; "" when there is none at that index.
	 */
	public String getCodeContent(int index) {
		return index >= 0 && index < codeContent.length && codeContent[index] != null ? codeContent[index] : "";
	}

	/**
	 * All the code texts, one a line.
	 */
	public String getCodeContent() {
		return TextUtils.join("\n", codeContent);
	}
}
