/*
 * Binds ContactInfo search results to the platform two-line list row, with uname in text1 and
 * departName in text2, reading items through the base class's getItem.
 */
package com.veldania.souyue.trade.oa.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldania.souyue.trade.adapter.CommonBaseAdapter;

import java.util.List;

/**
 * 通讯录搜索结果：姓名和部门。持有调用方的列表，列表变了再 notifyDataSetChanged
 */
public class ContactsSearchAdapter extends CommonBaseAdapter<ContactInfo> {
	private Context context;

	public ContactsSearchAdapter(Context context, List<ContactInfo> list) {
		this.context = context;
		mDatas = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		ContactInfo info = getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(info.uname);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(info.departName);
		return convertView;
	}
}
