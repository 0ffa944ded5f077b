/*
 * Lets a user search assignment tasks either by keyword or by an advanced filter set (publishers,
 * executors, a date range and any mix of four execution statuses), and shows paged results in a
 * pull-to-refresh list. Each search path sets the shared fields searchMode, pageNow and pullMode,
 * then calls getSearchList or getAdvancedSearchList. Those send a POST tagged with mId 1 or 2.
 * onTradeResponse routes the reply by that tag to the matching success parser, which replaces or
 * extends the data list depending on pullMode and hands it to the adapter. Up to ten recent
 * keywords are kept per user in shared preferences and shown as a history list under the search
 * field.
 */
package com.veldania.souyue.trade.oa.assignment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.net.HttpJsonResponse;
import com.veldania.souyue.net.volley.CVolleyRequest;
import com.veldania.souyue.trade.model.TradeVolleyModel;
import com.veldania.souyue.trade.net.CTradeHttp;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.oa.Logic;
import com.veldania.souyue.trade.oa.PopWindowUtil;
import com.veldania.souyue.trade.oa.approval.widgit.OATimeWidgit;
import com.veldania.souyue.trade.ui.CardLoadingHelper;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshBase;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshListView;
import com.veldania.souyue.trade.util.TradeSharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for nearly every control and as the response handler given to
 * CTradeHttp, so taps and server replies both read and write the same search-state fields below.
 */
public class AssignSearchActivity extends BaseActivity implements
		View.OnClickListener, CTradeHttp.ITradeVolleyResPonse {

	/**
	 * 搜索类 oa_assign_search_layout
	 */

	// 执行状态 0：待执行 1：待审批 2：已完成 3：已取消多选已逗号分隔
	private boolean implementation = false, approval_pending = false,
			competed = false, canceled = false;
	// 左边搜索图标
	private ImageView iv_assgin_search_search;
	// 搜索框输入
	private EditText autotv_assgin_search_input;
	// 切换普通搜索和复合搜索
	private LinearLayout ll_assign_ordinary_search, ll_assign_advanced_search;
	// 复合搜索view
	private ImageView iv_assgin_advanced_cancel, iv_assgin_advanced_search,iv_assgin_search_advanced;
	/**
	 * Tapping either row opens the contact picker. The chosen ids come back in onActivityResult
	 * with request code 1 for publishers and 2 for executors.
	 */
	private RelativeLayout rl_assign_search_username, rl_assign_search_executor;
	private TextView tv_assign_search_username, tv_assign_search_executor,
			tv_assign_search_start_time, tv_assign_search_end_time;
	/**
	 * Each status label toggles one of the four booleans above and swaps its background.
	 * getExecuteStatus later turns that set into the executeStatus request parameter.
	 */
	private TextView tv_assign_search_implementation,
			tv_assign_search_approval_pending, tv_assign_search_competed,
			tv_assign_search_canceled, tv_assign_search_reset,
			tv_assign_search_confirm;
	/**
	 * Used only as the target when hiding the keyboard on cancel; its text is never read or sent
	 * with any request.
	 */
	private EditText et_assgin_advanced_input;

	// 混合列表
	private PullToRefreshListView sign_search_listView;
	/**
	 * Receives the whole current result list plus the server time through setData after every
	 * successful reply.
	 */
	private AssignHomeAdapter adapter;
	private AQuery aQuery;

	
	/**
	 * 历史搜索
	 */
	// 历史搜索缓存
	private String SEARCHDATA = "searchData";
	// 搜索缓存
	private TradeSharedPreferences sharedPre;
	/**
	 * Read once in initData. It is appended to the preference key so each user keeps separate
	 * history, and it is sent as the user parameter of both requests.
	 */
	private String uid;
	// 历史搜索框
	private ListView lv_assign_search_history;
	private LinearLayout ll_search_history;
	private AssignSearchHistoryAdapter historyAdapter;
	/**
	 * Footer row holding the clear-history control. It is inflated once and added to the history
	 * list only while isHasFootView is false.
	 */
	private View footView;
	// 历史搜索列表是否已添加尾部view
	private boolean isHasFootView = false;

	// 左边时间开始标识 2：终止时间
	private int timeFlag = 1;

	/**
	 * Filter panel of the advanced search. It is hidden once an advanced search runs and shown
	 * again when the user reopens the filters.
	 */
	private LinearLayout ll_search_condition;

	/**
	 * Loading/error area driven by loadingHelp. It is shown for fresh searches (pullMode 0) and
	 * for retries, but not for pulls.
	 */
	private View loading;
	private CardLoadingHelper loadingHelp;

	/**
	 * Built with this activity as listener, so every reply lands in onTradeResponse.
	 */
	private CTradeHttp mVolleyHttp;
	// 时间控件
	private OATimeWidgit timeWidgit;
	// 搜索关键字
	private String queryterms = "";
	// 首页分页信息
	// 请求分页,第一页起,从1开始
	private int pageNow = 1;
	// 分页模式 0:默认 1:上拉 2:下拉
	private int pullMode = 0;
	// 开始时间
	private String startDate = "-1";
	// 结束时间
	private String endDate = "-1";
	// 发布人
	private String releases = "-1";
	// 执行人
	private String executors = "-1";
	// 执行状态
	private String executeStatus = "-1";

	/**
	 * Current results. First-page and pull-down loads replace it with a newly parsed list, pull-up
	 * loads append to it, and switching panels clears it.
	 */
	private List<AssignmentBean> data;
	/**
	 * Used only as a parser: getAssignmentBeanList turns the tasks array of a reply into beans.
	 */
	private AssignmentBean bean;
	// 搜索模式 1：普通搜索 2：高级搜索
	private int searchMode = 1;
	/**
	 * Shown when the latest result list is empty, and hidden whenever the user switches between
	 * panels.
	 */
	private ImageView iv_assign_search_no_data_img;
	//高级搜索时加载历史隐藏定义变量
	private int advanced_visible=1;

	@Override
	protected void onCreate(Bundle arg0) {
		// Order matters here. mVolleyHttp must exist before any search can fire, and initData
		// needs the views found by initView, such as the list that receives the adapter.
		super.onCreate(arg0);
		setContentView(R.layout.oa_assign_search_layout);
		mVolleyHttp=new CTradeHttp(mContext, this);//网络请求类
		initView();
		initData();
	}

	/**
	 * Finds all views and wires their listeners. The search field, history list and result list
	 * get inline listeners; the remaining controls route to onClick.
	 */
	private void initView() {
		View head = this.findViewById(R.id.sign_home_head);
		Logic.getInstance().initHeadView(head, "搜索",this);

		// 点击图标普通搜索和复合搜索切换
		iv_assgin_search_advanced = (ImageView) findView(R.id.iv_assgin_search_advanced);

		/**
		 * 搜索view
		 */

		// 搜索框输入
		autotv_assgin_search_input = (EditText) findView(R.id.autotv_assgin_search_input);
		autotv_assgin_search_input.setOnClickListener(this);
		loading = findViewById(R.id.load);

		// Gaining focus also refreshes the history list, alongside the click handler set just
		// above.
		autotv_assgin_search_input
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							isShowHistory();

						}

					}
				});

		/**
		 * 按回车键搜索
		 */
		autotv_assgin_search_input.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter runs the same steps as the search icon in onClick. A field holding only
				// spaces is not empty here, so its text is saved and sent as the keyword.
				if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					// 监听到输入完毕，隐藏输软键盘
					Logic.getInstance().hideSoftInput(mContext);
					queryterms = autotv_assgin_search_input.getText().toString();
					if (queryterms.equals("")) {
						Toast.makeText(mContext, "请输入关键字", Toast.LENGTH_LONG)
								.show();
					} else {
						// 保存历史搜索关键字
						saveSearchData(queryterms);
						lv_assign_search_history.setVisibility(View.GONE);
						// Keyword mode, first page, and pullMode 0. With these values
						// getSearchList shows the loading view and the success handler replaces
						// the list instead of appending.
						searchMode = 1;
						pageNow = 1;
						pullMode = 0;
						getSearchList();
					}
					// Consumes only the Enter key; any other key returns false and is handled by
					// the field as usual.
					return true;
				}
				return false;
			}
		});

		/** 普通搜索view 只有一个搜索框及搜索结果列表**/
		ll_assign_ordinary_search = (LinearLayout) findView(R.id.ll_assign_ordinary_search);

		/** 复合搜索view**/
		ll_assign_advanced_search = (LinearLayout) findView(R.id.ll_assign_advanced_search);
		iv_assgin_advanced_cancel = (ImageView) findView(R.id.iv_assgin_advanced_cancel);
		iv_assgin_advanced_search = (ImageView) findView(R.id.iv_assgin_advanced_search);
		rl_assign_search_username = (RelativeLayout) findView(R.id.rl_assign_search_username);
		tv_assign_search_username = (TextView) findView(R.id.tv_assign_search_username);
		tv_assign_search_executor = (TextView) findView(R.id.tv_assign_search_executor);
		rl_assign_search_executor = (RelativeLayout) findView(R.id.rl_assign_search_executor);
		tv_assign_search_start_time = (TextView) findView(R.id.tv_assign_search_start_time);
		tv_assign_search_end_time = (TextView) findView(R.id.tv_assign_search_end_time);
		// 执行状态
		tv_assign_search_implementation = (TextView) findView(R.id.tv_assign_search_implementation);
		tv_assign_search_approval_pending = (TextView) findView(R.id.tv_assign_search_approval_pending);
		tv_assign_search_competed = (TextView) findView(R.id.tv_assign_search_competed);
		tv_assign_search_canceled = (TextView) findView(R.id.tv_assign_search_canceled);
		// 重置和确定
		tv_assign_search_reset = (TextView) findView(R.id.tv_assign_search_reset);
		tv_assign_search_confirm = (TextView) findView(R.id.tv_assign_search_confirm);
		// 搜索图标和复合搜索输入框
		iv_assgin_search_search = (ImageView) findView(R.id.iv_assgin_search_search);
		et_assgin_advanced_input = (EditText) findView(R.id.et_assgin_advanced_input);

		// 历史搜索
		lv_assign_search_history = (ListView) findView(R.id.lv_assign_search_history);
		ll_search_condition=(LinearLayout)findView( R.id.ll_search_condition);
        iv_assign_search_no_data_img=(ImageView)findView(R.id.iv_assign_search_no_data_img);
		// 历史搜索尾部view
		footView = LayoutInflater.from(mContext).inflate(
				R.layout.oa_assign_search_history_foot_view, null);
		ll_search_history = (LinearLayout) footView
				.findViewById(R.id.ll_search_history);
		ll_search_history.setOnClickListener(this);
		// 历史搜索点击事件
		lv_assign_search_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Only copies the chosen keyword into the field. The search runs when the user
				// then presses Enter or the search icon, and both of those paths set pageNow to 1
				// themselves.
				pageNow = 1;
				String str = (String) arg0.getItemAtPosition(arg2);
				autotv_assgin_search_input.setText(str);
			}
		});

		/**
		 * 搜索结果
		 */
		sign_search_listView = (PullToRefreshListView) findView(R.id.sign_search_listView);
		sign_search_listView.setScrollingWhileRefreshingEnabled(false);

		// Only pulling from the end of the list is enabled, which loads the next page through
		// onPullUpToRefresh below.
		sign_search_listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		sign_search_listView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Reloads page 1 with pullMode 2, so no loading overlay appears and the
						// success handler replaces the list built from the response.
						pageNow = 1;
						pullMode = 2;
						data = null;
						if (searchMode == 1) {
							if (queryterms.equals("")) {
								Toast.makeText(mContext, "请输入关键字",
										Toast.LENGTH_LONG).show();
							} else {
								getSearchList();
							}
						} else {
							getAdvancedSearchList();
						}

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// Advances the page before requesting, and pullMode 1 makes the success
						// handler append. Example: after page 1 is shown, pulling up requests
						// pageNow 2 and adds its tasks after the existing rows.
						pageNow = pageNow + 1;
						pullMode = 1;
						if (searchMode == 1) {
							if (queryterms.equals("")) {
								Toast.makeText(mContext, "请输入关键字",
										Toast.LENGTH_LONG).show();
							} else {
								getSearchList();
							}
						} else {
							getAdvancedSearchList();
						}

					}

				});

		sign_search_listView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {

						// Opens the task detail with request code 0, so returning from it reloads
						// page 1 in onActivityResult.
						AssignmentBean aBean = (AssignmentBean) arg0
								.getItemAtPosition(arg2);
						startActivityForResult(
								new Intent(mContext, AssignDetailActivity.class)
										.putExtra("TASKID", aBean.taskId)
										.putExtra("BOTTOMTYPE",
												aBean.bottomType), 0);

					}
				});

		// All remaining controls share onClick, which tells them apart by view id.
		iv_assgin_search_advanced.setOnClickListener(this);
		iv_assgin_advanced_cancel.setOnClickListener(this);
		rl_assign_search_username.setOnClickListener(this);
		rl_assign_search_executor.setOnClickListener(this);
		tv_assign_search_implementation.setOnClickListener(this);
		tv_assign_search_approval_pending.setOnClickListener(this);
		tv_assign_search_competed.setOnClickListener(this);
		tv_assign_search_canceled.setOnClickListener(this);
		tv_assign_search_reset.setOnClickListener(this);
		tv_assign_search_confirm.setOnClickListener(this);
		tv_assign_search_start_time.setOnClickListener(this);
		tv_assign_search_end_time.setOnClickListener(this);
		iv_assgin_search_search.setOnClickListener(this);
	}

	private void initData() {
		// uid must be read before any history lookup, because every preference key is SEARCHDATA +
		// uid and isShowHistory below depends on it.
		uid = Logic.getInstance().userCompanyExist().uid;
		data = new ArrayList<AssignmentBean>();
		adapter = new AssignHomeAdapter(mContext);
		sign_search_listView.setAdapter(adapter);

		bean = new AssignmentBean();
		sharedPre = TradeSharedPreferences.getInstance();
		// 初始化时间
		timeWidgit = new OATimeWidgit(mContext, new PopWindowUtil.PopCallBack() {

			@Override
			public void callBack(Object arg) {

				// timeFlag, set by whichever date label was tapped, decides which side receives
				// the picked value. Only the first 10 characters are kept, and dateDistance parses
				// them with the yyyy-MM-dd pattern.
				if (timeFlag == 1) {
					tv_assign_search_start_time.setText(((String) arg)
							.substring(0, 10));
					startDate = ((String) arg).substring(0, 10);
				} else {
					tv_assign_search_end_time.setText(((String) arg).substring(
							0, 10));
					endDate = ((String) arg).substring(0, 10);
					// The order check runs only when an end date is picked.
					dateDistance();
				}

			}
		});
		timeWidgit.initYearMonthDay(mContext,
				System.currentTimeMillis());

		aQuery = new AQuery(mContext);

		// 历史搜索
		historyAdapter = new AssignSearchHistoryAdapter(mContext);
		// Runs before setAdapter, so a footer added here is already in place when the adapter is
		// attached.
		isShowHistory();

		lv_assign_search_history.setAdapter(historyAdapter);

		Logic.getInstance().initSearch(true);

		loadingHelp = new CardLoadingHelper(mContext, loading, false);
		loadingHelp.setProgressBarClickListener(new CardLoadingHelper.ProgressBarClickListener() {

			@Override
			public void clickRefresh() {
				// Retrying from the error view repeats the search of the mode in use.
				loading.setVisibility(View.VISIBLE);
				// 显示载入动画
				loadingHelp.showLoading();
				// A retry keeps the current pageNow and pullMode, so after a failed pull-up the
				// same page is requested again and appended on success.
				if (searchMode == 1) {
					getSearchList();
				} else {
					getAdvancedSearchList();
				}

			}
		});

	}

	/**
	 * 显示历史搜索
	 */

	private void isShowHistory() {
		// Reads the stored keywords fresh on every call and shows the list only when at least one
		// exists. The footer is added once and tracked by isHasFootView.
		List<String> list = getCacheData();
		if (list != null && list.size() > 0) {
			lv_assign_search_history.setVisibility(View.VISIBLE);
			if (!isHasFootView) {
				lv_assign_search_history.addFooterView(footView);
				isHasFootView = true;
			}
			historyAdapter.setData(list);

		} else {
			// With no history, the footer is removed and the list's visibility is left unchanged.
			lv_assign_search_history.removeFooterView(footView);

		}
	}

	/**
	 * 返回历史缓存
	 * 
	 * @return
	 */
	private List<String> getCacheData() {
		// 查找缓存
		String str = sharedPre.getString(SEARCHDATA + uid, "");
		// The stored value is keywords joined by '|', newest first. An empty string is handled
		// separately because splitting it would yield one empty keyword instead of none.
		List<String> list = new ArrayList<String>();
		if (str.length() == 0) {
			list = new ArrayList<String>();
		} else {
			String[] data = str.split("\\|");
			for (String str1 : data) {
				list.add(str1);
			}
		}
		return list;
	}

	/**
	 * 保存历史缓存
	 * 
	 * @param keyWord
	 */
	public void saveSearchData(String keyWord) {
		// Moves the keyword to the front, drops any earlier copy of it, and keeps at most 10
		// entries.
		String str = sharedPre.getString(SEARCHDATA + uid, "");
		if (str.length() == 0) {
			sharedPre.putString(SEARCHDATA + uid, keyWord);
		} else {
			List<String> list = new ArrayList<String>();
			String[] data = str.split("\\|");
			for (String str1 : data) {
				// Skipping an equal entry prevents duplicates. Example: stored "b|a", saving "a"
				// gives the list [b], then [a, b] after the insert at the front, which is stored
				// as "a|b".
				if (!str1.equals(keyWord)) {
					list.add(str1);
				}
			}
			list.add(0, keyWord);
			String cacheKeyWords = "";
			int size = list.size();
			// Caps the stored history; with 10 entries already stored, saving a new keyword drops
			// the oldest one at the end.
			if (size > 10) {
				size = 10;
			}
			for (int i = 0; i < size; i++) {
				if (cacheKeyWords.length() == 0) {
					cacheKeyWords = list.get(i);
				} else {
					cacheKeyWords += "|" + list.get(i);
				}
			}
			sharedPre.putString(SEARCHDATA + uid, cacheKeyWords);
		}
	}

	/**
	 * 判断结束时间大于开始时间
	 */
	private void dateDistance() {
		// A start later than the end makes l positive, which clears the end label and resets
		// endDate to -1; equal dates give 0 and are kept. If no start date has been picked,
		// startDate is still "-1", parsing throws, and the end date stays.
		SimpleDateFormat si = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date start = si.parse(startDate);
			Date end = si.parse(endDate);
			long l = start.getTime() - end.getTime();
			Log.e("test", "timeLong" + l);
			if (l > 0) {
				Toast.makeText(mContext, "后面日期应大于前面日期",
						Toast.LENGTH_LONG).show();
				tv_assign_search_end_time.setText("");
				endDate = "-1";
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {

		// 点击清除历史搜索记录
		case R.id.ll_search_history: {

			// Clears this user's history both in storage and in the adapter. Resetting
			// isHasFootView lets isShowHistory add the footer again once new keywords exist.
			lv_assign_search_history.removeFooterView(footView);
			sharedPre.putString(SEARCHDATA + uid, "");
			historyAdapter.setData(new ArrayList<String>());
			isHasFootView = false;
		}

			break;
		// 点击复合搜索
		case R.id.iv_assgin_search_advanced: {
			hideInputMode(autotv_assgin_search_input);
			//点击复合搜索时清除列表数据
		    ll_assign_ordinary_search.setVisibility(View.GONE);
			// The filter panel is shown explicitly because a finished advanced search hides
			// ll_search_condition.
			ll_assign_advanced_search.setVisibility(View.VISIBLE);
			ll_search_condition.setVisibility(View.VISIBLE);
			//点击复合搜索时将空数据提示隐藏
			iv_assign_search_no_data_img.setVisibility(View.GONE);
			data.clear();
			adapter.notifyDataSetChanged();
		}
			break;
		// 查找缓存搜索数据
		case R.id.autotv_assgin_search_input: {
			isShowHistory();
		}
			break;

		/**
		 * 普通搜索点击事件
		 */
		case R.id.iv_assgin_search_search: {

			// 监听到输入完毕，隐藏输软键盘
			Logic.getInstance().hideSoftInput(mContext);
			queryterms = autotv_assgin_search_input.getText().toString();
			if (queryterms.equals("")) {
				Toast.makeText(mContext, "请输入关键字", Toast.LENGTH_LONG).show();
			} else {
				// 保存历史搜索关键字
				saveSearchData(queryterms);
				lv_assign_search_history.setVisibility(View.GONE);
				searchMode = 1;
				pageNow = 1;
				pullMode = 0;
				getSearchList();
			}

		}
			break;
		/**
		 * 取消复合搜索点击事件
		 */
		case R.id.iv_assgin_advanced_cancel: {
			// advanced_visible is 2 after an advanced search has run. In that case cancel reopens
			// the filters instead of the keyword view and sets the flag back to 1, so a second
			// cancel returns to the keyword view.
			if(advanced_visible==2){
				ll_assign_ordinary_search.setVisibility(View.GONE);
				ll_assign_advanced_search.setVisibility(View.VISIBLE);
				ll_search_condition.setVisibility(View.VISIBLE);
				advanced_visible=1;
			}else{
				ll_assign_ordinary_search.setVisibility(View.VISIBLE);
				ll_assign_advanced_search.setVisibility(View.GONE);
			}
			hideInputMode(et_assgin_advanced_input);
			//点击取消复合搜索时将空数据提示隐藏
			iv_assign_search_no_data_img.setVisibility(View.GONE);
			data.clear();
			adapter.notifyDataSetChanged();
		}
			break;
		/**
		 * 复合搜索点击事件
		 */
		case R.id.iv_assgin_advanced_search: {

			searchMode = 2;
			lv_assign_search_history.setVisibility(View.GONE);
			ll_search_condition.setVisibility(View.GONE);
			advanced_visible=2;
			pageNow = 1;
			pullMode = 0;
			getAdvancedSearchList();
			ll_assign_ordinary_search.setVisibility(View.VISIBLE);
			ll_assign_advanced_search.setVisibility(View.GONE);
			autotv_assgin_search_input.setText("");
		}
			break;

		// 点击发布人
		case R.id.rl_assign_search_username: {
			// Sends the current publisher ids, or -1 when none are chosen, as UIDS; the result
			// comes back with request code 1.
			startActivityForResult(new Intent(mContext,
					AssignContactsActivity.class)
					.putExtra("UIDS", releases), 1);
		}
			break;
		// 点击执行人
		case R.id.rl_assign_search_executor: {
			startActivityForResult(new Intent(mContext,
					AssignContactsActivity.class).putExtra("UIDS", executors), 2);
		}
			break;

		// 点击截止时间
		case R.id.tv_assign_search_end_time: {
			// timeFlag tells the shared picker callback in initData to fill the end label and
			// endDate; the start case below sets 1 for the start side.
			timeFlag = 2;
			timeWidgit.setAnimationStyle(R.style.pop_style_oa);
			timeWidgit.showAtLocation(findViewById(R.id.sign_home_head), Gravity.BOTTOM, 0, 0);

		}
			break;
		// 点击开始时间
		case R.id.tv_assign_search_start_time: {
			timeFlag = 1;
			timeWidgit.setAnimationStyle(R.style.pop_style_oa);
			timeWidgit.showAtLocation(findViewById(R.id.sign_home_head), Gravity.BOTTOM, 0, 0);

		}
			break;
		/**
		 * 状态集合点击改变背景色
		 */
		case R.id.tv_assign_search_implementation: {
			// Each status toggle flips its flag and background. Nothing is sent until the user
			// confirms an advanced search.
			if (implementation) {
				implementation = false;
				tv_assign_search_implementation
						.setBackgroundResource(R.drawable.oa_assign_search_status_selected_normal_bg);
			} else {
				implementation = true;
				tv_assign_search_implementation
						.setBackgroundResource(R.drawable.oa_assign_search_status_selected_bg);
			}
		}
			break;
		case R.id.tv_assign_search_approval_pending: {
			if (approval_pending) {
				approval_pending = false;
				tv_assign_search_approval_pending
						.setBackgroundResource(R.drawable.oa_assign_search_status_selected_normal_bg);
			} else {
				approval_pending = true;
				tv_assign_search_approval_pending
						.setBackgroundResource(R.drawable.oa_assign_search_status_selected_bg);
			}
		}
			break;
		case R.id.tv_assign_search_competed: {
			if (competed) {
				competed = false;
				tv_assign_search_competed
						.setBackgroundResource(R.drawable.oa_assign_search_status_selected_normal_bg);
			} else {
				competed = true;
				tv_assign_search_competed
						.setBackgroundResource(R.drawable.oa_assign_search_status_selected_bg);
			}
		}
			break;
		case R.id.tv_assign_search_canceled: {
			if (canceled) {
				canceled = false;
				tv_assign_search_canceled
						.setBackgroundResource(R.drawable.oa_assign_search_status_selected_normal_bg);
			} else {
				canceled = true;
				tv_assign_search_canceled
						.setBackgroundResource(R.drawable.oa_assign_search_status_selected_bg);
			}
		}
			break;
		/**
		 * 重置和确定
		 */
		case R.id.tv_assign_search_reset: {
			// Clears only the filters. The result list and the current search mode stay as they
			// are.
			resetScreenData();
		}
			break;
		case R.id.tv_assign_search_confirm: {
            // Runs an advanced search from page 1 with pullMode 0 and shows the results in the
            // ordinary panel. advanced_visible 2 makes the cancel icon reopen the filters. The
            // keyword is not part of advanced requests, so emptying the field afterwards does not
            // affect the request.
            searchMode=2;
            advanced_visible=2;
            lv_assign_search_history.setVisibility(View.GONE);
			ll_search_condition.setVisibility(View.GONE);
			pageNow = 1;
			pullMode = 0;
			ll_assign_ordinary_search.setVisibility(View.VISIBLE);
			ll_assign_advanced_search.setVisibility(View.GONE);
			getAdvancedSearchList();
			autotv_assgin_search_input.setText("");
		}
			break;

		default:
			break;
		}

	}

	/**
	 * 重置筛选状态
	 */
	private void resetScreenData() {
		// Restores every filter to its unset state: blank labels, toggles off, and -1 for ids and
		// dates, which is the value requests send for an unused filter. executeStatus is not reset
		// here because getExecuteStatus rebuilds it from the toggles before each advanced request.
		tv_assign_search_username.setText("");
		tv_assign_search_executor.setText("");
		tv_assign_search_start_time.setText("");
		tv_assign_search_end_time.setText("");

		implementation = false;
		tv_assign_search_implementation
				.setBackgroundResource(R.drawable.oa_assign_search_status_selected_normal_bg);
		approval_pending = false;
		tv_assign_search_approval_pending
				.setBackgroundResource(R.drawable.oa_assign_search_status_selected_normal_bg);
		competed = false;
		tv_assign_search_competed
				.setBackgroundResource(R.drawable.oa_assign_search_status_selected_normal_bg);
		canceled = false;
		tv_assign_search_canceled
				.setBackgroundResource(R.drawable.oa_assign_search_status_selected_normal_bg);

		releases = "-1";
		executors = "-1";
		startDate = "-1";
		endDate = "-1";

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0: {
			// Back from a task detail: reloads page 1 of the current mode without the overlay and
			// replaces the list, so the rows match the server again.
			pageNow = 1;
			pullMode = 2;
			if (searchMode == 1) {
				if (queryterms.equals("")) {
					Toast.makeText(mContext, "请输入关键字", Toast.LENGTH_LONG).show();
				} else {
					getSearchList();
				}
			} else {
				getAdvancedSearchList();
			}

		}
			break;
		// 发布人
		case 1: {
			// A null intent leaves the current publishers unchanged. resultCode is not checked, so
			// any returned intent is applied.
			if (data == null)
				break;
			String names = data.getStringExtra("NAMES");
			String uids = data.getStringExtra("UID");
			data.getStringExtra("DEPARTID");
			tv_assign_search_username.setText(names);
			// uids为空时使用-1
			if (uids.equals("")) {
				releases = "-1";
			} else {
				releases = uids;
			}
		}
			break;
		// 执行人
		case 2: {
			// Same handling as the publisher case, applied to the executor label and executors.
			if (data == null)
				break;
			String names = data.getStringExtra("NAMES");
			String uids = data.getStringExtra("UID");
			data.getStringExtra("DEPARTID");
			tv_assign_search_executor.setText(names);
			// uids为空时使用-1
			if (uids.equals("")) {
				executors = "-1";
			} else {
				executors = uids;
			}
		}
			break;

		default:
			break;
		}
	}
	
	/**---------------------------------------------------------------业务请求开始---------------------------------------------------------------**/
	// 获取普通搜索接口

	private void getSearchList() {
		// Shows the overlay only for a fresh search (pullMode 0); pulls and reloads rely on the
		// list's own refresh indicator.
		if (pullMode == 0) {
			loading.setVisibility(View.VISIBLE);
			// 显示载入动画
			loadingHelp.showLoading();
		}
		CVolleyRequest request = new CVolleyRequest();
		request.addParams("queryterms", queryterms);
		request.addParams("pageNow", pageNow + "");
		request.addParams("userId", uid + "");
		request.setmMethod(1);
		request.setUrl(TradeUrlConfig.ASSIGN_SEARCH_LIST);
		// mId 1 tags the request so onTradeResponse routes the reply to getSearchListSuccess.
		request.setmId(1);
		mVolleyHttp.sendPostRequest(request, this);
	}

/**
 * Parses a reply whose state must be the string "200". data.serverTime, data.hasRead (with
 * executing and waitingProcess) and data.tasks are all required, and a missing one throws
 * JSONException, which shows the network error view.
 */
public void getSearchListSuccess(String json) {
	try {
		
		String state = null;
	    String msg = null;
		JSONObject obj = new JSONObject(json);
	     state = obj.getString("state");
	     msg = obj.getString("msg");
		if (state.equals("200")) {
			JSONObject jsonObj = obj.getJSONObject("data");
			String serverTime = jsonObj.getString("serverTime");
			// 已读任务信息
			JSONObject hasRead = jsonObj.getJSONObject("hasRead");
			hasRead.getString("executing");
			hasRead.getString("waitingProcess");
			JSONArray jsonArray = jsonObj.getJSONArray("tasks");

			// Pull-up (mode 1) appends the new page; modes 0 and 2 replace the list with just the
			// parsed page.
			if (pullMode == 1) {
				data.addAll(bean.getAssignmentBeanList(jsonArray));
			} else {
				data = null;
				data = bean.getAssignmentBeanList(jsonArray);
			}
			adapter.setData(data,serverTime);
			//刷新完毕数据后调用loadingHelp.goneLoading();隐藏加载页面
			if(loadingHelp!=null){
				loadingHelp.goneLoading();
				loading.setVisibility(View.GONE);
			}
			// An empty list shows the no-data image. After a pull-up that returns no tasks, the
			// image stays hidden as long as earlier rows remain.
			if(data.size()==0){
				iv_assign_search_no_data_img.setVisibility(View.VISIBLE);
			}else{
				iv_assign_search_no_data_img.setVisibility(View.GONE);
			}

		}else{
			//刷新完毕数据后调用loadingHelp.goneLoading();隐藏加载页面
			if(loadingHelp!=null){
				loadingHelp.goneLoading();
				loading.setVisibility(View.GONE);
			}
			// The server rejected the search: the overlay is hidden, msg is shown, and the earlier
			// rows stay in the list.
			Toast.makeText(mContext, msg + "", Toast.LENGTH_LONG).show();
			
		}
		
	} catch (JSONException e) {
		e.printStackTrace();
		// Malformed or incomplete JSON switches the loading area to its error view, whose retry
		// repeats the search.
		if(loadingHelp!=null){
			loadingHelp.showNetError();
		}
	}
}
		

	// 0：待执行 1：待审批 2：已完成 3：已取消多选已逗号分隔
	private void getExecuteStatus() {
		// Builds a comma-separated list of the chosen status codes in the fixed order 0,1,2,3, or
		// -1 when none is chosen. Example: approval pending and canceled gives "1,3", and all four
		// give "0,1,2,3".
		executeStatus = "";
		if (implementation) {
			executeStatus += "0";
		}
		if (approval_pending) {
			if (executeStatus.length() > 0) {
				executeStatus += ",";
			}
			executeStatus += "1";
		}
		if (competed) {
			if (executeStatus.length() > 0) {
				executeStatus += ",";
			}
			executeStatus += "2";
		}
		if (canceled) {
			if (executeStatus.length() > 0) {
				executeStatus += ",";
			}
			executeStatus += "3";
		}
		if (executeStatus.length() == 0) {
			executeStatus = "-1";
		}
	}

	// 复合搜索
	private void getAdvancedSearchList() {
		// Sends every filter on each request, with unset ones as -1. The keyword field is not
		// included, so advanced results ignore it.
		if (pullMode == 0) {
			loading.setVisibility(View.VISIBLE);
			// 显示载入动画
			loadingHelp.showLoading();
		}
		CVolleyRequest request = new CVolleyRequest();
		request.addParams("pageNow", pageNow + "");
		request.addParams("userid", uid + "");
		request.addParams("releases", releases);
		// Must run before executeStatus is added, since the field only reflects the current
		// toggles after this call.
		getExecuteStatus();
		request.addParams("executeStatus", executeStatus);
		request.addParams("startTime", startDate);
		request.addParams("endTime", endDate);
		request.addParams("executors", executors);
		request.setmMethod(1);
		request.setUrl(TradeUrlConfig.ASSIGN_ADVANCED_SEARCH_LIST);
		// mId 2 routes the reply to getAdvancedSearchListSuccess.
		request.setmId(2);
		mVolleyHttp.sendPostRequest(request, this);

	}

	// 复合搜索
public void getAdvancedSearchListSuccess(String json) {

	// Uses the same required fields and the same paging rules as getSearchListSuccess; only the
	// order of hiding the overlay and feeding the adapter differs.
	try {
		
		String state = null;
	    String msg = null;
		JSONObject obj = new JSONObject(json);
	     state = obj.getString("state");
	     msg = obj.getString("msg");
		if (state.equals("200")) {
			JSONObject jsonObj = obj.getJSONObject("data");
			String serverTime = jsonObj.getString("serverTime");
			// 已读任务信息
			JSONObject hasRead = jsonObj.getJSONObject("hasRead");
			hasRead.getString("executing");
			hasRead.getString("waitingProcess");
			JSONArray jsonArray = jsonObj.getJSONArray("tasks");

			if (pullMode == 1) {
				data.addAll(bean.getAssignmentBeanList(jsonArray));
			} else {
				data = null;
				data = bean.getAssignmentBeanList(jsonArray);
			}
			//刷新完毕数据后调用loadingHelp.goneLoading();隐藏加载页面
			if(loadingHelp!=null){
				loadingHelp.goneLoading();
				loading.setVisibility(View.GONE);
			}
			adapter.setData(data,serverTime);
			if(data.size()==0){
				iv_assign_search_no_data_img.setVisibility(View.VISIBLE);
			}else{
				iv_assign_search_no_data_img.setVisibility(View.GONE);
			}

		}else{
			if(loadingHelp!=null){
				loadingHelp.goneLoading();
				loading.setVisibility(View.GONE);
			}
			Toast.makeText(mContext, msg + "", Toast.LENGTH_LONG).show();
		}
		
	} catch (JSONException e) {
		e.printStackTrace();
		if(loadingHelp!=null){
			loadingHelp.showNetError();
		}
	}
	
}
	
	/**
	 * 隐藏软键盘
	 * 
	 * @param view
	 */
	private void hideInputMode(View view) {

		// The view must be attached to a window, because hideSoftInputFromWindow takes its window
		// token.
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		inputMethodManager
				.showSoftInput(view, InputMethodManager.SHOW_FORCED);

		// 去掉下面这行代码，软键盘不会消失
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

	}
	
	/**---------------------------------------------------------------业务请求结束---------------------------------------------------------------**/
		/**---------------------------------------------------------------volley回调开始---------------------------------------------------------------**/
		@Override
		public void onTradeResponse(TradeVolleyModel model) {
			// Stops the pull indicator first, whatever the outcome, so a failed page load does not
			// leave the list refreshing. A non-200 HTTP status shows a toast and the error view
			// without parsing anything.
			sign_search_listView.onRefreshComplete();
			if (model.getStatusCode() != 200) {
				Toast.makeText(mContext, "服务器请求失败!", Toast.LENGTH_LONG).show();
				if(loadingHelp!=null){
					loadingHelp.showNetError();
				}
			} else {

				CVolleyRequest request = model.getRequest();
				HttpJsonResponse response = model.getResponse();
				// Any mId other than 1 is treated as an advanced search reply.
				if (request.getmId() == 1) {
					// 普通搜索结果
					getSearchListSuccess(response.json.toString());

				} else {
					// 复合搜索结果
					getAdvancedSearchListSuccess(response.json.toString());

				}
			}

		}

		/**---------------------------------------------------------------volley回调结束---------------------------------------------------------------**/

}
