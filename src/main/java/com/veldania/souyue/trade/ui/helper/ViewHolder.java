package com.veldania.souyue.trade.ui.helper;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 图文列表的一行
 */
public class ViewHolder {
	public ImageView iv_pic;
	public TextView textView1;
	public String id;
}
