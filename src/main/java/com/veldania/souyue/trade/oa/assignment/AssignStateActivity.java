/*
 * Shows a task's execution status and history in a pull-to-refresh list. onCreate reads the task
 * from the intent extra "ASSIGNMENTBEAN", shows the loading view and posts the task id to the
 * history endpoint. onTradeResponse ends the refresh and passes an HTTP 200 JSON body to
 * loadAssignHistoryCallback, which parses the situations and operations arrays into two lists.
 * initListViewData then flattens those lists, behind two title rows, into the adapter's data.
 * Pulling down or tapping refresh on the error view repeats the request, while pulling up only
 * ends the refresh.
 */
package com.veldania.souyue.trade.oa.assignment;

import android.os.Bundle;
import android.view.View;

import com.androidquery.AQuery;
import com.google.gson.JsonObject;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.net.HttpJsonResponse;
import com.veldania.souyue.net.volley.CVolleyRequest;
import com.veldania.souyue.trade.model.TradeVolleyModel;
import com.veldania.souyue.trade.net.CTradeHttp;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.oa.Logic;
import com.veldania.souyue.trade.ui.CardLoadingHelper;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshBase;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssignStateActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, CTradeHttp.ITradeVolleyResPonse {
	private PullToRefreshListView listView;
	private AQuery mAQuery;
	private CardLoadingHelper loadingHelper;
	private AssignDetailAdapter adapter;
	protected CTradeHttp mVolleyHttp;
	protected AssignmentBean assignmentBean;//当前的任务
	/**
	 * Stays empty when the intent carries no task, and is then still sent as the taskId parameter.
	 */
	private String taskId = "";
	/**
	 * Flat row list handed to the adapter, cleared and rebuilt on every successful load.
	 */
	private ArrayList<AssignmentBean> list = new ArrayList<AssignmentBean>();
	/**
	 * Replaced rather than appended to on each parsed response, so repeated refreshes don't
	 * duplicate rows.
	 */
	private List<AssignmentBean> situationsList = new ArrayList<>();
	private List<AssignmentBean> operationsList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oa_assign_state_layout);
		mAQuery = new AQuery(this);
		// This activity is both the context and the response listener, so replies come back
		// through onTradeResponse.
		mVolleyHttp = new CTradeHttp(this,this);
		View loadView = findViewById(R.id.load);
		loadingHelper = new CardLoadingHelper(this,loadView, false);
		loadingHelper.setProgressBarClickListener(new CardLoadingHelper.ProgressBarClickListener() {

			@Override
			public void clickRefresh() {
				loadAssignHistory();
			}

		});
		//设置title
		View headView = findViewById(R.id.sign_state_head);
		Logic.getInstance().initHeadView(headView, "执行状况", this);
		//上下拉listView,并设置监听
		listView = (PullToRefreshListView) findView(R.id.sign_state_listView);
		listView.setScrollingWhileRefreshingEnabled(false);
		// Both pull directions fire refresh events, handled by the two onPull methods below.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);

		// May be null; taskId then stays empty and the adapter is created with a null task.
		assignmentBean = (AssignmentBean) getIntent().getSerializableExtra("ASSIGNMENTBEAN");
		if(assignmentBean!=null){
			taskId = assignmentBean.taskId;
		}
		loadingHelper.showLoading();
		loadAssignHistory();
	}

	/**
	 * listview数据处理
	 */
	private void initListViewData() {
		// Rows are built in this order: a title row, each situation, a second title row, then each
		// history entry. For example, 2 situations and 1 operation give 5 rows.
		list.clear();

		AssignmentBean stateBean = new AssignmentBean();
		stateBean.infoType = 0;//0 是标题
		stateBean.tag = "任务现状";
		stateBean.rightTitle = "";
		list.add(stateBean);
		for (int i=0;i<situationsList.size();i++){
			AssignmentBean assignmentBean = situationsList.get(i);
			// infoType 2 marks a situation row, while history rows get 3.
			assignmentBean.infoType = 2;
			// The last row of each section gets position 1 and every other row -1, so a one-item
			// section holds only a 1.
			if (i==situationsList.size()-1){
				assignmentBean.position = 1;
			}else{
				assignmentBean.position = -1;
			}

			list.add(assignmentBean);
		}


		AssignmentBean historyBean = new AssignmentBean();
		historyBean.infoType = 0;//0 是标题
		historyBean.tag = "任务历史";
		historyBean.rightTitle = "";
		list.add(historyBean);

		for(int i=0;i<operationsList.size();i++){
			AssignmentBean history = operationsList.get(i);
			if (i==operationsList.size()-1){
				history.position = 1;
			}else{
				history.position = -1;
			}
			history.infoType = 3;
			list.add(history);
		}

		// The adapter is made once with the task and its id, and later loads only replace its
		// data.
		if(adapter==null){
			adapter = new AssignDetailAdapter(this,taskId,assignmentBean);
			listView.setAdapter(adapter);
		}

		adapter.setDatas(list);
	}

	/**
	 * 得到后台数据
	 */
	private void loadAssignHistory(){
		// Sends only the taskId parameter, and the reply arrives in onTradeResponse because this
		// activity was passed as the listener.
		String url = TradeUrlConfig.ASSIGNMENT_HISTORY_PATH;
		CVolleyRequest request = new CVolleyRequest();
		request.addParams("taskId",taskId);
		request.setUrl(url);
		mVolleyHttp.sendPostRequest(request, this);
	}

	/**
	 * Only a state of "200" updates the lists and rebuilds the rows; any other state shows the
	 * error view. A missing key throws JSONException, which shows the error view too. For
	 * example, a missing "operations" array leaves both lists unchanged, because it is read before
	 * either list is set.
	 */
	public void loadAssignHistoryCallback(String info){
		// The loading view is hidden before parsing, so a parse failure goes straight to the error
		// view.
		loadingHelper.goneLoading();
		try {
			JSONObject obj = new JSONObject(info);
			if(obj!=null){
				if("200".equals(obj.getString("state"))){
					if("200".equals(obj.getString("state"))){
						JSONObject data = obj.getJSONObject("data");
						if(data!=null){
							JSONArray situations  = data.getJSONArray("situations");
							JSONArray operations  = data.getJSONArray("operations");
							if (situations!=null){
								situationsList = AssignmentBean.getAssignmentBeanList(situations);
							}
							if (operations!=null){
								operationsList = AssignmentBean.getAssignmentBeanList(operations);
							}
						}
					}
					initListViewData();
				}else{//内部数据错误
					loadingHelper.showNetError();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			loadingHelper.showNetError();
		}

	}



	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		loadAssignHistory();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Pulling up loads nothing more; it only clears the list's refreshing state.
		listView.onRefreshComplete();
	}

	@Override
	public void onTradeResponse(TradeVolleyModel model) {
		//关闭刷新状态
		listView.onRefreshComplete();
		// A non-200 HTTP status shows the error view. A 200 reply whose body has no JSON object
		// leaves the screen as it is.
		if (model.getStatusCode()!=200){
			if(loadingHelper !=null){
				loadingHelper.showNetError();
			}
		}else{
			HttpJsonResponse response = model.getResponse();
			JsonObject object = response.json;
			if (object != null){
				// The JSON is turned back into text because the callback parses it with org.json.
				loadAssignHistoryCallback(object.toString());
			}
		}
	}
}
