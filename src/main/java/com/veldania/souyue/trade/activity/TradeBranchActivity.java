/*
 * Branch list screen. It sets a fixed title, attaches an empty TradeBranchAdapter to the list,
 * then fetches BRANCH_LIST through AQuery and hands the parsed CompanyInfo array to the adapter.
 */
package com.veldania.souyue.trade.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.net.HttpJsonResponse;
import com.veldania.souyue.trade.adapter.TradeBranchAdapter;
import com.veldania.souyue.trade.model.CompanyInfo;
import com.veldania.souyue.trade.net.TradeUrlConfig;

import java.util.List;

/**
 * 分支机构列表
 */
public class TradeBranchActivity extends Activity {
	private TradeBranchAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_list_page);
		((TextView) findViewById(R.id.title)).setText(R.string.branch_title);
		adapter = new TradeBranchAdapter(this);
		((ListView) findViewById(R.id.lv_page)).setAdapter(adapter);
		new AQuery(this).ajax(TradeUrlConfig.BRANCH_LIST, String.class, new AjaxCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				// A null json means the request failed; the adapter is then left untouched, so the
				// list stays empty with no error shown.
				if (json != null) {
					// HttpJsonResponse extracts the body array, which Gson maps to CompanyInfo
					// objects through the TypeToken's generic type.
					List<CompanyInfo> list = new Gson().fromJson(new HttpJsonResponse(json).getBodyArray(), new TypeToken<List<CompanyInfo>>() {
					}.getType());
					adapter.setData(list);
				}
			}
		});
	}
}
