/*
 * Lists the punch records of one day. Each onResume posts the current card user's uid and the
 * "date" argument to the day endpoint through the inherited postCardData. dayCallback then reads
 * the response file and parses it into the adapter. The inherited loading helper shows while the
 * request runs, and onLoadingError repeats the same request, so a retry needs no extra state.
 */
package com.veldania.souyue.trade.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.souyue.trade.adapter.Card_ExceptionAdapter;
import com.veldania.souyue.trade.model.CardUser;
import com.veldania.souyue.trade.model.Card_CalendarItem;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.CardLoadingHelper;
import com.veldania.souyue.trade.util.TradeFileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 考勤明细：参数 "date"（yyyy-MM-dd）那一天的打卡记录
 */
public class Card_ExceptionDetailFragment extends CardBaseFragment {
	private Card_ExceptionAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(context);
		adapter = new Card_ExceptionAdapter(context);
		list.setAdapter(adapter);
		return list;
	}

	@Override
	public void onResume() {
		super.onResume();
		queryDay();
	}

	private void queryDay() {
		loadLoading.showLoading();
		Map<String, Object> params = new HashMap<String, Object>();
		// With no card user yet, the request still goes out, carrying a null uid.
		params.put("uid", CardUser.getCardUser() == null ? null : CardUser.getCardUser().uid);
		params.put("day", getArguments().getString("date"));
		// The string is passed as the callback name and matches the public dayCallback below, so
		// renaming one means renaming the other.
		postCardData(new AQuery(context), TradeUrlConfig.CURRENT_CARD_INFO, params, "dayCallback");
	}

	public void dayCallback(String url, File cacheFile, AjaxStatus status) {
		// Any status other than 200 goes to netWorkError and leaves the adapter's earlier data in
		// place.
		if (status.getCode() != 200) {
			netWorkError();
			return;
		}
		loadLoading.goneLoading();
		adapter.setDatas(new Card_CalendarItem().getExcptionDetailsItemList(TradeFileUtils.readDataFromFile(cacheFile)));
	}

	@Override
	protected void onLoadingError(CardLoadingHelper loadingHelp) {
		// Retrying re-runs queryDay, which shows the loading view again before posting.
		queryDay();
	}
}
