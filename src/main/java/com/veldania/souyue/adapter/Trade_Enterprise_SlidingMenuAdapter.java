/*
 * List adapter for the left menu. It wraps a list of HomePageItem and builds one row per item,
 * each with an icon and a title. Positions double as item ids.
 */
package com.veldania.souyue.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.module.HomePageItem;
import com.veldania.souyue.utils.MyImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 左侧菜单的行：图标（本地 imgRes 或网络图片）和标题
 */
public class Trade_Enterprise_SlidingMenuAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts as an empty list so getCount works before SetList is called. SetList must not be
	 * given null, because getCount calls size() on the list.
	 */
	private List<HomePageItem> list = new ArrayList<HomePageItem>();

	public Trade_Enterprise_SlidingMenuAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 持有传入的列表本身，调用方改动列表后 notifyDataSetChanged 即可
	 */
	public void SetList(List<HomePageItem> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HomePageItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated only when there is no view to recycle; otherwise the old row is filled
		// again.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.trade_enterprise_slidingmenu_item, null);
		}
		HomePageItem item = getItem(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.iv_menu_icon);
		// imgRes 0 means there is no bundled icon, so the gray image URL is loaded instead. Both
		// branches set the icon, which matters because rows are recycled.
		if (item.imgRes != 0) {
			icon.setImageResource(item.imgRes);
		} else {
			MyImageLoader.imageLoader.displayImage(item.imagesGray(), icon);
		}
		((TextView) convertView.findViewById(R.id.tv_menu_title)).setText(item.title());
		return convertView;
	}
}
