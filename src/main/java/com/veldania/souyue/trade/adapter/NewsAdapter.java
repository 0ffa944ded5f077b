/*
 * Static helpers for a news row. They bind the picture and title views into a shared ViewHolder,
 * toggle the top divider by position, and set a circle background behind the picture.
 */
package com.veldania.souyue.trade.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.trade.ui.helper.ViewHolder;

/**
 * 模板3 的图文列表行（trade_news_list_item1）
 */
public class NewsAdapter {

	public static void findView(int position, ViewHolder holder, View view) {
		holder.iv_pic = (ImageView) view.findViewById(R.id.news_pic);
		holder.textView1 = (TextView) view.findViewById(R.id.news_title);
	}

	/**
	 * 第一行不显示上面的分隔线
	 */
	public static void setVisiblity(int position, View view, ViewHolder holder) {
		// E.g. position 0 hides news_line; position 1 and later show it.
		view.findViewById(R.id.news_line).setVisibility(position == 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * 图片放在圆形底上
	 */
	public static void setCircle(int position, ViewHolder holder) {
		holder.iv_pic.setBackgroundResource(R.drawable.trade_news_pic_circle);
	}
}
