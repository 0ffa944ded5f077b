/*
 * Builds a card-punch side menu holding the user's name, this month's exception count and two
 * entries that open the calendar or today's detail. onCreateView has to run before the month reply
 * arrives, since the callback writes into the count view it finds. loadOrHistoryData asks for the
 * card user's month through AQueryHelper, naming this object and the method "onMonthCallback" as a
 * string, so renaming that method means changing the string too. Both entries open
 * Card_CalenderCommonActivity with a different fragment and a bundle holding a title and, for
 * today, the date.
 */
package com.veldania.souyue.trade.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.module.User;
import com.veldania.souyue.trade.activity.Card_CalenderCommonActivity;
import com.veldania.souyue.trade.fragment.Card_CalenderFragment;
import com.veldania.souyue.trade.fragment.Card_ExceptionDetailFragment;
import com.veldania.souyue.trade.model.CardUser;
import com.veldania.souyue.trade.model.Card_CalendarItem;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.utils.SYUserManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 打卡首页的右侧菜单：用户名、考勤月历（带本月异常次数）和今日明细
 */
public class TradeCardHomeMenuView implements View.OnClickListener {
	private Activity mActivity;
	private TextView mExceptionCount;

	public TradeCardHomeMenuView(Activity activity) {
		mActivity = activity;
	}

	public View onCreateView() {
		// Inflated without a parent; the caller attaches the returned view.
		View root = mActivity.getLayoutInflater().inflate(R.layout.trade_card_home_menu, null);
		User user = SYUserManager.getInstance().getUser();
		((TextView) root.findViewById(R.id.tv_card_menu_user)).setText(user == null ? "" : user.name());
		mExceptionCount = (TextView) root.findViewById(R.id.tv_card_menu_exception_count);
		root.findViewById(R.id.card_menu_calendar).setOnClickListener(this);
		root.findViewById(R.id.card_menu_today).setOnClickListener(this);
		return root;
	}

	/**
	 * 取本月的异常记录数
	 */
	public void loadOrHistoryData() {
		Map<String, Object> params = new HashMap<String, Object>();
		// With no card user the uid is sent as null.
		params.put("uid", CardUser.getCardUser() == null ? null : CardUser.getCardUser().uid);
		// The yyyy-MM pattern sends the year and month only, so the reply covers the whole current
		// month.
		params.put("date", new SimpleDateFormat("yyyy-MM").format(new Date()));
		AQueryHelper.loadOrHistoryData(new AQuery(mActivity), TradeUrlConfig.TRADE_CARD_ALLBYMONTH, params, this, "onMonthCallback", true);
	}

	public void onMonthCallback(String url, File cacheFile, AjaxStatus status) {
		// Only status 200 updates the count; any other status leaves the earlier text. The body is
		// read from the cached file, not from the url.
		if (status.getCode() == 200) {
			// The count is the number of attendance records parsed from the file's text.
			int count = new Card_CalendarItem().getAttenceRecordsList(TradeFileUtils.readDataFromFile(cacheFile)).size();
			mExceptionCount.setText(mActivity.getString(R.string.trade_card_menu_exception_count, count));
		}
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		if (v.getId() == R.id.card_menu_calendar) {
			bundle.putString("title", mActivity.getString(R.string.trade_card_menu_calendar));
			Card_CalenderCommonActivity.startActivity(mActivity, Card_CalenderFragment.class, bundle);
		} else {
			// Today's date as yyyy-MM-dd tells the detail fragment which day to show.
			bundle.putString("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			bundle.putString("title", mActivity.getString(R.string.trade_card_detail));
			Card_CalenderCommonActivity.startActivity(mActivity, Card_ExceptionDetailFragment.class, bundle);
		}
	}
}
