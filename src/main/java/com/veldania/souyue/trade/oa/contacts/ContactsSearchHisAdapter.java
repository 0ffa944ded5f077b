/*
 * Binds search-history entries to the platform one-line list row, showing each entry's name.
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
 * 通讯录的搜索历史，每行一个搜过的名字。持有调用方的列表
 */
public class ContactsSearchHisAdapter extends CommonBaseAdapter<ContactHistory> {
	private Context context;

	public ContactsSearchHisAdapter(Context context, List<ContactHistory> list) {
		this.context = context;
		mDatas = list;
	}

	/**
	 * Only swaps the list reference; the caller must call notifyDataSetChanged afterwards for the
	 * list view to redraw.
	 */
	public void setData(List<ContactHistory> list) {
		mDatas = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).name);
		return convertView;
	}
}
