/*
 * One-method callback that a share picker calls on its owner once a choice is made.
 */
package com.veldania.souyue.activity;

/**
 * 分享菜单选中一项后的回调，position 为分享方式的编号
 */
public interface PickerMethod {
	void loadData(int position);
}
