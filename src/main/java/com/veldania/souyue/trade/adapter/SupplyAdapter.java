/*
 * Renders product entries from the base class data list in one of several item layouts. The layout
 * is chosen on first inflation from TradeUrlConfig template checks and the supply_grid_numColumns
 * string resource. Each row shows the HTML-decoded title and an image loaded by AQuery with a
 * bundled placeholder bitmap. getItemViewType spreads positions over six view types, so recycled
 * views only return to positions of the same type.
 */
package com.veldania.souyue.trade.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.trade.model.ProductCenter;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.helper.ViewHolder;

public class SupplyAdapter extends CommonBaseAdapter<ProductCenter>
{
	private Context ctx;
	private LayoutInflater mInflate;
	protected AQuery query;
	/**
	 * Decoded once per adapter and passed to every image request as the preset shown while
	 * loading.
	 */
	private Bitmap no_pic;

	public SupplyAdapter(Context ctx)
	{
		super();
		this.ctx = ctx;
		this.mInflate = LayoutInflater.from(ctx);
		this.query = new AQuery(ctx);
		no_pic = BitmapFactory.decodeResource(ctx.getResources(),
				R.drawable.trade_no_pic_1);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (null == convertView)
		{
			holder = new ViewHolder();
			// In template 3, NewsAdapter.findView fills the holder for the news-style layout. The
			// other layouts fill only iv_pic and textView1 here.
			if (TradeUrlConfig.isTmp3())
			{
				convertView = mInflate.inflate(R.layout.trade_news_list_item1, parent, false);
				NewsAdapter.findView(position, holder, convertView);
			} else
			{
				// The resource string must hold an integer, or Integer.valueOf throws. A value of
				// 2 uses trade_supply_list_item only for the default or template-1 home SuperA
				// setup and _t2 otherwise. Any other count uses trade_supply_list_item.
				int columnNum = Integer.valueOf(ctx.getResources().getString(R.string.supply_grid_numColumns));
				if(columnNum == 2)
				{
					if((TradeUrlConfig.isDefaultTmp() || TradeUrlConfig.isTmp1()) && TradeUrlConfig.isHomeSuperA())
					{
						convertView = mInflate.inflate(R.layout.trade_supply_list_item, parent, false);
					}
					else
					{
						convertView = mInflate.inflate(R.layout.trade_supply_list_item_t2, parent, false);
					}
				}
				else
				{
					convertView = mInflate.inflate(R.layout.trade_supply_list_item, parent, false);
				}
				holder.iv_pic = (ImageView) convertView.findViewById(R.id.index_supply_img);
				holder.textView1 = (TextView) convertView.findViewById(R.id.index_supply_title);
			}
			convertView.setTag(holder);
		} else
		{

			holder = (ViewHolder) convertView.getTag();
		}

		if (TradeUrlConfig.isTmp3())
		{
			NewsAdapter.setVisiblity(position, convertView, holder);
			NewsAdapter.setCircle(position, holder);
		}
		ProductCenter prod = getItem(position);
		holder.textView1.setText(TextUtils.isEmpty(prod.title) ? ""
				: Html.fromHtml(prod.title));
		// Writes an empty string back into the model, so the item is changed for later reads as
		// well.
		if (null == prod.imageurl)
		{
			prod.imageurl = "";
		}

		if (TradeUrlConfig.isTmp3())
		{
			query.id(holder.iv_pic).image(prod.imageurl, true, true, 0,
					R.drawable.trade_no_pic_1, no_pic, -1);
		} else
		{
			query.id(holder.iv_pic).image(prod.imageurl, true, true, 0,
					R.drawable.trade_no_pic_1, no_pic, -1);
		}
		// Stores the product id on the holder so code holding the row view can find which product
		// it shows.
		holder.id = prod.infoid;

		return convertView;
	}

	@Override
	public int getViewTypeCount()
	{
		return 6;
	}


	@Override
	public int getItemViewType(int position)
	{
		// Groups positions in runs of three. Even-numbered runs get types 0–2 and odd-numbered
		// runs get 3–5. For example, position 4 is in run 1, column 1, and gets type 4, while
		// position 7 is in run 2, column 1, and gets type 1.
		int col = position % 3;
		boolean isOdd = (position / 3 % 2 == 0);
		if (isOdd)
		{
			switch (col)
			{
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return 2;
			}
		} else
		{

			switch (col)
			{
			case 0:
				return 3;
			case 1:
				return 4;
			case 2:
				return 5;
			}
		}
		return super.getItemViewType(position);
	}

}
