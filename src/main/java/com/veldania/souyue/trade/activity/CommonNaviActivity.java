/*
 * Category list screen. onCreate asks the server for the categories of the given type and id and
 * fills the tab bar with them. Each tab selection then fetches that category's items and shows
 * them in the grid. Both requests go through the one AQuery, and both parse the response body
 * array with Gson. The tab bar gets its adapter only once the category response or its failure has
 * arrived, so no tab can start a list load before then.
 */
package com.veldania.souyue.trade.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.net.HttpJsonResponse;
import com.veldania.souyue.trade.adapter.SlideMenuBarAdapter;
import com.veldania.souyue.trade.adapter.SupplyAdapter;
import com.veldania.souyue.trade.model.LeftMenuCate;
import com.veldania.souyue.trade.model.ProductCenter;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.ui.TabPageIndicator;
import com.veldania.souyue.utils.StringUtils;

import java.util.List;

/**
 * 企业名录、资讯或产品的列表：顶部分类栏，下面按所选分类的图文宫格。
 * extras "title"、"type"（R.string.corplist / infolist / productlist）和 "id"（栏目 id，可为 null）
 */
public class CommonNaviActivity extends Activity {
	private AQuery aQuery;
	private String type;
	private String id;
	private TabPageIndicator indicator;
	private SlideMenuBarAdapter barAdapter;
	private SupplyAdapter supplyAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_common_navi);
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
		type = getIntent().getStringExtra("type");
		id = getIntent().getStringExtra("id");
		aQuery = new AQuery(this);
		barAdapter = new SlideMenuBarAdapter(this, SlideMenuBarAdapter.TYPE_SUPPLY);
		supplyAdapter = new SupplyAdapter(this);
		GridView grid = (GridView) findViewById(R.id.gv_navi);
		// The column count comes from a string resource parsed as an integer; a non-numeric value
		// would throw NumberFormatException.
		grid.setNumColumns(Integer.valueOf(getString(R.string.supply_grid_numColumns)));
		grid.setAdapter(supplyAdapter);
		indicator = (TabPageIndicator) findViewById(R.id.tpi_navi);
		indicator.setOnTabSelectedItemListener(new TabPageIndicator.OnTabSelectedItemListener() {
			@Override
			public void onTabSelectedItem(View tabView, int position) {
				barAdapter.onTabSelectedItem(tabView, position);
				// The selected tab's category id becomes the cate parameter of the list request.
				loadList(barAdapter.getItem(position).id);
			}
		});
		aQuery.ajax(TradeUrlConfig.NAVI_CATES + "?type=" + type + "&id=" + StringUtils.enCodeRUL(id), String.class, new AjaxCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				// A null json means the request failed; the bar then gets setAll instead of the
				// server's categories.
				if (json == null) {
					barAdapter.setAll();
				} else {
					List<LeftMenuCate> cates = new Gson().fromJson(new HttpJsonResponse(json).getBodyArray(), new TypeToken<List<LeftMenuCate>>() {
					}.getType());
					barAdapter.setData(cates, "");
				}
				indicator.setAdapter(barAdapter);
			}
		});
	}

	/**
	 * 分类 cate 的列表，"" 为全部
	 */
	private void loadList(String cate) {
		// Uses the same type and encoded id as the category request, plus cate; for cate "" the
		// URL ends in "&cate=".
		aQuery.ajax(TradeUrlConfig.NAVI_LIST + "?type=" + type + "&id=" + StringUtils.enCodeRUL(id) + "&cate=" + cate, String.class, new AjaxCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				// On failure the adapter receives a null list.
				List<ProductCenter> list = null;
				if (json != null) {
					list = new Gson().fromJson(new HttpJsonResponse(json).getBodyArray(), new TypeToken<List<ProductCenter>>() {
					}.getType());
				}
				supplyAdapter.setDatas(list);
			}
		});
	}
}
