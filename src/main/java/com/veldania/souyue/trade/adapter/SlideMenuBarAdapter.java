/*
 * Feeds a tab bar of category names, taken from LeftMenuCate items, to a TabPageIndicator. setData
 * or setAll fill the adapter's own list and set the display mode, and getView uses that mode to
 * choose which field to show. When a tab is selected, onTabSelectedItem resizes that tab's
 * underline view to fit its text.
 */
package com.veldania.souyue.trade.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.trade.model.LeftMenuCate;
import com.veldania.souyue.trade.util.TradeStringUtil;
import com.veldania.souyue.ui.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class SlideMenuBarAdapter extends CommonBaseAdapter<LeftMenuCate>
		implements TabPageIndicator.OnTabSelectedItemListener
{
	private Context context;
	public int selectedPosition;
	public static final int TYPE_SUPPLY = 0;
	public static final int TYPE_CONATCT = 1;
	/**
	 * Has the same value as TYPE_CONATCT, so an adapter built with TYPE_INQUIRY takes the
	 * ClassName branch in getView.
	 */
	public static final int TYPE_INQUIRY = 1;
	private int type = 0;
	/**
	 * The adapter reads this list, not the base class data. getData returns it live, so edits by a
	 * caller show up here.
	 */
	private List<LeftMenuCate> cates = new ArrayList<LeftMenuCate>();

	public SlideMenuBarAdapter(Context context, int type)
	{
		super();
		this.context = context;
		this.type = type;
	}

	@SuppressWarnings("unchecked")
	public void setData(List<LeftMenuCate> cates, String classname)
	{
		this.cates.clear();
		// An empty classname puts a 全部 entry first and switches to supply mode. Any classname
		// other than TradeContactFragment keeps the current type.
		if(TextUtils.isEmpty(classname)){
			this.cates.add(new LeftMenuCate("", "全部", 0, "", 1));
			type =TYPE_SUPPLY;
		}else if(classname.equals("TradeContactFragment")){
			type = TYPE_CONATCT;
		}
		this.cates.addAll(cates);
	}

	public void setAll()
	{
		this.cates.clear();
		this.cates.add(new LeftMenuCate("", "全部", 0, "", 1));
		type =TYPE_SUPPLY;
	}

	public List<LeftMenuCate> getData()
	{
		return cates;
	}

	@Override
	public int getCount()
	{
		return cates.size();
	}

	@Override
	public LeftMenuCate getItem(int position)
	{
		return cates.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View view, ViewGroup parent)
	{

		ViewHolder holder;
		if (view == null)
		{
			view = View.inflate(context, R.layout.trade_home_top_bar_item, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) view.findViewById(R.id.navi_title);
			holder.view_separate = view.findViewById(R.id.view_separate);
			view.setTag(holder);
		}
		holder = (ViewHolder) view.getTag();
		if (type == TYPE_SUPPLY)
		{
			// In supply mode the name is passed through TradeStringUtil.subStr with a limit of 10.
			holder.tv_title.setText(TradeStringUtil.subStr(cates.get(position).name,10));
		} else if (type == TYPE_CONATCT)
		{
			holder.tv_title.setText(cates.get(position).ClassName);
		}else{
			holder.tv_title.setText(cates.get(position).name);
		}
		return view;
	}

	private class ViewHolder
	{
		TextView tv_title;
		View view_separate;
	}

	@Override
	public void onTabSelectedItem(View view,int position)
	{
		TextView tv_child = null;
		try
		{
			// Expects each tab to be a FrameLayout holding the caption TextView at child 0 and the
			// underline view at child 1. Any other shape throws, and the exception is caught
			// below.
			tv_child = (TextView) ((FrameLayout) view).getChildAt(0);
			View v = ((FrameLayout) view).getChildAt(1);
			FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) v.getLayoutParams();
			Rect rect = new Rect();
			if (tv_child != null && v != null)
			{
				int width = 0;
				Paint paint = tv_child.getPaint();
				String str = tv_child.getText().toString();// 得到要显示的text文本
				paint.getTextBounds(str, 0, str.length(), rect);
				width = rect.width();// 得到文本宽度

				if (width > 0)
				{
					// The underline gets the measured text width plus 40 pixels. For example, text
					// 60 px wide gives an underline 100 px wide. An empty caption measures 0 and
					// leaves the width as it was.
					flp.width = width + 40;
					v.setLayoutParams(flp);
				}
			}
		} catch (Exception e)
		{
			System.out.println(e);
		}
	}
}
