/*
 * Builds a list of share targets, each carrying a share type id, an icon and a Chinese caption.
 * Three parallel arrays are copied into three parallel lists by initParams, and the lists are then
 * narrowed by title. First initParams drops platforms whose TradeUrlConfig flag is off, and then
 * the chosen constructor drops entries for its context. getItem hands the share type id of the
 * tapped row back to the caller. The static getCirlceList builds a separate id list from the same
 * flags.
 */
package com.veldania.souyue.trade.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareAdapter_SuperA extends BaseAdapter
{
	/**
	 * Shared by every caller of getCirlceList; each call clears and refills this same instance, so
	 * any list returned earlier changes with it.
	 */
	private static ArrayList<Integer> circleList = new ArrayList<Integer>();

	// share type ids, in the same order as drawable and title
	private int[] pos = new int[] { 9,
			10,
			8, 0,
			11, // QQ好友
			12, // QQ空间
			2, 3,
			1,
			7, 4,
			5 };

	private int[] drawable = new int[] { R.drawable.ic_souyuefriends_icon,
			R.drawable.circle_primeicon, R.drawable.ic_sy_friend_icon,
			R.drawable.ic_sy_digest_icon, R.drawable.ic_tencent_qq_friend_icon,
			R.drawable.ic_tencent_qq_zone_icon, R.drawable.ic_weix_icon,
			R.drawable.ic_friends_quan_icon, R.drawable.ic_sina_icon,
			R.drawable.ic_tencent_icon, R.drawable.ic_email_icon,
			R.drawable.ic_sms_icon };

	private String[] title = new String[] { "好友", "兴趣圈", "网友", "网友推荐区",
			"QQ", "QQ空间", "微信好友", "朋友圈", "新浪微博", "腾讯微博", "邮件", "信息" };
	private LayoutInflater mInflater;
	private Resources res;
	/**
	 * These three lists stay index-aligned because removeItem always removes the same index from
	 * all of them.
	 */
	private ArrayList<String> titleList = new ArrayList<String>();
	private ArrayList<Integer> drawableList = new ArrayList<Integer>();
	private ArrayList<Integer> posList = new ArrayList<Integer>();

	/**
	 * Keeps the external platforms and 邮件, so it matches the "6"/"7" branch of the type
	 * constructor.
	 */
	public ShareAdapter_SuperA(Context context)
	{
		initParams(context);
		removeItem("好友");
		removeItem("兴趣圈");
		removeItem("网友");
		removeItem("网友推荐区");
		removeItem("信息");
	}

	public ShareAdapter_SuperA(Context context, String type)
	{
		// When StringUtils.isEmpty reports the type empty, initParams is skipped, so the lists
		// stay empty and getCount returns 0.
		if (!StringUtils.isEmpty(type))
		{
			initParams(context);
			if (type.equals("9")
					|| type.equals("4")
					|| type.equals("5"))
			{
				// keep every item
			} else if (type.equals("15"))
			{
				removeItem("网友");
				removeItem("网友推荐区");
			} else if (type.equals("8")
					|| type.equals("40")
					|| type.equals("3"))
			{
				removeItem("好友");
				removeItem("兴趣圈");
				removeItem("网友");
				removeItem("网友推荐区");
			} else if (type.equals("10"))
			{
				removeItem("网友推荐区");
			} else if (type.equals("6")
					|| type.equals("7"))
			{
				removeItem("好友");
				removeItem("兴趣圈");
				removeItem("网友");
				removeItem("网友推荐区");
				removeItem("信息");
			} else if (type.equals("1"))
			{
				removeItem("QQ");
				removeItem("QQ空间");
				removeItem("好友");
				removeItem("兴趣圈");
				removeItem("网友");
				removeItem("网友推荐区");
				removeItem("信息");
			} else if (type.equals("11"))
			{
				removeItem("网友");
				removeItem("网友推荐区");
			} else if (type.equals("14"))
			{
				removeItem("兴趣圈");
				removeItem("网友");
				removeItem("网友推荐区");
			} else if (type.equals("66"))
			{
				removeItem("兴趣圈");
				removeItem("网友");
				removeItem("网友推荐区");
				removeItem("信息");
			} else if (type.equals("67"))
			{
				removeItem("兴趣圈");
				removeItem("网友");
				removeItem("网友推荐区");
				removeItem("QQ空间");
				removeItem("邮件");
				removeItem("信息");
			} else
			{
				removeItem("好友");
				removeItem("兴趣圈");
				removeItem("网友");
				removeItem("网友推荐区");
			}
		}
	}

	public ShareAdapter_SuperA(Context context, boolean isPrime)
	{
		initParams(context);
		if (!isPrime)
		{
			removeItem("网友");
			removeItem("网友推荐区");
		} else
		{
			removeItem("兴趣圈");
			removeItem("网友");
			removeItem("网友推荐区");
		}
	}

	public ShareAdapter_SuperA(Context context, boolean isPrime, String srpkey)
	{
		initParams(context);
		if (!isPrime)
		{
			// A non-prime caller loses only 网友推荐区, and only when a non-empty srpkey makes
			// StringUtils.isSuperSrp return non-zero.
			if (!StringUtils.isEmpty(srpkey)
					&& StringUtils.isSuperSrp(srpkey, null) != 0)
			{
				removeItem("网友推荐区");
			}
		} else
		{
			removeItem("好友");
			removeItem("兴趣圈");
			removeItem("网友");
			removeItem("网友推荐区");
		}

	}

	/**
	 * Returns ids in a fixed order: 9, then 1 if ISSINA, 2 and 3 if ISWX, 7 if ISTXW, then 4, and
	 * 11 and 12 if ISQQ. With all flags off the result is [9, 4].
	 */
	public static List<Integer> getCirlceList()
	{
		circleList.clear();
		circleList.add(9);
		if (TradeUrlConfig.ISSINA)
		{
			circleList.add(1);
		}
		if (TradeUrlConfig.ISWX)
		{
			circleList.add(2);
			circleList.add(3);
		}
		if (TradeUrlConfig.ISTXW)
		{
			circleList.add(7);
		}
		circleList.add(4);
		if (TradeUrlConfig.ISQQ)
		{
			circleList.add(11);
			circleList.add(12);
		}
		return circleList;
	}

	/**
	 * Must run exactly once, before any removeItem call. The lists are appended to rather than
	 * reset, so a second call would duplicate every entry.
	 */
	private void initParams(Context context)
	{
		mInflater = LayoutInflater.from(context);
		res = context.getResources();
		for (int i = 0; i < pos.length; i++)
		{
			posList.add(pos[i]);
		}
		for (int i = 0; i < drawable.length; i++)
		{
			drawableList.add(drawable[i]);
		}
		for (int i = 0; i < title.length; i++)
		{
			titleList.add(title[i]);
		}
		if (!TradeUrlConfig.ISWX)
		{
			removeItem("微信好友");
			removeItem("朋友圈");
		}
		if (!TradeUrlConfig.ISTXW)
		{
			removeItem("腾讯微博");
		}
		if (!TradeUrlConfig.ISSINA)
		{
			removeItem("新浪微博");
		}
		if (!TradeUrlConfig.ISQQ)
		{
			removeItem("QQ");
			removeItem("QQ空间");
		}
	}

	private void replaceItem(String titleName, String newName)
	{
		for (int i = 0; i < titleList.size(); i++)
		{
			String oldName = titleList.get(i);
			if (oldName.equals(titleName))
			{
				titleList.remove(i);
				titleList.add(i, newName);
				break;
			}
		}
	}

	private void removeItem(String titleName)
	{
		// Titles are unique, so at most one index matches. The removal shifts later entries down
		// by one, which is harmless here.
		for (int i = 0; i < titleList.size(); i++)
		{
			String name = titleList.get(i);
			if (name.equals(titleName))
			{
				titleList.remove(i);
				posList.remove(i);
				drawableList.remove(i);
			}
		}
	}

	@Override
	public int getCount()
	{
		return titleList.size();
	}

	@Override
	public Integer getItem(int position)
	{
		// Returns the share type id from pos, not a row object. For example, the row captioned QQ
		// yields 11.
		return posList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater
					.inflate(R.layout.sharemenu_item, parent, false);
			holder.share_way = (TextView) convertView
					.findViewById(R.id.share_way);
			holder.share_icon = (ImageView) convertView
					.findViewById(R.id.share_icon);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.share_way.setText(titleList.get(position));
		// The icon is looked up from the resource id stored at the same index as the caption.
		holder.share_icon.setImageDrawable(res.getDrawable(drawableList
				.get(position)));
		return convertView;
	}

	private static class ViewHolder
	{
		TextView share_way;
		ImageView share_icon;
	}
}
