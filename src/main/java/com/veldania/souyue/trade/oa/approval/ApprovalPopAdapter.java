/*
 * Binds a list of ApprovalBean to rows that show each bean's name, and uses the list position as
 * the item id.
 */
package com.veldania.souyue.trade.oa.approval;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldania.qiyezhichuang.R;

import java.util.List;

/**
 * 弹出框中的选项列表，每行显示 name
 */
public class ApprovalPopAdapter extends BaseAdapter {
	protected Context mContext;
	/**
	 * The caller's list is stored as is, so later changes to it show after a refresh; getCount and
	 * getView read it directly, so it must be non-null.
	 */
	protected List<ApprovalBean> mList;

	public ApprovalPopAdapter(Context context, List<ApprovalBean> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The layout's root view must itself be a TextView, because the row is cast to one
			// below.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.approval_pop_item, parent, false);
		}
		((TextView) convertView).setText(mList.get(position).name);
		return convertView;
	}
}
