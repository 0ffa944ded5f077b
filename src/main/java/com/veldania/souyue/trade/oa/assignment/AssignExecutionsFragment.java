/*
 * Shows a paged, pull-to-refresh list of assignment tasks fetched by POST, and opens a task's
 * detail screen on tap. A load starts in onCreateView, on pull down (page 1, replace), on pull up
 * (next page, append), on the retry tap, in setBottomType and on return from the detail screen,
 * and each one goes through getHomeListInterface, which checks the network first. Replies reach
 * onTradeResponse, which passes the JSON to getHomeListSuccess. There, currentPage and pullMode,
 * set before the request, decide whether rows are appended or replace the list.
 */
package com.veldania.souyue.trade.oa.assignment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.veldania.souyue.utils.NetWorkUtils;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.ent.activity.BaseFragment;
import com.veldania.souyue.net.HttpJsonResponse;
import com.veldania.souyue.net.volley.CVolleyRequest;
import com.veldania.souyue.trade.model.TradeVolleyModel;
import com.veldania.souyue.trade.net.CTradeHttp;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.CardLoadingHelper;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshBase;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssignExecutionsFragment extends BaseFragment implements
		CTradeHttp.ITradeVolleyResPonse {

	private FragmentActivity mContext;

	private int bottomType = 0;
	/**
	 * 1-based page sent to the server; pull up raises it, and every other load resets it to 1.
	 */
	private int currentPage = 1;
	/**
	 * Kind of the pending load: 0 plain reload, 1 pull up, 2 pull down; only 1 makes the reply
	 * append to data.
	 */
	private int pullMode = 0;

	private PullToRefreshListView sign_home_fragment_listView;
	private ImageView iv_assign_home_default_img;
	private AssignHomeAdapter adapter;
	private View loading;
	private CTradeHttp mVolleyHttp;
	private AQuery aQuery;
	private CardLoadingHelper loadingHelp;

	private List<AssignmentBean> data;
	private AssignmentBean bean;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.oa_assign_home_fragment_layout,
				null);
		// Must exist before getHomeListInterface below, and initView must run before initData
		// because initData sets the adapter on the list view.
		mVolleyHttp = new CTradeHttp(getActivity(), this);
		initView(view);
		initData();
		getHomeListInterface();
		return view;
	}

	private void initView(View view) {
		sign_home_fragment_listView = (PullToRefreshListView) view
				.findViewById(R.id.sign_home_fragment_listView);
		loading = view.findViewById(R.id.load);
		iv_assign_home_default_img = (ImageView) view
				.findViewById(R.id.iv_assign_home_default_img);
		sign_home_fragment_listView.setScrollingWhileRefreshingEnabled(false);
		sign_home_fragment_listView.setMode(PullToRefreshBase.Mode.BOTH);
		sign_home_fragment_listView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						currentPage = 1;
						pullMode = 2;
						// Pull down drops the old rows; the reply then builds a fresh list because
						// pullMode is not 1.
						data = null;
						getHomeListInterface();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						currentPage++;
						pullMode = 1;
						getHomeListInterface();
					}

				});

		sign_home_fragment_listView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						AssignmentBean aBean = (AssignmentBean) (parent
								.getItemAtPosition(position));
						// Request code 0 is what onActivityResult checks to reload the list when
						// the detail screen returns.
						startActivityForResult(
								new Intent(mContext, AssignDetailActivity.class)
										.putExtra("TASKID", aBean.taskId)
										.putExtra("BOTTOMTYPE", bottomType), 0);
					}
				});

	}

	private void initData() {
		mContext = getActivity();
		adapter = new AssignHomeAdapter(mContext);
		sign_home_fragment_listView.setAdapter(adapter);
		data = new ArrayList<AssignmentBean>();
		bean = new AssignmentBean();
		aQuery = new AQuery(getActivity());
		loadingHelp = new CardLoadingHelper(mContext, loading, false);
		loadingHelp
				.setProgressBarClickListener(new CardLoadingHelper.ProgressBarClickListener() {

					@Override
					public void clickRefresh() {
						loading.setVisibility(View.VISIBLE);
						loadingHelp.showLoading();
						getHomeListInterface();
					}
				});
		// Loading view shows until the first reply hides it or an error swaps it for the retry
		// view.
		loading.setVisibility(View.VISIBLE);
		loadingHelp.showLoading();
	}

	private void getHomeListInterface() {
		if (!NetWorkUtils.isNetworkAvailable()) {
			// With no network no reply will come, so the pull spinner is stopped here.
			sign_home_fragment_listView.onRefreshComplete();
			if (loadingHelp != null) {
				loadingHelp.showNetError();
			}
		} else {
			getHomeList();
		}
	}

	public void setBottomType(int bottomType) {
		this.bottomType = bottomType;
		// Adapter is null until onCreateView has run; an earlier call only stores the type, which
		// the first load then uses.
		if (adapter != null) {
			loading.setVisibility(View.VISIBLE);
			loadingHelp.showLoading();
			currentPage = 1;
			pullMode = 0;
			getHomeListInterface();
		}
	}

	// 获取任务列表
	private void getHomeList() {
		CVolleyRequest request = new CVolleyRequest();
		request.addParams("userId", AssignHomeActivity.uid);
		// The selected tab type filters the list on the server; executeStatus is always sent as 0.
		request.addParams("bottomType", bottomType + "");
		request.addParams("executeStatus", 0 + "");
		request.addParams("currentPage", currentPage + "");
		// POST
		request.setmMethod(1);
		request.setUrl(TradeUrlConfig.ASSIGN_HOME_LIST);
		request.setmId(1002);
		mVolleyHttp.sendPostRequest(request, this);

	}

	// 解析任务列表数据
	public void getHomeListSuccess(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			String state = obj.getString("state");
			String msg = obj.getString("msg");
			if (state.equals("200")) {
				JSONObject jsonObj = obj.getJSONObject("data");
				String serverTime = jsonObj.getString("serverTime");
				JSONObject hasRead = jsonObj.getJSONObject("hasRead");
				String executing = hasRead.getString("executing");
				String waitingProcess = hasRead.getString("waitingProcess");
				JSONArray jsonArray = jsonObj.getJSONArray("tasks");
				// Unread counts from hasRead update the activity's red points before the rows are
				// parsed.
				AssignHomeActivity.setRedPoint(executing, waitingProcess);
				// Example: page 1 gives 10 rows; a pull up sets page 2, and 5 more rows make data
				// 15. Any other mode or a null list replaces the rows.
				if (pullMode == 1 && data != null) {
					data.addAll(bean.getAssignmentBeanList(jsonArray));
				} else {
					data = null;
					data = bean.getAssignmentBeanList(jsonArray);
				}
				adapter.setData(data, serverTime);
				if (loadingHelp != null) {
					loadingHelp.goneLoading();
					loading.setVisibility(View.GONE);
				}
				// Empty result shows the placeholder image over the list.
				if (data.size() == 0) {
					iv_assign_home_default_img.setVisibility(View.VISIBLE);
				} else {
					iv_assign_home_default_img.setVisibility(View.GONE);
				}
			} else {
				// 上拉被拒时退回页码，下次上拉再取这一页
				if (pullMode == 1) {
					currentPage--;
				}
				Toast.makeText(mContext, msg + "", Toast.LENGTH_LONG).show();
			}

		} catch (JSONException e) {
			e.printStackTrace();
			if (loadingHelp != null) {
				loadingHelp.showNetError();
			}
		}
		// If the loading view is still visible here, because the state was not 200 or the JSON
		// failed to parse, it becomes the retry view; after a success the block above has already
		// hidden it.
		if (loadingHelp != null && loading.isShown()) {
			loadingHelp.showNetError();
		}
	}

	@Override
	protected void progressCallBack() {

	}

	@Override
	public void onTradeResponse(TradeVolleyModel tradeRes) {
		// Stops the pull spinner on every reply, good or bad.
		sign_home_fragment_listView.onRefreshComplete();
		// Non-200 HTTP status shows a toast and the retry view; the JSON is not parsed.
		if (tradeRes.getStatusCode() != 200) {
			Toast.makeText(mContext, "服务器请求失败!", Toast.LENGTH_LONG).show();
			if (loadingHelp != null) {
				loadingHelp.showNetError();
			}
		} else {
			tradeRes.getRequest();
			HttpJsonResponse tradeResult = tradeRes.getResponse();
			getHomeListSuccess(tradeResult.json.toString());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code reloads page 1 with the current bottomType, so changes made on the
		// detail screen appear.
		if (requestCode == 0) {
			currentPage = 1;
			pullMode = 0;
			setBottomType(bottomType);
		}
	}

}
