/*
 * Plain data holder for one form row: display texts, an icon value, a key, a hint, and flags for
 * editing and for the arrow. Every field except inputNum has both a getter and a setter.
 */
package com.veldania.souyue.trade.oa.approval;

/**
 * 申请单的一行：图标、左侧文字、内容、提示、右侧文字、是否可编辑、是否显示箭头
 */
public class OAViewBean {
	/**
	 * Both boolean flags default to false, so a new row is read-only and has no arrow until the
	 * setters are called.
	 */
	private boolean edit;
	private String leftText;
	private boolean showArrow;
	private int leftIcon;
	private String rightContent;
	private String content;
	private String key;
	private String hintContent;
	/**
	 * Write-only here: no getter exists, and the value stays 0, which means no input per the
	 * setter's note, unless it is set.
	 */
	private int inputNum;

	public boolean isEdit() {
		return edit;
	}

	public void setEdit(boolean edit) {
		this.edit = edit;
	}

	public String getLeftText() {
		return leftText;
	}

	public void setLeftText(String leftText) {
		this.leftText = leftText;
	}

	public boolean isShowArrow() {
		return showArrow;
	}

	public void setShowArrow(boolean showArrow) {
		this.showArrow = showArrow;
	}

	public int getLeftIcon() {
		return leftIcon;
	}

	public void setLeftIcon(int leftIcon) {
		this.leftIcon = leftIcon;
	}

	public String getRightContent() {
		return rightContent;
	}

	public void setRightContent(String rightContent) {
		this.rightContent = rightContent;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getHintContent() {
		return hintContent;
	}

	public void setHintContent(String hintContent) {
		this.hintContent = hintContent;
	}

	/**
	 * 可输入的字数，0 为不可输入
	 */
	public void setInputNum(int inputNum) {
		this.inputNum = inputNum;
	}
}
