/*
 * Shows each ApprovalBean's uname as a CheckBox row, using the parent's list and context. The
 * checked state comes only from the static selected map, keyed by synumber, so every instance
 * shares one map that outlives any single adapter.
 */
package com.veldania.souyue.trade.oa.approval;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.veldania.qiyezhichuang.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 知会人多选列表，勾选状态按 synumber 记在 selected 中
 */
public class ApprovalNotifyListAdapter extends ApprovalPopAdapter {
	/**
	 * Static, so all instances read the same map; a missing key and a FALSE value both show as
	 * unchecked.
	 */
	public static Map<String, Boolean> selected = new HashMap<String, Boolean>();

	public ApprovalNotifyListAdapter(Context context, List<ApprovalBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.approval_notify_item, parent, false);
			holder = new ViewHolder();
			holder.notify_txt = (CheckBox) convertView.findViewById(R.id.notify_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ApprovalBean bean = mList.get(position);
		holder.notify_txt.setText(bean.uname);
		// Set on every bind, so a recycled row never keeps the previous row's check mark.
		holder.notify_txt.setChecked(Boolean.TRUE.equals(selected.get(bean.synumber)));
		return convertView;
	}

	public static class ViewHolder {
		public CheckBox notify_txt;
	}
}
