/*
 * Backs a list of search-history strings, showing one text row per string. setData swaps the
 * adapter's own list contents for the given strings and calls notifyDataSetChanged so the attached
 * view redraws. getView reuses recycled rows through a ViewHolder kept as the view's tag, so each
 * row looks up its TextView only once.
 */
package com.veldania.souyue.trade.oa.assignment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldania.qiyezhichuang.R;

import java.util.ArrayList;
import java.util.List;

public class AssignSearchHistoryAdapter extends BaseAdapter {

	private Context mContext ;
	private List<String> searchData ;
	
	public AssignSearchHistoryAdapter(Context con){
		mContext = con ;
		// Starts empty, so getCount returns 0 until setData is called.
		searchData = new ArrayList<String>();
		
	}
	
	/**
	 * Copies the given strings into the adapter's own list. Both branches end with the same
	 * contents, since clearing an empty list changes nothing.
	 */
	public void setData(List<String> searchData){
		if(this.searchData.size()>0){
			this.searchData.clear();
			this.searchData.addAll(searchData);
		}else{
			this.searchData.addAll(searchData);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return searchData.size();
	}

	@Override
	public String getItem(int position) {
		return searchData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder ;
		if(null == convertView){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.oa_assign_search_history_item, null);
			holder.tv_search_history_name = (TextView) convertView.findViewById(R.id.tv_search_history_name);
			// The holder travels with the recycled view, so the else branch can skip findViewById.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tv_search_history_name.setText(searchData.get(position));
		
		return convertView;
	}
	
	private class ViewHolder{
		TextView tv_search_history_name ;
	}

}
