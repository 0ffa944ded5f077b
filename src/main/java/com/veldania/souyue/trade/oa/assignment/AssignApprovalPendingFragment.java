/*
 * Loads the user's pending-approval assignments (executeStatus 1) page by page and shows them in a
 * pull-to-refresh list with a loading card and an empty-state image. Each request is a POST sent
 * through CTradeHttp, whose reply reaches onTradeResponse and then getHomeListSuccess. currentPage
 * and pullMode tie each request to how its reply is merged: pull down restarts at page 1 and
 * replaces the list, and pull up fetches the next page and appends it. Tapping an item opens its
 * detail screen for a result, and the list reloads from page 1 on return.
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

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssignApprovalPendingFragment extends BaseFragment implements CTradeHttp.ITradeVolleyResPonse {

	private FragmentActivity mContext;
	private AssignHomeAdapter adapter;
	private PullToRefreshListView sign_home_fragment_listView;
	/**
	 * Used only as a parser: getAssignmentBeanList turns the tasks array into beans.
	 */
	private AssignmentBean bean;
	private List<AssignmentBean> data;
	private CardLoadingHelper loadingHelp;

	private AQuery aQuery;
	private CTradeHttp mVolleyHttp;
	private View loading;
	/**
	 * Filter sent with every request and passed on to the detail screen.
	 */
	private int bottomType = 0;
	private ImageView iv_assign_home_default_img;
	private int currentPage = 1;
	/**
	 * 0 means a first load or reload, 1 a pull-up that appends, and 2 a pull-down. Only 1 changes
	 * how the reply is merged.
	 */
	private int pullMode = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.oa_assign_home_fragment_layout,
				null);
		// CTradeHttp must exist before the first request. initData sets the mContext, adapter and
		// loadingHelp that the request and its reply rely on.
		mVolleyHttp = new CTradeHttp(getActivity(), this);
		initView(view);

		initData();
		getHomeListInterface();
		return view;
	}

	private void initView(View view) {
		sign_home_fragment_listView = (PullToRefreshListView) view
				.findViewById(R.id.sign_home_fragment_listView);
		sign_home_fragment_listView.setScrollingWhileRefreshingEnabled(false);
		sign_home_fragment_listView.setMode(PullToRefreshBase.Mode.BOTH);
		iv_assign_home_default_img = (ImageView) view
				.findViewById(R.id.iv_assign_home_default_img);
		loading = view.findViewById(R.id.load);
		sign_home_fragment_listView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase refreshView) {
						currentPage = 1;
						pullMode = 2;
						// Together with pullMode 2, this makes the reply replace the list with
						// page 1.
						data = null;
						getHomeListInterface();
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						// The page advances before the request is sent. A refused reply steps it
						// back in getHomeListSuccess.
						currentPage += 1;
						pullMode = 1;
						getHomeListInterface();
					}

				});
		sign_home_fragment_listView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Request code 0 is the value onActivityResult checks before reloading the
						// list.
						AssignmentBean aBean = (AssignmentBean) parent.getItemAtPosition(position);
						startActivityForResult(new Intent(mContext,
								AssignDetailActivity.class).putExtra("TASKID",
								aBean.taskId).putExtra("BOTTOMTYPE", bottomType),0);
					}
				});
	}

	private void initData() {
		mContext = getActivity();
		adapter = new AssignHomeAdapter(mContext);
		sign_home_fragment_listView.setAdapter(adapter);
		data = new ArrayList<AssignmentBean>();
		bean = new AssignmentBean();
		aQuery = new AQuery(mContext);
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
		// The loading view stays visible until a successful reply hides it. The check at the end
		// of getHomeListSuccess relies on this.
		loading.setVisibility(View.VISIBLE);
		loadingHelp.showLoading();

	}

	private void getHomeListInterface() {
		// With no network, the refresh indicator is stopped, the error card is shown and no
		// request is sent.
		if (!NetWorkUtils.isNetworkAvailable()) {
			sign_home_fragment_listView.onRefreshComplete();
			if (loadingHelp != null) {
				loadingHelp.showNetError();
			}
		} else {
			getHomeList();
		}
	}

	public void setBottomType(int i) {
		bottomType = i;
		// The adapter exists only after the view is created. Before that, this call just stores
		// the filter that the first load will send.
		if (adapter != null) {
			loading.setVisibility(View.VISIBLE);
			loadingHelp.showLoading();
			currentPage = 1;
			pullMode = 0;
			getHomeListInterface();
		}
	}

	/**
	 * 
	 * @Description: 获取待审批列表
	 * 
	 */
	private void getHomeList() {

		CVolleyRequest request = new CVolleyRequest();
		// Posts the user, filter, status and page number. Id 1002 tags the request, and the reply
		// arrives in onTradeResponse because this fragment is the listener.
		request.addParams("userId", AssignHomeActivity.uid);
		request.addParams("bottomType", bottomType + "");
		request.addParams("executeStatus", "1");
		request.addParams("currentPage", "" + currentPage);
		request.setmMethod(1);// POST
		request.setUrl(TradeUrlConfig.ASSIGN_HOME_LIST);
		request.setmId(1002);
		mVolleyHttp.sendPostRequest(request, this);
	}

	public void getHomeListSuccess(String json) {
		String state;
		try {
			JSONObject obj = new JSONObject(json);
			state = obj.getString("state");
			String msg = obj.getString("msg");
			// 请求成功
			if (state.equals("200")) {

				// Expects data to hold serverTime, the hasRead counts that drive the red points,
				// and a tasks array. A missing key throws JSONException, which shows the error
				// card.
				JSONObject Jsonobj = obj.getJSONObject("data");
				String serverTime = Jsonobj.getString("serverTime");
				JSONObject hasRead = Jsonobj.getJSONObject("hasRead");
				String executing = hasRead.getString("executing");
				String waitingProcess = hasRead.getString("waitingProcess");
				JSONArray jsonArray = Jsonobj.getJSONArray("tasks");
				AssignHomeActivity.setRedPoint(executing, waitingProcess);
				// Only a pull-up with an existing list appends. Every other mode replaces the list
				// with this page.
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

				// The empty-state image shows when the merged list has no items.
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
				Toast.makeText(mContext, "" + msg, Toast.LENGTH_LONG).show();
			}

		} catch (JSONException e) {
			e.printStackTrace();
			if (loadingHelp != null) {
				loadingHelp.showNetError();
			}
		}

		// The success path hides the loading view, so this shows the error card only when the
		// reply was refused or could not be parsed while loading was still visible.
		if (loadingHelp != null) {
			if (loading.isShown()) {
				loadingHelp.showNetError();
			}
		}

	}

	@Override
	protected void progressCallBack() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 0)
		{
			currentPage = 1;
			pullMode = 0;
			// setBottomType resets the page and mode again and reloads with the current filter.
			// pullMode 0 makes the reply replace the old list.
			setBottomType(bottomType);
		}
	}

	@Override
	public void onTradeResponse(TradeVolleyModel model) {
		// Stops the pull indicator for both failed and successful replies.
		sign_home_fragment_listView.onRefreshComplete();
		// A non-200 HTTP status shows a toast and the error card without parsing the body.
		if (model.getStatusCode() != HttpURLConnection.HTTP_OK) {
			Toast.makeText(mContext, "服务器请求失败!", Toast.LENGTH_LONG).show();
			if (loadingHelp != null) {
				loadingHelp.showNetError();
			}
		} else {
		HttpJsonResponse response = model.getResponse();
		getHomeListSuccess(response.json.toString());
		}
	}

}
