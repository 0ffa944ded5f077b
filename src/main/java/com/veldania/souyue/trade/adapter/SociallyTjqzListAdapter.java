/*
 * Shows a grid of recommended circles, each cell with a logo, a name, an article count and a
 * member count. Data comes in through setDatas into the base class mDatas list, which getView
 * reads by position. The logo is loaded asynchronously by the shared ImageLoader, and counts above
 * one million are shortened to units of 万.
 */
package com.veldania.souyue.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.trade.model.SociallyAdItem;

import java.text.DecimalFormat;
import java.util.List;

public class SociallyTjqzListAdapter extends CommonBaseAdapter<SociallyAdItem>
{

	private Context context;

	public SociallyTjqzListAdapter(Context _context)
	{
		this.context = _context;
	}

	@Override
	public void setDatas(List<SociallyAdItem> datas)
	{
		// A null or empty list is ignored, so the previous items stay on screen and no refresh
		// happens.
		if (datas != null && datas.size() > 0)
		{
			super.mDatas.clear();
			super.mDatas.addAll(datas);
			super.notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if (convertView == null) {
			
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.trade_socially_gview_item, null);
			
			holder.tjqz_layout = (RelativeLayout) convertView.findViewById(R.id.layout_bg1);
			holder.tjqz_img = (ImageView) convertView.findViewById(R.id.trade_tjqz_img1);
			holder.tjqz_title = (TextView) convertView.findViewById(R.id.trade_tjqz_title1);
			holder.tjqz_content = (TextView) convertView.findViewById(R.id.trade_tjqz_content1);
			holder.tjqz_vip = (TextView) convertView.findViewById(R.id.trade_tjqz_mvp1);
			
			// The cell background layout is made visible once, when the view is first built, and
			// recycled views keep that state.
			holder.tjqz_layout.setVisibility(View.VISIBLE);
			
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		SociallyAdItem model = mDatas.get(position);
		
		if( model != null )
		{
			ImageLoader imgloader = ImageLoader.getInstance();	
			// Uses the circle display options that GridViewAdapter supplies.
			imgloader.displayImage(model.logo, holder.tjqz_img, GridViewAdapter.getCircleoptions());
			holder.tjqz_title.setText(model.name);
			holder.tjqz_content.setText("文章：" + checkNumber(model.mcount) );
			holder.tjqz_vip.setText("会员：" +  checkNumber(model.ucount));
		}
		
		return convertView;
		
	}
	
	/**
	 * Returns the string unchanged unless it parses as an int above 1,000,000. In that case it
	 * shows ten-thousands with one decimal place, so "2345678" becomes "234.6万". Exactly 1000000,
	 * non-numeric text and values outside int range all come back as they were.
	 */
	private String checkNumber( String count){
		try {
			DecimalFormat df = new DecimalFormat("#.0");
			if(Integer.parseInt(count)>1000000)
				count = df.format(Integer.parseInt(count) / 10000.0) + "万";
		} catch (NumberFormatException e) {
		}
		return count;
	}
	
	private static class ViewHolder {

		RelativeLayout tjqz_layout; 
		
		TextView tjqz_title;
		
		TextView tjqz_content;
		
		TextView tjqz_vip;
		
		ImageView tjqz_img;

	}

}
