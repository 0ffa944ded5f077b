/*
 * Grid adapter that builds each cell as a centered TextView with a title and an icon on top. The
 * icon is a StateListDrawable made from the pressed and default icon lists at the same position,
 * so both lists must be at least as long as the titles array.
 */
package com.veldania.souyue.trade.oa.assignment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldania.souyue.trade.oa.PopWindowUtil;

import java.util.ArrayList;

/**
 * 操作菜单的格子：图标（按下时换成按下的图标）和标题；点选由所在的 GridView 处理
 */
public class AssignmentShareAdapter extends BaseAdapter {
	private Context mContext;
	private String[] mTitles;
	private ArrayList<Integer> mIconsPressed;
	private ArrayList<Integer> mIconsDefault;

	public AssignmentShareAdapter(Context context, String[] titles, ArrayList<Integer> iconsPressed, ArrayList<Integer> iconsDefault,
			PopWindowUtil.PopCallBack callBack) {
		mContext = context;
		mTitles = titles;
		mIconsPressed = iconsPressed;
		mIconsDefault = iconsDefault;
	}

	@Override
	public int getCount() {
		return mTitles.length;
	}

	@Override
	public String getItem(int position) {
		return mTitles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = convertView == null ? new TextView(mContext) : (TextView) convertView;
		// Built anew on every bind. The pressed state is added first because a StateListDrawable
		// uses the first matching entry, and the empty state set matches every state.
		StateListDrawable icon = new StateListDrawable();
		icon.addState(new int[] { android.R.attr.state_pressed }, mContext.getResources().getDrawable(mIconsPressed.get(position)));
		icon.addState(new int[0], mContext.getResources().getDrawable(mIconsDefault.get(position)));
		cell.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
		cell.setGravity(Gravity.CENTER);
		// The padding is in raw pixels, not dp.
		cell.setPadding(0, 24, 0, 24);
		cell.setTextColor(Color.DKGRAY);
		cell.setText(mTitles[position]);
		return cell;
	}
}
