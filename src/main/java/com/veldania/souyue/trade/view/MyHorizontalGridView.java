/*
 * Fills a horizontal scroll view with one row of cells from a list of enterprises or products,
 * capped at MAX_SHOW, adding a "more" cell when the list is longer. setData rebuilds the row on
 * each call; every cell is inflated from one layout and filled by bindCell according to the item's
 * class and the type. Cell taps go to the listener from onClickCallBack, which is read at tap
 * time, so it can be set before or after setData.
 */
package com.veldania.souyue.trade.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.trade.model.EnterpriseInfo;
import com.veldania.souyue.trade.model.EnterpriseProducts;

import java.util.List;

/**
 * 首页横向一排的格子：最多显示 8 个，更多的时候末尾加一个"更多"
 */
public class MyHorizontalGridView extends HorizontalScrollView {
	/** 推荐企业（1 企业，2 店铺，3 产品） */
	private static final int TYPE_COMPANY = 5;

	/**
	 * A list of nine or more items shows eight cells plus the more cell.
	 */
	private static final int MAX_SHOW = 8;

	/**
	 * The single child the scroll view holds; every cell is added to it.
	 */
	private LinearLayout mContainer;
	private LayoutInflater mInflater;
	private AQuery mAQuery;
	private OnMoreClickListener mListener;

	public interface OnMoreClickListener {
		void onMoreClickCallBack();

		void onItemClickCallBack(Object item);
	}

	public MyHorizontalGridView(Context context) {
		super(context);
		init(context);
	}

	public MyHorizontalGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setHorizontalScrollBarEnabled(false);
		mInflater = LayoutInflater.from(context);
		// Loads remote images into the cell icons.
		mAQuery = new AQuery(context);
		mContainer = new LinearLayout(context);
		mContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void onClickCallBack(OnMoreClickListener listener) {
		mListener = listener;
	}

	/**
	 * @param list  EnterpriseInfo（type 1、5）或 EnterpriseProducts.Data（type 2、3）
	 * @param type  1 企业，5 推荐企业，2 店铺，3 产品
	 * @param total 服务器上的总数
	 */
	public void setData(List<?> list, int type, String total) {
		// Clearing and scrolling back before the empty check means a null or empty list leaves an
		// empty row.
		mContainer.removeAllViews();
		scrollTo(0, 0);
		if (list == null || list.size() == 0) {
			return;
		}
		// With 12 items, 8 cells are built, then the more cell, giving 9 children.
		int count = Math.min(list.size(), MAX_SHOW);
		for (int i = 0; i < count; i++) {
			// final so each cell's listener reports its own item.
			final Object item = list.get(i);
			View cell = newCell();
			bindCell(cell, item, type);
			cell.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onItemClickCallBack(item);
					}
				}
			});
			mContainer.addView(cell);
		}
		// 超过显示的个数时加"更多"
		if (list.size() > MAX_SHOW) {
			View more = newCell();
			((ImageView) more.findViewById(R.id.iv_hg_item_icon)).setImageResource(R.drawable.ent_hg_more_icon);
			((TextView) more.findViewById(R.id.tv_hg_item_name)).setText(R.string.ent_more);
			more.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onMoreClickCallBack();
					}
				}
			});
			mContainer.addView(more);
		}
	}

	private View newCell() {
		// mContainer is passed only for layout params; the cell is not attached here, and setData
		// adds it.
		return mInflater.inflate(R.layout.trade_hg_grid_item, mContainer, false);
	}

	private void bindCell(View cell, Object item, int type) {
		ImageView icon = (ImageView) cell.findViewById(R.id.iv_hg_item_icon);
		TextView name = (TextView) cell.findViewById(R.id.tv_hg_item_name);
		String text = "";
		String image = "";
		// Enterprises fall back to the company icon, products switch to default_image; an item of
		// neither class keeps empty text and the company icon.
		int placeholder = R.drawable.trade_company_deafult_icon;
		if (item instanceof EnterpriseInfo) {
			EnterpriseInfo info = (EnterpriseInfo) item;
			// 推荐企业显示公司全称，其余显示企业名
			if (type == TYPE_COMPANY) {
				// Type 5 prefers com_name and falls back to ei_name, other types do the reverse:
				// with com_name empty and ei_name "A", either way the text is "A".
				text = TextUtils.isEmpty(info.com_name) ? info.ei_name : info.com_name;
			} else {
				text = TextUtils.isEmpty(info.ei_name) ? info.com_name : info.ei_name;
			}
			image = info.logo;
		} else if (item instanceof EnterpriseProducts.Data) {
			EnterpriseProducts.Data data = (EnterpriseProducts.Data) item;
			text = data.name;
			image = data.image;
			placeholder = R.drawable.default_image;
		}
		name.setText(text);
		// Without an image url the placeholder is set directly; otherwise AQuery fetches it with
		// memory and file caching on and the placeholder as fallback.
		if (TextUtils.isEmpty(image)) {
			icon.setImageResource(placeholder);
		} else {
			mAQuery.id(icon).image(image, true, true, 0, placeholder);
		}
	}
}
