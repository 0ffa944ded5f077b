/*
 * Shows a monthly attendance calendar with a list of that month's attendance records, and opens
 * detail screens from either. onResume and each retry call queryMonth, which posts the user id and
 * the calendar's current year-month. allStatusSuccess then passes the day statuses to the calendar
 * and the records to the list adapter. Tapping a day up to today opens that day's detail only when
 * its status is 1 or 2, and tapping a record opens its exception description. Paging the calendar
 * clears the record list and fetches again unless the new date lies after today.
 */
package com.veldania.souyue.trade.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.trade.activity.Card_CalenderCommonActivity;
import com.veldania.souyue.trade.adapter.Card_ExceptionAdapter;
import com.veldania.souyue.trade.model.CardUser;
import com.veldania.souyue.trade.model.Card_CalendarItem;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.CardLoadingHelper;
import com.veldania.souyue.trade.ui.CustomCalendarView;
import com.veldania.souyue.trade.util.TradeFileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Card_CalenderFragment extends CardBaseFragment implements
		CustomCalendarView.OnItemClickListener, CustomCalendarView.OnLeftOrRightClickListener,
		AdapterView.OnItemClickListener {

	private View root;
	private AQuery aQuery;

	private CustomCalendarView calendar;
	private Card_ExceptionAdapter adapter;
	private ListView exception_listview;
	/**
	 * Set once in initView; both the month-paging check and the day-tap check compare against it,
	 * so any date later than this moment counts as the future.
	 */
	private Date today;
	private String uid;
	/**
	 * Day statuses of the last loaded month, searched by OnItemClick when a day is tapped.
	 */
	private ArrayList<Card_CalendarItem.Days> daysList = new ArrayList<Card_CalendarItem.Days>();
	/**
	 * Records behind the list adapter; list row positions index into this list.
	 */
	private ArrayList<Card_CalendarItem.AttenceRecords> attenceRecordsList = new ArrayList<Card_CalendarItem.AttenceRecords>();
	private SimpleDateFormat format;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.trade_card_calender_fragment, null);
		aQuery = new AQuery(context);

		initView(root);

		return root;
	}

	@SuppressLint("SimpleDateFormat")
	private void initView(View root) {

		CardUser cardUser = CardUser.getCardUser();
		if (cardUser != null) {
			uid = cardUser.uid;
		}

		// Must produce the same text as the daynum strings in the response, because the day lookup
		// compares formatted dates with equals.
		format = new SimpleDateFormat("yyyy-MM-dd");
		calendar = (CustomCalendarView) root.findViewById(R.id.calendar);
		today = new Date();

		exception_listview = (ListView) root.findViewById(R.id.exception);
		adapter = new Card_ExceptionAdapter(context);
		exception_listview.setAdapter(adapter);

		exception_listview.setOnItemClickListener(this);
		calendar.setOnItemClickListener(this);
		calendar.setOnLeftOrRightClickListener(this);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the month each time the fragment returns to the foreground, including after a
		// detail screen closes.
		queryMonth();
	}

	private void queryMonth() {
		loadLoading.showLoading();
		Map<String, Object> params = new HashMap<String, Object>();
		// uid stays null when no card user exists, and is sent that way.
		params.put("uid", uid);
		// Concatenating with an empty string turns the calendar's year-month value into a string
		// request parameter.
		params.put("date", calendar.getCardYearAndmonth() + "");
		postCardData(aQuery, TradeUrlConfig.TRADE_CARD_ALLBYMONTH, params,
				"allStatusSuccess");
	}

	public void allStatusSuccess(String url, File cacheFile, AjaxStatus status) {

		// A non-200 status shows the error state on loadLoading; tapping it calls onLoadingError,
		// which queries again.
		if (status.getCode() != 200) {
			netWorkError();
		} else {
			loadLoading.goneLoading();
			// A parse failure is printed, and lists that were cleared before the failure stay
			// empty.
			try {
				String json = TradeFileUtils.readDataFromFile(cacheFile);
				Card_CalendarItem calendarItem = new Card_CalendarItem();
				daysList.clear();
				List<Card_CalendarItem.Days> dataList_days = calendarItem
						.getDaysList(json);
				daysList.addAll(dataList_days);
				// The calendar receives the parsed list itself, while daysList keeps its own copy
				// for tap lookups.
				calendar.setCardStatus(dataList_days);
				
				
				attenceRecordsList.clear();
				List<Card_CalendarItem.AttenceRecords> dataList_attence = calendarItem.getAttenceRecordsList(json);
				attenceRecordsList.addAll(dataList_attence);
				adapter.setDatas(attenceRecordsList);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onLeftOrRightClick(Date date) {
		adapter.clearData();
		adapter.notifyDataSetChanged();
		// Paging to a month whose date is after today leaves the list empty and sends no request.
		if (date.compareTo(today) <= 0) {
			queryMonth();
		}
	}

	/**
	 * 跳转到异常说明功能界面
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		// With an empty record list, the new screen receives null for "datas" instead of a record.
		bundle.putSerializable("datas", attenceRecordsList.size() == 0 ? null : attenceRecordsList.get(position));
		bundle.putString("title", getRes4String(R.string.trade_card_exception_descrip));
		Card_CalenderCommonActivity.startActivity(context, Card_ExceptionDescriptionFragment.class, bundle);
	}

	/**
	 * 
	 * @param downDate 点击的时间
	 * 
	 * 当天状态isnormal为1或2时，跳到考勤明细功能界面
	 * 
	 */
	@Override
	public void OnItemClick(Date downDate) {
		if (null != downDate) {
			if (today.compareTo(downDate) >= 0) {
				int isnormal = 0;
				String down_date = format.format(downDate);
				// Linear search in which the last entry with the tapped date wins; a day missing
				// from the response keeps isnormal at 0 and opens nothing, while a matching entry
				// with isnormal 2 opens the detail screen.
				if (daysList != null && daysList.size() > 0) {
					for (int i = 0; i < daysList.size(); i++) {
						if (daysList.get(i).daynum.equals(down_date)) {
							isnormal = daysList.get(i).isnormal;
						}
					}
					if(isnormal == 1 || isnormal == 2){
						itemClickevents(down_date);
					}
				}
			}
		}
	}
	
	private void itemClickevents(String down_date) {
		Bundle bundle = new Bundle();
		bundle.putString("date", down_date);
		bundle.putString("title", getRes4String(R.string.trade_card_detail));
		Card_CalenderCommonActivity.startActivity(context, Card_ExceptionDetailFragment.class, bundle);
	}

	@Override
	protected void onLoadingError(CardLoadingHelper loadingHelp) {
		queryMonth();

	}
}
