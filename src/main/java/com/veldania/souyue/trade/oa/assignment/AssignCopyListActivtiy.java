/*
 * Shows the carbon-copy recipients of one task and lets the user add more. On creation it reads
 * the task id and executors from the intent, shows the loading view and requests the current list;
 * onTradeResponse routes each reply by request id, and the list reply fills the adapter and stores
 * the current user and department id strings. Tapping the add row opens a contacts picker, whose
 * result is compared against those stored ids so that only new ids are posted, after which the
 * list is fetched again. ccUsers and departmentIds are the state shared by the list request, the
 * picker and the add request.
 */
package com.veldania.souyue.trade.oa.assignment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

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
import com.veldania.souyue.ui.SouYueToast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssignCopyListActivtiy extends BaseActivity implements
		CTradeHttp.ITradeVolleyResPonse {

	private ListView lv_assign_copy_list;
	private LinearLayout ll_assign_copy_list_add;

	private View loading;
	private CardLoadingHelper loadingHelp;
	private AQuery aQuery;
	private AssignCopyAdapter adapter;

	private String executors;
	/**
	 * Comma-separated, as last returned by the server; it is split on commas when the picker's
	 * result is filtered.
	 */
	private String ccUsers;// 抄送人
	private String departmentIds;
	// 选择页返回的id
	private String backCcUsers;
	private String backDepartmentIds;

	protected CTradeHttp mVolleyHttp;

	private String taskId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.oa_assign_copy_list_layout);
		initView();
		initData();
	}

	private void initView() {
		loading = findViewById(R.id.load);
		loadingHelp = new CardLoadingHelper(this, loading, false);
		// This listener is replaced in initData by one that also shows the loading view before
		// retrying.
		loadingHelp
				.setProgressBarClickListener(new CardLoadingHelper.ProgressBarClickListener() {
					@Override
					public void clickRefresh() {
						getCopyList();
					}
				});
		Logic.getInstance().initHeadView(findViewById(R.id.sign_home_head),
				"抄送人", this);
		lv_assign_copy_list = (ListView) findView(R.id.lv_assign_copy_list);
		ll_assign_copy_list_add = (LinearLayout) findView(R.id.ll_assign_copy_list_add);
		ll_assign_copy_list_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Request code 1 ties this picker to the case handled in onActivityResult; the
				// picker gets an id string that Logic.replaceIds builds from the current
				// recipients and executors, along with the executors themselves and the current
				// department ids.
				startActivityForResult(
						new Intent(mContext, AssignContactsActivity.class)
								.putExtra("UIDS",
										Logic.getInstance().replaceIds(null,
												ccUsers, executors, mContext))
								.putExtra("executors", executors)
								.putExtra("TITLE", "抄送人")
								.putExtra("DEPARTID", departmentIds), 1);
			}
		});

		adapter = new AssignCopyAdapter(mContext);
		lv_assign_copy_list.setAdapter(adapter);
	}

	private void initData() {
		aQuery = new AQuery(mContext);
		mVolleyHttp = new CTradeHttp(this, this);

		taskId = getIntent().getStringExtra("taskId");
		executors = getIntent().getStringExtra("executors");

		loadingHelp
				.setProgressBarClickListener(new CardLoadingHelper.ProgressBarClickListener() {
					@Override
					public void clickRefresh() {
						// 加载loading view
						loadingHelp.showLoading();
						getCopyList();
					}
				});
		loading.setVisibility(View.VISIBLE);
		loadingHelp.showLoading();
		getCopyList();
	}

	// 获取抄送人列表
	private void getCopyList() {
		try {
			// onTradeResponse dispatches the reply by the request's id, where case 0 goes to
			// handleBusiness.
			mVolleyHttp.getCopyList(
					CTradeHttp.TRADE_ASSIGNMENT_COPY_LIST_ID, taskId, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides the loading view, then on state "200" stores the id strings from
	 * data.ccUserAndDepartment and refills the adapter from data.ccUserList; any other state shows
	 * the server message. The data and ccUserAndDepartment values are read as strings and parsed
	 * again as JSON.
	 */
	private void handleBusiness(String info) {
		try {
			if (loadingHelp != null) {
				loadingHelp.goneLoading();
				loading.setVisibility(View.GONE);
			}

			// 解析数据显示界面
			JSONObject obj = new JSONObject(info);
			String state = obj.getString("state");
			String msg = obj.getString("msg");
			if (state.equals("200")) {
				String dataJson = obj.getString("data");
				JSONObject objData = new JSONObject(dataJson);
				String ids = objData.getString("ccUserAndDepartment");
				JSONObject idsJson = new JSONObject(ids);
				// A missing or null entry leaves the previous value in place, so the picker filter
				// still compares against the last known ids.
				if (!idsJson.isNull("ccUserIds")) {
					ccUsers = idsJson.getString("ccUserIds");
				}
				if (!idsJson.isNull("ccDepartmentIds")) {
					departmentIds = idsJson.getString("ccDepartmentIds");
				}

				// Without ccUserList the adapter keeps its old rows.
				if (!objData.isNull("ccUserList")) {
					JSONArray jsonArray = objData.getJSONArray("ccUserList");
					ArrayList<AssignCopyBean> copy = AssignCopyBean
							.getAssignCopyList(jsonArray);
					adapter.setData(copy);
				}
				// Sets the detail screen's static refresh flag after every successful load.
				AssignDetailActivity.IFNEEDREDRESH = true;
			} else {
				Toast.makeText(mContext, msg + "", Toast.LENGTH_LONG).show();
			}

		} catch (JSONException e) {
			// Any missing or malformed field, including state or msg, ends here and switches the
			// loading helper to its network-error view.
			e.printStackTrace();
			if (loadingHelp != null) {
				loadingHelp.showNetError();
			}
		}
	}

	/**
	 * 添加抄送人
	 */
	private void addCopyList(String backCcUsers, String ccDepartments) {
		String url;
		try {
			url = TradeUrlConfig.ASSIGNMENT_ADD_CCUSER;
			CVolleyRequest req = new CVolleyRequest();
			req.addParams("taskId", taskId);
			req.addParams("ccUsers", backCcUsers);
			req.addParams("ccDepartments", ccDepartments);
			// Request id 1 routes the reply to addCopyListSuccess in onTradeResponse.
			req.setmId(1);
			req.setUrl(url);
			mVolleyHttp.sendPostRequest(req, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addCopyListSuccess(String info) {
		try {
			JSONObject obj = new JSONObject(info);
			String state = obj.getString("state");
			String msg = obj.getString("msg");
			if (state.equals("200")) {
				Toast.makeText(mContext, msg + "", Toast.LENGTH_LONG).show();
				// On success the list is fetched again, so the rows and the stored id strings
				// follow the server.
				getCopyList();
			} else {
				Toast.makeText(mContext, msg + "", Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			backCcUsers = data.getStringExtra("UID");
			backDepartmentIds = data.getStringExtra("DEPARTID");
			switch (requestCode) {
			// 添加抄送人
			case 1:
				// Nothing was picked at all, so a notice is shown and no request is sent.
				if ((backCcUsers == null || backCcUsers.length() == 0)
						&& (backDepartmentIds == null || backDepartmentIds
								.length() == 0)) {
					SouYueToast.makeText(mContext, "没有选择新的抄送人和部门",
							Toast.LENGTH_SHORT).show();
					break;
				}

				// Keeps only the picked user ids that are not already in ccUsers, joined with
				// commas: for example, ccUsers "1,2" and a pick of "2,3" give "3". Department ids
				// are filtered the same way below.
				String uids = "";
				// 和原有的人进行比较
				if (ccUsers == null) {
					// An empty string split on commas gives one empty element, which matches no
					// real id, so every picked id counts as new.
					ccUsers = "";
				}
				String[] user1 = ccUsers.split(",");
				String[] user2 = backCcUsers == null ? new String[0]
						: backCcUsers.split(",");
				for (String str2 : user2) {// 返回的抄送人id
					boolean ifContaion = false;
					for (String str1 : user1) {
						if (str2.equals(str1)) {// 有相同的id
							ifContaion = true;
						}
					}
					if (!ifContaion) {
						if (uids.length() > 0) {
							uids += ("," + str2);
						} else {
							uids = str2;
						}
					}
				}
				// 部门
				String departIds = "";
				if (departmentIds == null) {
					departmentIds = "";
				}
				String[] depart = departmentIds.split(",");
				String[] backDepart = backDepartmentIds == null ? new String[0]
						: backDepartmentIds.split(",");
				for (String str2 : backDepart) {
					boolean ifContaion = false;
					for (String str1 : depart) {
						if (str2.equals(str1)) {// 有相同的id
							ifContaion = true;
						}
					}
					if (!ifContaion) {
						if (departIds.length() > 0) {
							departIds += ("," + str2);
						} else {
							departIds = str2;
						}
					}
				}

				// Everything picked is already a recipient, so no add request is sent.
				if (uids.length() == 0 && departIds.length() == 0) {
					SouYueToast.makeText(mContext, "没有选择新的抄送人和部门",
							Toast.LENGTH_SHORT).show();
					break;
				}
				addCopyList(uids, departIds);
				break;
			}
		}
	}

	@Override
	public void onTradeResponse(TradeVolleyModel response) {
		// Any status other than 200, for either request, shows the network-error view.
		if (response.getStatusCode() != 200) {
			if (loadingHelp != null) {
				loadingHelp.showNetError();
			}
			return;
		}
		HttpJsonResponse res = response.getResponse();
		JsonObject jsonObject = res.json;
		// Id 0 is the list request and id 1 the add request set in addCopyList; a reply with a
		// null JSON body is ignored.
		switch (response.getRequest().getmId()) {
		case 0:
			if (jsonObject != null) {
				handleBusiness(jsonObject.toString());
			}
			break;
		case 1:
			if (jsonObject != null) {
				addCopyListSuccess(jsonObject.toString());
			}
			break;
		}
	}
}
