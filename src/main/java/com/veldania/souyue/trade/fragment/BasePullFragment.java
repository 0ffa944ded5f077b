/*
 * Base class for fragments that show a paged server list in a pull-to-refresh ListView.
 * onCreateView inflates the shared layout, wires the list to the subclass's adapter and then runs
 * the subclass hooks, and onActivityCreated fetches the first page when loadData is true. Pulling
 * down reloads from page 1 and replaces the adapter's contents, while pulling up requests the next
 * page and appends it. Subclasses supply the URL for a page, the parser that turns a response into
 * items, and the adapter. pullstyle and currentPage carry the request's direction and page into
 * loadDataCallback.
 */
package com.veldania.souyue.trade.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.ent.util.ToastUtil;
import com.veldania.souyue.fragment.BaseFragment;
import com.veldania.souyue.trade.adapter.CommonBaseAdapter;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshBase;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshListView;
import com.veldania.souyue.trade.util.TradeFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：TODO 下拉基类
 */
public abstract class BasePullFragment<E> extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

	private View root;
	protected AQuery aQuery;
	protected Context mContext;
	protected PullToRefreshListView pullListView;
	/**
	 * 1-based number of the last page requested; raised before a pull-up request and lowered again
	 * if that page fails or comes back empty.
	 */
	protected int currentPage = 1;
	private CommonBaseAdapter<E> adapter;

	public static final int PULL_DOWN = 0;
	public static final int PULL_UP = 1;

	/**
	 * Direction of the request in flight, read by loadDataCallback to choose between replacing and
	 * appending.
	 */
	private int pullstyle = 0;

	/**
	 * Scratch list that holds only the items of the latest response before they are appended to
	 * the adapter.
	 */
	private List<E> datas = new ArrayList<E>();

	/**
	 * A subclass can set this to false before onActivityCreated to skip the automatic first load.
	 */
	protected boolean loadData = true;
	protected View nodataView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.trade_layout_basepull, null);
		mContext = inflater.getContext();
		aQuery = new AQuery(mContext);

		nodataView = root.findViewById(R.id.qy_list_nodata);

		initCategory();

		// The list and adapter are set up before initView and initData, so subclass hooks can
		// already use pullListView.
		initListView();

		initView(root);

		initData();

		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (loadData) {
			loadData(currentPage, PULL_DOWN);
		}
	}

	protected void initView(View root) {

	}

	protected void initData() {

	}

	protected void initCategory() {

	}

	/**
	 * 描述：TODO 初始化ListView
	 */
	private void initListView() {
		pullListView = (PullToRefreshListView) root
				.findViewById(R.id.pull_to_refresh);
		pullListView.setScrollingWhileRefreshingEnabled(false);
		// BOTH enables pull-down and pull-up, and scrolling is blocked while a refresh is in
		// progress.
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = getAdapter();
		pullListView.setAdapter(adapter);
		pullListView.setOnItemClickListener(this);
		pullListView.setOnRefreshListener(this);
	}

	/**
	 * 描述：TODO 下拉和上拉加载更多的回调
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 1;
		pullstyle = PULL_DOWN;
		loadData(currentPage, PULL_DOWN);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage++;
		pullstyle = PULL_UP;
		loadData(currentPage, PULL_UP);
	}

	/**
	 * 描述：TODO 加载数据
	 * 
	 * @param page
	 * @param pullstyle
	 */
	protected void loadData(int page, int pullstyle) {
		this.pullstyle = pullstyle;
		// The result is delivered by method name to loadDataCallback.
		AQueryHelper.loadOrHistoryData(aQuery, getRequestUrl(currentPage),
				this, "loadDataCallback", true);
	}

	public void loadDataCallback(String url, File cacheFile, AjaxStatus status) {
		// On any non-200 status the refresh indicator stops and the list stays as it is. A failed
		// pull-up steps the page back, so the next pull-up asks for the same page again.
		if (status.getCode() != 200) {
			if (pullstyle == PULL_UP) {
				currentPage--;
			}
			pullListView.onRefreshComplete();
		} else {
			String info = TradeFileUtils.readDataFromFile(cacheFile);
			if (info != null) {
				datas.clear();
				// Pull-down clears the adapter so the new first page replaces the list; pull-up
				// keeps the existing rows and appends to them.
				if (pullstyle == PULL_DOWN) {
					adapter.clearData();
				}
				List<E> list = getItemList(info);
				// An empty pull-up page means there is no more data; for example, pulling from
				// page 2 requests page 3, gets zero items, and currentPage returns to 2 with an
				// "all loaded" toast.
				if (pullstyle == PULL_UP && list.size() == 0) {
					currentPage--;
					ToastUtil.show(mContext, "已加载全部");
					pullListView.onRefreshComplete();
				} else {
					datas.addAll(list);
					adapter.getDatas().addAll(datas);
					adapter.notifyDataSetChanged();
					pullListView.onRefreshComplete();
				}

			} else {
				pullListView.onRefreshComplete();
			}
		}
	}

	/**
	 * Number of rows the adapter currently holds, counted across all appended pages.
	 */
	public int getList() {
		return adapter.getDatas().size();
	}

	/**
	 * 
	 * 根据页码获取请求地址
	 * 
	 * @param page
	 * @return String</br>
	 */
	public abstract String getRequestUrl(int page);

	/**
	 * 
	 * 描述：TODO 返回解析list
	 * 
	 * @param result
	 * @return List<E></br>
	 */
	public abstract List<E> getItemList(String result);

	/**
	 * 
	 * 描述：TODO 获取adapter
	 * 
	 * @return
	 * @see CommonBaseAdapter<E></br>
	 */
	abstract CommonBaseAdapter<E> getAdapter();
}
