/*
 * Binds a list of company branches to rows showing name, address, phone and an optional logo
 * loaded through AQuery. setData swaps the backing list and refreshes the list; getView reuses
 * rows through a ViewHolder kept in the view tag. Tapping a row's address area opens
 * MapNaviActivity with that branch's address and coordinates, and tapping its phone area opens a
 * MyDialog holding the branch's number.
 */
package com.veldania.souyue.trade.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.trade.activity.MapNaviActivity;
import com.veldania.souyue.trade.model.CompanyInfo;
import com.veldania.souyue.trade.view.MyDialog;

import java.util.ArrayList;
import java.util.List;

public class TradeBranchAdapter extends BaseAdapter {

	/**
	 * Replaced with a new dialog on every phone tap, so it only refers to the most recent one.
	 */
	private MyDialog myDialog;
	private Context context;
	private List<CompanyInfo> items;
	private AQuery query;
	private Bitmap no_pic;
	private ImageOptions options = new ImageOptions();


	public TradeBranchAdapter(Context context) {
		this.context = context;
		items= new ArrayList<CompanyInfo>();
		query=new AQuery(context);
		// Decoded once here and reused as the preset image for every logo load, instead of being
		// decoded per row.
		no_pic=BitmapFactory.decodeResource(context.getResources(),
				R.drawable.trade_branch_logo_icon);
		options.round=15;
	}

	/**
	 * Keeps the given list itself as the backing data, so later changes to it show on the next
	 * refresh; it must not be null because getCount calls size on it.
	 */
	public void setData(List<CompanyInfo> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public CompanyInfo getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A new row inflates the layout and caches its six child views in a holder stored as the
		// tag; a reused row just reads that holder back.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=View.inflate(context, R.layout.trade_branch_adapter_layout, null);
			holder.tv_trade_branch_company_name=(TextView) convertView.findViewById(R.id.tv_trade_branch_company_name);
			holder.tv_trade_branch_adapter_address=(TextView) convertView.findViewById(R.id.tv_trade_branch_adapter_address);
			holder.iv_branch_adapter_company_logo=(ImageView) convertView.findViewById(R.id.iv_branch_adapter_company_logo);
			holder.tv_trade_branch_adapter_phone_num=(TextView) convertView.findViewById(R.id.tv_trade_branch_adapter_phone_num);

			holder.ll_trade_branch_adapter_address=(LinearLayout) convertView.findViewById(R.id.ll_trade_branch_adapter_address);
			holder.ll_trade_branch_adapter_phone=(LinearLayout) convertView.findViewById(R.id.ll_trade_branch_adapter_phone);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		holder.tv_trade_branch_company_name.setText(items.get(position).getName());
		holder.tv_trade_branch_adapter_address.setText(items.get(position).getAddress());
		holder.tv_trade_branch_adapter_phone_num.setText(items.get(position).getTel());

		// An empty or null logo hides the image with GONE so the text takes its space; otherwise
		// the URL is loaded with memory and file caching on and no_pic as the preset bitmap.
		if(!TextUtils.isEmpty(items.get(position).getLogo())){
			holder.iv_branch_adapter_company_logo.setVisibility(View.VISIBLE);
			query.id(holder.iv_branch_adapter_company_logo).image(items.get(position).getLogo(), true, true, 0, 0,no_pic, -1);
		}else{
			holder.iv_branch_adapter_company_logo.setVisibility(View.GONE);
		}

		// Listeners are set again on each bind so a reused row acts on its current position, not
		// the one it was first built for; the item is looked up when the click happens.
		holder.ll_trade_branch_adapter_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(context,MapNaviActivity.class);
				//传递地址、经度、纬度
				intent.putExtra("address", items.get(position).getAddress());
				intent.putExtra("latitude", items.get(position).getLat());
				intent.putExtra("longtitude", items.get(position).getLng());
				context.startActivity(intent);
			}
		});
		holder.ll_trade_branch_adapter_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				myDialog = new MyDialog(context);
				myDialog.setPhoneNum(items.get(position).getTel());
				myDialog.show();
			}
		});
		return convertView;
	}
	static class ViewHolder{
		
		private TextView tv_trade_branch_company_name;
		private TextView tv_trade_branch_adapter_address;
		private TextView tv_trade_branch_adapter_phone_num;
		private ImageView iv_branch_adapter_company_logo;	
		private LinearLayout ll_trade_branch_adapter_address;
		private LinearLayout ll_trade_branch_adapter_phone;
	}
}
