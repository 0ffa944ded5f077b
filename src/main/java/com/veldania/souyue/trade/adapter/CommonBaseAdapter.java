/*
 * Base list adapter that owns a list of items. setDatas replaces the list's contents, with null
 * meaning empty, and both setDatas and clearData refresh the view.
 */
package com.veldania.souyue.trade.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类，持有数据列表
 */
public abstract class CommonBaseAdapter<E> extends BaseAdapter {
	protected List<E> mDatas = new ArrayList<E>();

	public void setDatas(List<E> datas) {
		mDatas.clear();
		if (datas != null) {
			mDatas.addAll(datas);
		}
		notifyDataSetChanged();
	}

	public List<E> getDatas() {
		// Returns the live list; changes made through it need notifyDataSetChanged.
		return mDatas;
	}

	public void clearData() {
		mDatas.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public E getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
