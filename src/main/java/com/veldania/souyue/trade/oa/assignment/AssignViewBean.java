package com.veldania.souyue.trade.oa.assignment;

/**
 * One labelled form row: a title on the left, then content or a hint. isFocues true makes it an
 * input or dropdown instead of plain text.
 */
public class AssignViewBean {
	/**左侧的标题*/
	public String title;
	/**标题的内容*/
	public String content;
	/**提示的文字*/
	public String titleHint;
	/**标题的内容是显示文字还是他是否为输入栏*/
	public boolean isFocues;//false  true为输入栏和下拉框
}
