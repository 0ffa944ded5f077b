/*
 * Backs a list of carbon-copy recipients. setData replaces the whole backing list and notifies the
 * list view, and getView fills each row with the user name, the department name and a round avatar
 * loaded through the shared image loader. Rows are reused through a holder stored in each view's
 * tag, so the child views are looked up only once per inflated row.
 */
package com.veldania.souyue.trade.oa.assignment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.trade.oa.Logic;
import com.veldania.souyue.utils.MyImageLoader;

import java.util.ArrayList;

public class AssignCopyAdapter extends BaseAdapter {

	private Context mContext;

	private ArrayList<AssignCopyBean> copyList;

	public AssignCopyAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		copyList = new ArrayList<AssignCopyBean>();
	}

	/**
	 * Clears before adding, so after a refresh the list holds exactly the new items instead of
	 * appending them; a null list would throw from addAll.
	 */
	public void setData(ArrayList<AssignCopyBean> list) {
		if (copyList.size() > 0) {
			copyList.clear();
		}
		copyList.addAll(list);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return copyList.size();
	}

	@Override
	public AssignCopyBean getItem(int position) {
		return copyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows can only be told apart by position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no row is free for reuse, so one is inflated and its child
		// views are cached in a holder set as its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.oa_assign_copy_activity_item, null);
			holder.iv_assign_copy_ac_icon = (ImageView) convertView
					.findViewById(R.id.iv_assign_copy_ac_icon);
			holder.tv_assign_copy_ac_name = (TextView) convertView
					.findViewById(R.id.tv_assign_copy_ac_name);
			holder.tv_assign_copy_ac_department = (TextView) convertView
					.findViewById(R.id.tv_assign_copy_ac_department);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AssignCopyBean copyBean = copyList.get(position);
		holder.tv_assign_copy_ac_name.setText(copyBean.ccUserName);
		holder.tv_assign_copy_ac_department.setText(copyBean.departmentName);
		// The avatar URL is built from the user name through Logic, not from the bean's icon
		// field.
		ImageLoader
				.getInstance()
				.displayImage(
						Logic.getInstance().getUrl(copyBean.ccUserName),
						holder.iv_assign_copy_ac_icon,
						MyImageLoader.Circleoptions);

		return convertView;
	}

	class ViewHolder {
		ImageView iv_assign_copy_ac_icon;
		TextView tv_assign_copy_ac_name;
		TextView tv_assign_copy_ac_department;

	}

}
