/*
 * Renders each Card_ChongxiaoItem as a single text row showing its cname, and marks one chosen row
 * as selected.
 */
package com.veldania.souyue.trade.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.trade.model.Card_ChongxiaoItem;

public class TradeQyxcCityAdapter extends CommonBaseAdapter<Card_ChongxiaoItem>
{

	private Context context;
	/**
	 * -1 matches no row because positions start at 0, so nothing is selected until
	 * setSelectedPosition is called.
	 */
	private int selectPos = -1;

	public TradeQyxcCityAdapter(Context context)
	{
		this.context = context;
	}

	/**
	 * Only stores the position; the list does not redraw by itself, so the new state appears when
	 * rows are next bound.
	 */
	public void setSelectedPosition(int position)
	{
		selectPos = position;
	}
	
	@Override
	@SuppressLint("ResourceAsColor")
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.trade_qyzc_selectcitypop, null);
			holder.chongxiao = (TextView) convertView
					.findViewById(R.id.chongxiao);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Color and selected state are reset on every bind so a reused view never keeps the
		// previous row's look.
		holder.chongxiao.setTextColor(context.getResources().getColor(
				R.color.trade_card_list_item_textcolor_normal));
		holder.chongxiao.setText(mDatas.get(position).cname);

		if (selectPos == position) {
			holder.chongxiao.setSelected(true);
		} else {

			holder.chongxiao.setSelected(false);
		
		}

		return convertView;
	}

	private static class ViewHolder {
	 public TextView chongxiao;

	}

	
	
}
