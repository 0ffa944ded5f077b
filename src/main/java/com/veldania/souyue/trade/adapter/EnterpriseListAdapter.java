/*
 * Binds enterprise entries to rows of logo, name and an optional second line, caching each row's
 * views in a ViewHolder on its tag. In company mode the title prefers com_name; otherwise it
 * prefers ei_name and may show com_name beneath.
 */
package com.veldania.souyue.trade.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.trade.model.EnterpriseInfo;

/**
 * 企业列表（入驻企业、关注企业、推荐企业）：logo 和名称
 */
public class EnterpriseListAdapter extends CommonBaseAdapter<EnterpriseInfo> {
	private LayoutInflater mInflater;
	private AQuery mAQuery;
	private boolean mIsCompany;

	/**
	 * @param isCompany true 时标题为公司全称（推荐企业），否则为企业名
	 */
	public EnterpriseListAdapter(Context context, boolean isCompany) {
		mInflater = LayoutInflater.from(context);
		mAQuery = new AQuery(context);
		mIsCompany = isCompany;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.trade_enterprise_list_item, parent, false);
			holder = new ViewHolder();
			holder.logo = (ImageView) convertView.findViewById(R.id.iv_ent_item_logo);
			holder.name = (TextView) convertView.findViewById(R.id.tv_ent_item_name);
			holder.desc = (TextView) convertView.findViewById(R.id.tv_ent_item_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EnterpriseInfo info = getItem(position);
		String name = mIsCompany ? info.com_name : info.ei_name;
		// Falls back to the other name when the preferred one is empty; e.g. in enterprise mode,
		// with ei_name "" and com_name "X", the title is "X".
		if (TextUtils.isEmpty(name)) {
			name = mIsCompany ? info.ei_name : info.com_name;
		}
		holder.name.setText(name);
		// 企业名下面再写公司全称，两者相同时不写
		if (!mIsCompany && !TextUtils.isEmpty(info.com_name) && !info.com_name.equals(name)) {
			holder.desc.setText(info.com_name);
			holder.desc.setVisibility(View.VISIBLE);
		} else {
			// Hidden in company mode and when com_name is empty or equals the title, so in the
			// example above no second line appears.
			holder.desc.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(info.logo)) {
			// Set explicitly so a recycled row does not keep the previous logo.
			holder.logo.setImageResource(R.drawable.trade_company_deafult_icon);
		} else {
			// Caches in memory and on disk, uses no target width (0), and shows the default logo
			// on failure.
			mAQuery.id(holder.logo).image(info.logo, true, true, 0, R.drawable.trade_company_deafult_icon);
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView logo;
		TextView name;
		TextView desc;
	}
}
