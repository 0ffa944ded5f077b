/*
 * Shows one task's details in a pull-to-refresh list and offers reply and operation actions on it.
 * onCreate sets up the views and calls showLoading, which posts the detail request. Each request
 * carries an id (0 detail, 1 more replies, 2 add copy recipients), and onTradeResponse uses it to
 * pick loadDataCallback, loadMoreReplyCallback or addCopyListSuccess. The detail callback flattens
 * the task, its contents, status rows, history and replies into one list of beans tagged by
 * infoType for the adapter. onClick acts only once a detail load has finished and set
 * assignmentBean, and the static IFNEEDREDRESH flag makes onResume reload.
 */
package com.veldania.souyue.trade.oa.assignment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.veldania.souyue.utils.NetWorkUtils;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.net.HttpJsonResponse;
import com.veldania.souyue.net.volley.CVolleyRequest;
import com.veldania.souyue.trade.model.TradeVolleyModel;
import com.veldania.souyue.trade.model.UserEnterpriseInfo;
import com.veldania.souyue.trade.net.CTradeHttp;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.oa.Logic;
import com.veldania.souyue.trade.oa.OAShareDialog;
import com.veldania.souyue.trade.oa.PopWindowUtil;
import com.veldania.souyue.trade.ui.CardLoadingHelper;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshBase;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshListView;
import com.veldania.souyue.trade.util.TradeStringUtil;
import com.veldania.souyue.ui.SouYueToast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 派工任务详情
 */
public class AssignDetailActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2, View.OnClickListener,
		CTradeHttp.ITradeVolleyResPonse {

	private LinearLayout sign_reply, sign_operation;
	private PullToRefreshListView listView;
	private AQuery aQuery;
	/**
	 * Set by loadData and cleared once a response is handled, so onClick can ignore taps while the
	 * detail is still loading.
	 */
	boolean LOADINGDATA;
	private View loading;
	private CardLoadingHelper loadingHelp;
	private String taskId;
	private UserEnterpriseInfo userInfo;
	/**
	 * These four lists are replaced by loadDataCallback from the response arrays and read by
	 * initListViewData to build the flat list.
	 */
	private ArrayList<AssignmentBean> contentList = new ArrayList<AssignmentBean>();
	private ArrayList<AssignmentBean> stateList = new ArrayList<AssignmentBean>();
	private ArrayList<AssignmentBean> operationList = new ArrayList<AssignmentBean>();
	private ArrayList<AssignmentBean> replyList = new ArrayList<AssignmentBean>();
	private AssignDetailAdapter adapter;
	/**
	 * Page of replies last asked for. loadData resets it to 1 and loadMoreReply raises it before
	 * sending. The callback lowers it again when a page is empty or refused. Example: page 2 comes
	 * back empty, the counter returns to 1, and the next pull asks for page 2 again.
	 */
	private int currentPage = 0;
	private AssignmentBean assignmentBean;
	private String currentServerTime;
	/**
	 * Public and static, so any class can set it. onResume reloads the detail when it is set, and
	 * showLoading clears it.
	 */
	public static boolean IFNEEDREDRESH = false;
	/**
	 * Flat list given to the adapter. initListViewData rebuilds it and loadMoreReplyCallback
	 * appends to its end.
	 */
	private ArrayList<AssignmentBean> list = new ArrayList<AssignmentBean>();
	OAShareDialog oaDialog;
	/**
	 * The first two hold the task's current comma-separated copy user and department ids, and the
	 * last two hold the ids returned by the contact picker. onActivityResult fills all four.
	 */
	private String ccUsers;
	private String departmentIds;
	private String backCcUsers;
	private String backDepartmentIds;
	View headView;

	/**
	 * Created with this activity as both context and listener, so every response arrives in
	 * onTradeResponse.
	 */
	CTradeHttp mVolleyHttp;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		userInfo = Logic.getInstance().userCompanyExist();
		// Without company user info the screen closes at once. Returning before setContentView
		// leaves no view set up.
		if (userInfo == null) {
			SouYueToast.makeText(mContext, "获取用户信息失败",
					Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// Task id taken from the launching intent and sent with every request.
		taskId = getIntent().getStringExtra("TASKID");
		setContentView(R.layout.oa_assign_detail_layout);
		Logic.getInstance().initHeadView(findViewById(R.id.sign_detail_head),
				"任务详情", this);
		aQuery = new AQuery(this);
		mVolleyHttp = new CTradeHttp(this, this);
		// initListView must run first, because showLoading uses the loading view and helper it
		// creates.
		initListView();
		showLoading();
	}

	/**
	 * 需要刷新时重新加载页面
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads only when another screen has set the flag. The normal first load comes from
		// onCreate.
		if (IFNEEDREDRESH) {
			showLoading();
		}
	}

	/**
	 * 加载更多回复信息
	 */
	public void loadMoreReply() {
		// With no network only the refresh indicator is stopped and currentPage is left as it was.
		if (NetWorkUtils.isNetworkAvailable()) {
			// Raised before sending so the request names the next page; the callback lowers it if
			// that page brings nothing.
			currentPage++;
			String url = TradeUrlConfig.MORE_REPLY_PATH;
			CVolleyRequest req = new CVolleyRequest();
			req.addParams("taskId", taskId);
			// Request id 1 routes the answer to loadMoreReplyCallback.
			req.setmId(1);
			req.addParams("currentPage", currentPage + "");
			req.setUrl(url);
			mVolleyHttp.sendPostRequest(req, this);
		} else {
			listView.onRefreshComplete();
		}
	}

	/**
	 * Parses one page of replies and appends each as an infoType 4 row after everything already in
	 * the list.
	 */
	public void loadMoreReplyCallback(String js) {
		try {
			JSONObject jsObject = new JSONObject(js);
			if (jsObject != null) {
				String state = jsObject.getString("state");
				if ("200".equals(state)) {
					JSONArray dataArray = jsObject.getJSONArray("data");
					ArrayList<AssignmentBean> moreList = AssignmentBean
							.getAssignmentBeanList(dataArray);
					// An empty page still reaches setDatas below, but the counter rolls back so
					// the same page is asked for again.
					if (moreList.size() == 0) {
						currentPage--;
					}
					for (AssignmentBean assignBean : moreList) {
						assignBean.infoType = 4;
						list.add(assignBean);
					}
					adapter.setDatas(list);
				} else {
					// A state other than "200" also rolls the counter back.
					currentPage--;
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Runs on every path, JSON errors included, so the pull-up indicator always stops.
		listView.onRefreshComplete();
	}

	/**
	 * Starts a detail load and resets the reply page to 1, so the next pull-up asks for page 2.
	 * Request id 0 routes the answer to loadDataCallback.
	 */
	public void loadData() {
		LOADINGDATA = true;
		currentPage = 1;
		String url = TradeUrlConfig.ASSIGNMENT_DETAIL_PATH;
		CVolleyRequest req = new CVolleyRequest();
		req.addParams("taskId", taskId);
		req.addParams("userId", userInfo.uid);
		req.setmId(0);
		req.setUrl(url);
		mVolleyHttp.sendPostRequest(req, this);
	}

	public void showLoading() {
		// Cleared first so a reload is not started again on the next resume.
		IFNEEDREDRESH = false;
		if (!NetWorkUtils.isNetworkAvailable()) {
			if (loadingHelp != null) {
				loadingHelp.showNetError();
			}
			return;
		}
		// Replaces the retry listener set in initListView with one that also shows the spinner
		// before reloading.
		loadingHelp
				.setProgressBarClickListener(new CardLoadingHelper.ProgressBarClickListener() {

					@Override
					public void clickRefresh() {
						loadingHelp.showLoading();
						loadData();
					}
				});
		loading.setVisibility(View.VISIBLE);
		loadingHelp.showLoading();
		loadData();
	}

	/**
	 * Reads "data" as a string and parses it into its own object. From it come an optional
	 * serverTime, the "main" task object with its "contents" array, and the arrays "situations",
	 * "operations" and "replys". A missing required key throws JSONException, which shows the
	 * error view.
	 */
	public void loadDataCallback(String js) {
		try {
			JSONObject root = new JSONObject(js);
			if (root != null) {
				String state = root.getString("state");
				if ("200".equals(state)) {
					// 解析包装才分为一些内容
					String str = root.getString("data");
					JSONObject dataObject = new JSONObject(str);
					// When serverTime is absent the value from the previous load is kept.
					if (!dataObject.isNull("serverTime")) {
						currentServerTime = dataObject.getString("serverTime");
					}
					JSONObject mainObject = new JSONObject(
							dataObject.getString("main"));
					assignmentBean = AssignmentBean
							.newInstanceWithStr(mainObject);
					assignmentBean.serverTime = currentServerTime;
					// Stores the releaser id in a static field of Logic.
					Logic.currentPublishUid = assignmentBean.releaserId;
					JSONArray contentArray = mainObject
							.getJSONArray("contents");
					contentList = AssignmentBean
							.getAssignmentBeanList(contentArray);
					JSONArray stateArray = dataObject
							.getJSONArray("situations");
					stateList = AssignmentBean.getAssignmentBeanList(stateArray);
					JSONArray operationArray = dataObject
							.getJSONArray("operations");
					operationList = AssignmentBean
							.getAssignmentBeanList(operationArray);
					JSONArray replyArray = dataObject.getJSONArray("replys");
					replyList = AssignmentBean.getAssignmentBeanList(replyArray);

					// The list is rebuilt before the loading view is hidden.
					initListViewData();

					if (loadingHelp != null) {
						loadingHelp.goneLoading();
						loading.setVisibility(View.GONE);
					}
				} else {
					if (loadingHelp != null) {
						loadingHelp.showNetError();
					}
					LOADINGDATA = false;
					return;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (loadingHelp != null) {
				loadingHelp.showNetError();
			}
		}
		// The success path hides the loading view, so reaching this point with it still shown
		// means the answer could not be read. In that case the error view is shown.
		if (loadingHelp != null && loading.isShown()) {
			loadingHelp.showNetError();
		}
		// Clears the flag so onClick works again.
		LOADINGDATA = false;
		listView.onRefreshComplete();
	}

	/**
	 * Mode BOTH gives two gestures: pull-down reloads the whole detail and pull-up loads more
	 * replies. The loading helper exists only when the layout has the load view, and its first
	 * retry listener only calls loadData.
	 */
	private void initListView() {
		sign_reply = (LinearLayout) findView(R.id.sign_reply);
		sign_reply.setOnClickListener(this);
		sign_operation = (LinearLayout) findView(R.id.sign_operation);
		sign_operation.setOnClickListener(this);

		loading = findViewById(R.id.load);
		if (loading != null) {
			loadingHelp = new CardLoadingHelper(this, loading, false);
			loadingHelp
					.setProgressBarClickListener(new CardLoadingHelper.ProgressBarClickListener() {

						@Override
						public void clickRefresh() {
							loadData();
						}
					});
		}
		listView = (PullToRefreshListView) findView(R.id.sign_detail_listView);
		listView.setScrollingWhileRefreshingEnabled(true);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
	}

	/**
	 * 初始化列表的数据
	 */
	private void initListViewData() {
		// Cleared so a reload starts from the main row. Reply pages added by pull-up are dropped,
		// matching the reset of currentPage in loadData.
		list.clear();

		// Row order: the task (infoType 1), its contents (5), then three header beans (infoType
		// 0), each followed by its section. The sections hold status rows (2), history rows (3)
		// and replies (4).
		assignmentBean.infoType = 1;
		list.add(assignmentBean);
		for (int i = 0; i < contentList.size(); i++) {
			AssignmentBean assBean = contentList.get(i);
			assBean.infoType = 5;
			// Only the first content row gets position 1 and the others get -1. Three contents
			// give 1, -1, -1.
			if (i == 0) {
				assBean.position = 1;
			} else {
				assBean.position = -1;
			}
			list.add(assBean);
		}

		AssignmentBean state = new AssignmentBean();
		state.infoType = 0;
		state.tag = "任务现状";
		state.rightTitle = "抄送人列表";
		list.add(state);
		for (int i = 0; i < stateList.size(); i++) {
			AssignmentBean assBean = stateList.get(i);
			assBean.infoType = 2;
			// In the status and history sections only the last row gets position 1. Three status
			// rows give -1, -1, 1.
			if (i == stateList.size() - 1) {
				assBean.position = 1;
			} else {
				assBean.position = -1;
			}
			list.add(assBean);
		}

		AssignmentBean oper = new AssignmentBean();
		oper.infoType = 0;
		oper.tag = "任务历史";
		oper.rightTitle = "查看全部";
		list.add(oper);
		for (int i = 0; i < operationList.size(); i++) {
			AssignmentBean assBean = operationList.get(i);
			if (i == operationList.size() - 1) {
				assBean.position = 1;
			} else {
				assBean.position = -1;
			}
			assBean.infoType = 3;
			list.add(assBean);
		}

		AssignmentBean reply = new AssignmentBean();
		reply.infoType = 0;
		reply.tag = "回复";
		reply.rightTitle = "";
		list.add(reply);
		for (AssignmentBean assBean : replyList) {
			assBean.infoType = 4;
			list.add(assBean);
		}
		// The adapter is created once with the first task bean and task id. Later loads only pass
		// the server time and the new list.
		if (adapter == null) {
			adapter = new AssignDetailAdapter(AssignDetailActivity.this,
					taskId, assignmentBean);
			listView.setAdapter(adapter);
		}
		adapter.setServerTime(currentServerTime);
		adapter.setDatas(list);
	}

	/**
	 * Receives the drawable id of the item picked in the operation dialog and opens the matching
	 * screen. Most cases open AssignReplyActivity with a TYPE extra chosen by the case; the
	 * fast-click check drops repeated picks.
	 */
	private void popSelectDrawable(int drawable) {
		if (!TradeStringUtil.isFastClick()) {
			switch (drawable) {
			case R.drawable.oa_assign_edit_assign_pressed:// 编辑任务
				assignmentBean.editState = 1;
				startActivity(new Intent(mContext, AssignPublishActivity.class)
						.putExtra("ASSIGNMENTBEAN", assignmentBean));
				break;
			case R.drawable.oa_assign_cancle_assign_pressed:// 取消任务
				startActivity(new Intent(mContext, AssignReplyActivity.class)
						.putExtra("ASSIGNMENTBEAN", assignmentBean).putExtra(
								"TYPE", 2));
				break;
			case R.drawable.oa_assign_add_copy_pressed:// 增加抄送人
				// Opens the contact picker with request code 1, which onActivityResult handles.
				// UIDS and copys carry the same value from replaceIds, computed twice, and
				// DEPARTID and ccDepartments both carry the task's department ids.
				startActivityForResult(new Intent(mContext,
						AssignContactsActivity.class).putExtra("TITLE", "抄送人").
                        putExtra("taskId", taskId).
                        putExtra(
								"UIDS",
								Logic.getInstance().replaceIds(
										null,
										assignmentBean.copys,
										assignmentBean.executors, mContext)).putExtra("copys",
                        Logic.getInstance().replaceIds(
                                null,
                                assignmentBean.copys,
                                assignmentBean.executors, mContext)).putExtra(
								"ccDepartments", assignmentBean.ccDepartmentIds).putExtra(
								"executors", assignmentBean.executors).putExtra(
								"DEPARTID", assignmentBean.ccDepartmentIds),1);
				break;
			case R.drawable.oa_assign_finished_pressed:// 执行完成
				startActivity(new Intent(mContext, AssignReplyActivity.class)
						.putExtra("ASSIGNMENTBEAN", assignmentBean).putExtra(
								"TYPE", 1));
				break;
			case R.drawable.oa_assign_canot_finished_pressed:// 无法完成
				startActivity(new Intent(mContext, AssignReplyActivity.class)
						.putExtra("ASSIGNMENTBEAN", assignmentBean).putExtra(
								"TYPE", 4));
				break;
			case R.drawable.oa_assign_set_need_do:// 标记待办
				SouYueToast.makeText(mContext, "当前选定标记代办",
						100).show();
				break;
			case R.drawable.oa_assign_group_chat_pressed:// 群聊
				SouYueToast.makeText(mContext, "当前选定群聊",
						100).show();
				break;
			// Merges all content rows into one text, each followed by "\n \n". Two contents "A"
			// and "B" give "A\n \nB\n \n". The pictures of all contents are joined the same way,
			// and editState 2 marks this mode, while 1 is plain editing.
			case R.drawable.oa_assign_change_do_pressed:
				assignmentBean.editState = 2;
				String content = "";
				String urls = "";
				for (AssignmentBean assBean : contentList) {
					content += assBean.content + "\n \n";
					if (urls.length() == 0) {
						urls = assBean.picURL;
					} else {
						urls += "," + assBean.picURL;
					}
				}
				assignmentBean.content = content;
				assignmentBean.picURL = urls;
				startActivity(new Intent(mContext, AssignPublishActivity.class)
						.putExtra("ASSIGNMENTBEAN", assignmentBean));
				break;
			// The remaining three cases send TYPE 3, 5 and 6.
			case R.drawable.oa_assign_do_finish_assign_pressed:
				startActivity(new Intent(mContext, AssignReplyActivity.class)
						.putExtra("ASSIGNMENTBEAN", assignmentBean).putExtra(
								"TYPE", 3));
				break;
			case R.drawable.oa_assign_cancle_finish_pressed:
				startActivity(new Intent(mContext, AssignReplyActivity.class)
						.putExtra("ASSIGNMENTBEAN", assignmentBean).putExtra(
								"TYPE", 5));
				break;
			case R.drawable.oa_assign_canle_not_finish_pressed:
				startActivity(new Intent(mContext, AssignReplyActivity.class)
						.putExtra("ASSIGNMENTBEAN", assignmentBean).putExtra(
								"TYPE", 6));
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Clears the task so onClick ignores taps until the new answer arrives. If the reload
		// fails, assignmentBean stays null and taps stay ignored until a later load succeeds.
		currentPage = 0;
		assignmentBean = null;
		contentList.clear();
		stateList.clear();
		operationList.clear();
		replyList.clear();
		loadData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed pick is handled. The picker returns comma-separated ids in the "UID"
		// and "DEPARTID" extras.
		if (resultCode == RESULT_OK) {
			ccUsers = assignmentBean.copys;
			departmentIds = assignmentBean.ccDepartmentIds;
			backCcUsers = data.getStringExtra("UID");
			backDepartmentIds = data.getStringExtra("DEPARTID");
			switch (requestCode) {
			case 1:
				if ((backCcUsers != null && backCcUsers.length() != 0)
						|| (backDepartmentIds != null && backDepartmentIds
								.length() != 0)) {
					String uids = "";
					if (ccUsers == null) {
						ccUsers = "";
					}
					// Keeps only picked ids that the task does not already have. Example: copys
					// "a,b" and a pick of "b,c" give "c". An empty pick splits into the single
					// token "", which leaves uids as "".
					String[] user1 = ccUsers.split(",");
					// 只保留新选择的抄送人
					for (String backUser : (backCcUsers == null ? "" : backCcUsers).split(",")) {
						boolean ifContaion = false;
						for (String user : user1) {
							if (backUser.equals(user)) {
								ifContaion = true;
							}
						}
						if (!ifContaion) {
							if (uids.length() > 0) {
								uids = uids + "," + backUser;
							} else {
								uids = backUser;
							}
						}
					}
					String departIds = "";
					if (departmentIds == null) {
						departmentIds = "";
					}
					// Departments are filtered the same way against the task's current department
					// ids.
					String[] depart = departmentIds.split(",");
					// 只保留新选择的部门
					for (String backDepartment : (backDepartmentIds == null ? "" : backDepartmentIds).split(",")) {
						boolean ifContaion = false;
						for (String departItem : depart) {
							if (backDepartment.equals(departItem)) {
								ifContaion = true;
							}
						}
						if (!ifContaion) {
							if (departIds.length() > 0) {
								departIds = departIds + "," + backDepartment;
							} else {
								departIds = backDepartment;
							}
						}
					}
					// When nothing new remains, only a toast is shown and no request is sent.
					if (uids.length() == 0 && departIds.length() == 0) {
						SouYueToast.makeText(mContext, "没有选择新的抄送人和部门",
								0).show();
						break;

					}
					addCopyList(uids, departIds);
				} else {
					SouYueToast.makeText(mContext, "没有选择新的抄送人和部门",
							0).show();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Sends only the new ids computed in onActivityResult, with request id 2.
	 */
	private void addCopyList(String backCcUsers, String ccDepartments) {
		try {
			String url = TradeUrlConfig.ASSIGNMENT_ADD_CCUSER;
			CVolleyRequest req = new CVolleyRequest();
			req.addParams("taskId", taskId);
			req.addParams("ccUsers", backCcUsers);
			req.addParams("ccDepartments", ccDepartments);
			req.setmId(2);
			req.setUrl(url);
			mVolleyHttp.sendPostRequest(req, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On state "200" the whole detail reloads so the new recipients appear. The server's msg is
	 * shown either way, and a missing msg key throws and shows no toast.
	 */
	public void addCopyListSuccess(String js) {
		try {
			JSONObject jsObject = new JSONObject(js);
			String state = jsObject.getString("state");
			String message = jsObject.getString("msg");
			if (state.equals("200")) {
				showLoading();
				Toast.makeText(mContext, "" + message, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(mContext, "" + message, Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// 加载更多回复信息
		loadMoreReply();
	}

	@Override
	public void onClick(View v) {
		// Ignores rapid repeat taps and any tap made while a detail load is in progress or after
		// one that brought no task.
		if (!TradeStringUtil.isFastClick() && !LOADINGDATA && assignmentBean != null) {
			// Closes an open operation dialog before handling the new tap.
			if (oaDialog != null && oaDialog.isShowing()) {
				oaDialog.dismiss();
			}
			switch (v.getId()) {
			case R.id.sign_reply:// 回复
				startActivity(new Intent(mContext, AssignReplyActivity.class)
						.putExtra("ASSIGNMENTBEAN", assignmentBean));
				break;
			case R.id.sign_operation:// 操作
				// With no executors the operation button does nothing.
				if (assignmentBean.executors == null
						|| assignmentBean.executors.length() == 0) {
					return;
				}
				String[] title = null;
				int taskStatus = Integer.parseInt(assignmentBean.taskStatus);
				// Becomes the executeStatus of the status row whose executorName equals the
				// current user's name; a later match overrides an earlier one. It stays -1 when no
				// row matches.
				int status = -1;
				try {
					for (int i = 0; i < stateList.size(); i++) {
						AssignmentBean assBean = stateList.get(i);
						if (assBean.executorName.equals(Logic.getInstance()
								.userCompanyExist().name)) {
							status = Integer.parseInt(assBean.executeStatus);
						}
					}
				} catch (NumberFormatException e1) {
					e1.printStackTrace();
				}
				// A bottomType that does not parse stays -1, matches no case, and no dialog opens.
				int bottomType = -1;
				try {
					bottomType = Integer.parseInt(assignmentBean.bottomType);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				// The menu depends on bottomType and, for 0, on the user's status. Only a
				// taskStatus of 0 or 1 adds the state-changing items. Example: bottomType "0",
				// status 1 and taskStatus 0 give the items "取消执行完成" and "增加抄送人". With bottomType 0
				// and status -1 the title stays null and nothing opens.
				switch (bottomType) {
				case 1:
					if (taskStatus == 1 || taskStatus == 0) {
						title = new String[] { "任务完成", "任务取消", "重复任务", "编辑任务",
								"增加抄送人" };
					} else {
						title = new String[] { "重复任务", "增加抄送人" };
					}

					break;
				case 0:
					switch (status) {
					case 0:
						if (taskStatus == 1 || taskStatus == 0) {
							title = new String[] { "执行完成", "无法完成", "增加抄送人" };
						} else {
							title = new String[] { "增加抄送人" };
						}
						break;
					case 1:
						if (taskStatus == 1 || taskStatus == 0) {
							title = new String[] { "取消执行完成", "增加抄送人" };
						} else {
							title = new String[] { "增加抄送人" };
						}
						break;
					case 2:
						if (taskStatus == 1 || taskStatus == 0) {
							title = new String[] { "取消无法完成", "增加抄送人" };
						} else {
							title = new String[] { "增加抄送人" };
						}
						break;
					}
					break;
				case 2:
					title = new String[] { "增加抄送人" };
					break;
				}
				if (title != null) {
					// The dialog gets the titles and two icon arrays from getIcons (flags 1 and
					// 0). Its callback passes the picked Integer drawable id to popSelectDrawable,
					// whose cases are drawable ids.
					oaDialog = new OAShareDialog(mContext, title, Logic
							.getInstance().getIcons(title, 1), Logic
							.getInstance().getIcons(title, 0),
							new PopWindowUtil.PopCallBack() {

								@Override
								public void callBack(Object obj) {
									int select = (Integer) obj;
									popSelectDrawable(select);
								}
							});
					oaDialog.showBottonDialog();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onTradeResponse(TradeVolleyModel model) {
		// Stops the refresh indicator for every response first. A non-200 HTTP status shows the
		// error view and clears LOADINGDATA for any request type.
		listView.onRefreshComplete();
		if (model.getStatusCode() != 200) {
			if (loadingHelp != null) {
				loadingHelp.showNetError();
			}
			LOADINGDATA = false;
			return;
		}
		HttpJsonResponse object = model.getResponse();
		// Routes by the id set on the request: 0 detail, 1 more replies, 2 add copy recipients. A
		// null response body is ignored.
		switch (model.getRequest().getmId()) {
		case 0:
			if (object != null) {

				loadDataCallback(object.json.toString());
			}
			break;
		case 1:
			if (object != null) {

				loadMoreReplyCallback(object.json.toString());
			}
			break;
		case 2:
			if (object != null) {

				addCopyListSuccess(object.json.toString());
			}
			break;
		}
	}
}
