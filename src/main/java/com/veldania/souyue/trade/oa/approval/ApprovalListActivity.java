/*
 * Shows the current user's approval applications in a pull-to-refresh list, filtered by one of
 * five status tabs, and offers a popup to start a new application. onCreate reads the enterprise
 * user from shared preferences to pick the starting tab and any error background, and onStart
 * loads page 1 each time the screen becomes visible. loadData requests a page through
 * AQueryHelper; loadDataCallback parses the reply, converts each entry with chackApprovalBean and
 * hands the result to the adapter. currentPage, isUp and currUrl are the state those two methods
 * share. Tapping a row opens OAApprovalApplyActivity read-only, while picking a type in the popup
 * opens it for editing.
 */
package com.veldania.souyue.trade.oa.approval;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.ent.util.ToastUtil;
import com.veldania.souyue.trade.model.UserEnterpriseInfo;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.oa.PopWindowUtil;
import com.veldania.souyue.trade.ui.CardLoadingHelper;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshBase;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshListView;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.trade.util.TradeSharedPreferences;
import com.veldania.souyue.trade.util.TradeStringUtil;
import com.veldania.souyue.utils.NetWorkUtils;
import com.veldania.souyue.utils.SYUserManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 审批列表activity
 *
 */
public class ApprovalListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2,
        AdapterView.OnItemClickListener, View.OnClickListener {
    public static final String TAG = "ApprovalListActivity";

    /**
     * These values are sent as apply_status in the list request and matched in selectTypeColor to
     * highlight a tab.
     */
    public static final int APPLY_STATUS_DSP = 1; // 待审批
    public static final int APPLY_STATUS_YSP = 2; // 已审批
    public static final int APPLY_STATUS_ZHW = 3; // 知会我
    public static final int APPLY_STATUS_DCL = 4; // 待处理
    public static final int APPLY_STATUS_YCL = 5; // 已处理

    private int type_position = -1;
    private PullToRefreshListView pullListView;
    private ApprovalListAdapter adapter;
    /**
     * Holds only the most recently loaded page; every successful non-empty response clears and
     * refills it.
     */
    public List<ApprovalBean> approvalList = new ArrayList<ApprovalBean>();
    /**
     * 1-based page number; pull-up increments it, and an empty pull-up response rolls it back.
     */
    private int currentPage = 1;
    private PopWindowUtil popWindowUtil;
    private AQuery aQuery;
    private ApprovalPopAdapter popAdapter;
    private CardLoadingHelper loadingHelp;

    /**
     * The current status tab, one of the APPLY_STATUS values, sent with every request.
     */
    private int approval_type = 0;// 审批类型
    /**
     * True when the next response should replace the list (first page), false when it comes from a
     * pull-up for more.
     */
    private boolean isUp = true;
    /**
     * Parsed from user.uahority; values 1 and 3 limit the tabs to the approval ones.
     */
    private int userType = 0;// 用户类型
    private UserEnterpriseInfo user;// 企业实体

    /**
     * The request URL without its page part, used by loadDataCallback to drop responses for a tab
     * the user has since left.
     */
    String currUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.approval_pulllist);
        aQuery = new AQuery(this);
        // 通过sharepreferance获取企业用户信息
        user = userCompanyExist();
        // 用户关键字
        String otherKeyword = getIntent().getStringExtra("keyword");
        // userCompanyExist returns a non-null object here, so the check that matters is a missing
        // or empty uahority, which shows the error4 background.
        if (user != null && user.uahority != null && !"".equals(user.uahority)) {
            String keyword = user.keyword;
            // Both sides are uppercased only when both exist, which makes the contains test below
            // case-insensitive; e.g. intent keyword "abc-1" and company keyword "ABC" become
            // "ABC-1" and "ABC", which match.
            if (otherKeyword != null && keyword != null) {
                otherKeyword = otherKeyword.toUpperCase();
                keyword = keyword.toUpperCase();
            }
            userType = Integer.parseInt(user.uahority);
            // The error2 background appears when the keyword passed in the intent doesn't contain
            // the user's own keyword, or the user's company has none.
            if (otherKeyword != null && (keyword == null || !otherKeyword.contains(keyword))) {
                showErrorBg(R.drawable.trade_card_error2);
            }
        } else {
            showErrorBg(R.drawable.trade_card_error4);
        }

        // 添加loading
        final View loading = findViewById(R.id.load);
        // The loading view may be absent from the layout, hence the null check; tapping its
        // refresh retries the current page and tab.
        if (loading != null) {
            loadingHelp = new CardLoadingHelper(this, loading, false);
            loadingHelp.setProgressBarClickListener(new CardLoadingHelper.ProgressBarClickListener() {
                @Override
                public void clickRefresh() {
                    loadData(currentPage, approval_type);
                }
            });
        }

        // 初始化pullToRefresh
        initPullView();

        // This only sets the starting tab; the first request is made by onStart, which runs after
        // onCreate.
        if (userType == 1 || userType == 3) {
            showEmpApprovalType();
            approval_type = 1;
        } else {
            approval_type = 4;
        }

    }

    @Override
    protected void onResume() {
        // Resets the shared static flag in PopWindowUtil before every resume.
        PopWindowUtil.UPLOADINFO = false;
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads from page 1 each time the activity becomes visible, so returning from
        // OAApprovalApplyActivity shows fresh data.
        currentPage = 1;
        isUp = true;
        selectTypeColor(approval_type);
        loadData(currentPage, approval_type);
    }

    /**
     * Replaces the screen with the given error image and hides the title bar and add button, so no
     * list actions are offered.
     */
    private void showErrorBg(int resource) {
        findViewById(R.id.approval_default_bg).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.trade_card_error)).setImageDrawable(getResources().getDrawable(resource));
        findViewById(R.id.approval_title_bar).setVisibility(View.GONE);
        findViewById(R.id.approval_title_right_add_btn).setVisibility(View.GONE);
    }

    private void initPullView() {
        pullListView = (PullToRefreshListView) findViewById(R.id.pull_list);
        // Mode BOTH enables pull-down (reload page 1) and pull-up (next page); scrolling is
        // blocked while a load is in progress.
        pullListView.setScrollingWhileRefreshingEnabled(false);
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new ApprovalListAdapter(ApprovalListActivity.this);
        // The adapter receives the same approvalList instance that loadDataCallback later refills.
        adapter.setData(approvalList);
        pullListView.setAdapter(adapter);
        pullListView.setOnItemClickListener(this);
        pullListView.setOnRefreshListener(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        currentPage = 1;
        isUp = true;
        loadData(currentPage, approval_type);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        currentPage++;
        isUp = false;
        loadData(currentPage, approval_type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 10, the first bean in the returned "selectBean" list is the chosen
        // person and "item" is the application; both must be present before anything is sent.
        if (resultCode == RESULT_OK && requestCode == 10) {// 通知
            ArrayList<ApprovalBean> notifyList = null;
            Bundle bundle = data.getBundleExtra("bundle");
            if (bundle != null)
                notifyList = (ArrayList<ApprovalBean>) bundle.getSerializable("selectBean");
            ApprovalBean appBean = (ApprovalBean) data.getSerializableExtra("item");
            if (notifyList != null && notifyList.size() > 0 && appBean != null) {
                ApprovalBean bean = notifyList.get(0);
                String uname = bean.uname;
                String synumber = bean.synumber;

                PopWindowUtil win = new PopWindowUtil(ApprovalListActivity.this);
                // Passes the application id, the current user name and the chosen person's
                // synumber and uname to PopWindowUtil.loadProcessApplyData.
                win.loadProcessApplyData(appBean.id, SYUserManager.getInstance().getUserName(), bean.synumber, bean.uname, "3", "");
            }
        }
    }

    /**
     * Returns the enterprise info stored as JSON under the user-specific "enterprise" key, or a
     * fresh empty UserEnterpriseInfo when nothing is stored.
     */
    private UserEnterpriseInfo userCompanyExist() {
        String enterpriseInfo = TradeSharedPreferences.getInstance().getString(
                TradeStringUtil.getStringWithUserName("enterprise"), "");
        UserEnterpriseInfo info = new UserEnterpriseInfo();
        if (!TextUtils.isEmpty(enterpriseInfo)) {
            Gson gson = new Gson();
            info = gson.fromJson(enterpriseInfo, UserEnterpriseInfo.class);
        }
        return info;
    }

    /**
     * Converts each JSON object into a bean and fills its display fields; a JSONException stops
     * the loop and returns the beans parsed up to that point.
     */
    public List<ApprovalBean> getJsonData(JSONArray array) {
        List<ApprovalBean> lists = new ArrayList<ApprovalBean>();
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonData = array.getJSONObject(i);
                ApprovalBean vo = ApprovalBean.newInstanceWithStr(jsonData);
                lists.add(chackApprovalBean(vo));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lists;
    }

    /**
     * 获取审批列表
     */
    public void loadData(int page, int state) {
        // When offline, shows the network error and ends the refresh animation so the pull view is
        // not left spinning.
        if (!NetWorkUtils.isNetworkAvailable()) {
            if (loadingHelp != null)
                loadingHelp.showNetError();
            pullListView.onRefreshComplete();
        } else {
            loadingHelp.showLoading();
            String url;
            String syname = SYUserManager.getInstance().getUserName();
            // E.g. status 1 and page 2 give "...?synumber=name&apply_status=1&page=2", and currUrl
            // keeps everything before "&page".
            url = TradeUrlConfig.APPROVAL_GETAPPLY_URL + "?synumber=" + syname + "&apply_status=" + state + "&page="
                    + page;
            currUrl = url.split("&page")[0];
            // The callback is named by a string, so loadDataCallback must keep its name and its
            // (String, File, AjaxStatus) signature.
            AQueryHelper.loadOrHistoryData(aQuery, url, this, "loadDataCallback", true);
        }
    }

    public void loadDataCallback(String url, File cacheFile, AjaxStatus status) {
        // Any status other than 200 is treated as a network error.
        if (status.getCode() != 200) {
            if (loadingHelp != null)
                loadingHelp.showNetError();
            pullListView.onRefreshComplete();
        } else {
            if (loadingHelp != null)
                loadingHelp.goneLoading();

            // A response whose URL lacks currUrl belongs to a tab no longer selected and is
            // ignored, e.g. a late apply_status=1 reply after switching to apply_status=2.
            if (url.contains(currUrl)) {
                String info = TradeFileUtils.readDataFromFile(cacheFile);
                if (info != null) {
                    List<ApprovalBean> typeList = null;
                    try {
                        JSONObject obj = new JSONObject(info);
                        if (obj != null) {
                            JSONArray array = obj.getJSONArray("data");
                            // A missing "data" key throws and is caught, and an empty array is
                            // skipped; either way typeList stays null and the no-data branch runs.
                            if (array != null && array.length() > 0)
                                typeList = getJsonData(array);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (typeList != null && typeList.size() > 0) {
                        // A first-page load clears the adapter before the new page is set; pull-up
                        // loads skip the clear.
                        if (isUp)
                            adapter.clearData();
                        approvalList.clear();
                        approvalList.addAll(typeList);
                        // User type, user and current tab are passed along so the adapter has them
                        // when binding rows.
                        adapter.setUserType(userType);
                        adapter.setUser(user);
                        adapter.setApply_status(approval_type);
                        adapter.setData(approvalList);
                    } else {
                        // An empty first page clears the list and shows the no-data view. An empty
                        // later page undoes the page increment, so the next pull-up asks for the
                        // same page again, and reports that everything is loaded.
                        if (isUp) {
                            adapter.clearData();
                            adapter.notifyDataSetChanged();
                            if (loadingHelp != null)
                                loadingHelp.showNoData();
                        } else {
                            currentPage--;
                            ToastUtil.show(this, "已加载全部");
                        }
                    }
                    pullListView.onRefreshComplete();
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Strips "单" from the title, e.g. "加班申请单" becomes "加班申请", then prefixes the applicant to
        // give "username的加班申请" before it is shortened.
        ApprovalBean item = (ApprovalBean) adapterView.getItemAtPosition(position);
        item.txt1 = item.txt1.contains("单")?item.txt1.replace("单", ""):item.txt1;
        item.txt1 = checkTitleLength(item.username + "的" + item.txt1);
        // ISEDIT false opens the application for viewing; approval_type tells the next screen
        // which tab it came from.
        Intent intent = new Intent(this, OAApprovalApplyActivity.class);
        intent.putExtra("ApprovalListModel", item).putExtra("ISEDIT", false);
        intent.putExtra("approval_type", approval_type);
        startActivity(intent);
    }

    /**
     * computerStrLen limits the text with a bound of 19; if that changes the string, "..." is
     * appended to show it was cut.
     */
    private String checkTitleLength(String string) {
        String value = TradeStringUtil.computerStrLen(string, 19);
        if (!value.equals(string)) {
            value = value + "...";
        }
        return value;
    }

    // 点击返回按钮
    public void goBackClick(View view) {
        finish();
    }

    // 点击添加申请
    public void addApprovalClick(View view) {
        // The popup and its type list are rebuilt on every tap, and the popup is shown only when
        // ModelHelper returned at least one type.
        initAddPop();
        if (popAdapter != null && popAdapter.getCount() > 0)
            popWindowUtil.showAsDropDown(view, 20, 0);
    }

    // 选择类型后变色
    private void selectTypeColor(int type) {
        // Clears all five tabs first, so that exactly one stays highlighted, or none for an
        // unknown type.
        findViewById(R.id.type_daichuli_txt).setSelected(false);
        findViewById(R.id.type_daishenpi_txt).setSelected(false);
        findViewById(R.id.type_yichuli_txt).setSelected(false);
        findViewById(R.id.type_yishenpi_txt).setSelected(false);
        findViewById(R.id.type_zhihuiwo_txt).setSelected(false);
        if (type == APPLY_STATUS_DSP)
            findViewById(R.id.type_daishenpi_txt).setSelected(true);
        else if (type == APPLY_STATUS_YSP)
            findViewById(R.id.type_yishenpi_txt).setSelected(true);
        else if (type == APPLY_STATUS_ZHW)
            findViewById(R.id.type_zhihuiwo_txt).setSelected(true);
        else if (type == APPLY_STATUS_DCL)
            findViewById(R.id.type_daichuli_txt).setSelected(true);
        else if (type == APPLY_STATUS_YCL)
            findViewById(R.id.type_yichuli_txt).setSelected(true);

    }

    // 初始化弹出窗体数据
    private void initAddPop() {
        popWindowUtil = new PopWindowUtil(this);
        popAdapter = new ApprovalPopAdapter(this, ModelHelper.getApprovalType());
        popWindowUtil.showApprovalTypePop(popAdapter);
        popWindowUtil.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        popWindowUtil.setOnPopItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ApprovalBean approvalBean = (ApprovalBean) parent.getItemAtPosition(position);
                // Prepares a new application: the title is the type name plus "申请单", and logo,
                // department, synumber and username come from the current user.
                approvalBean.txt1 = approvalBean.name + "申请单";
                approvalBean.logo = SYUserManager.getInstance().getImage();
                approvalBean.department = user.department;
                approvalBean.synumber = SYUserManager.getInstance().getUserName();
                approvalBean.username = user.name;
                // The bean's id is parsed into the APPROVALTYPE extra, and ISEDIT true opens the
                // form for editing.
                startActivity(new Intent(ApprovalListActivity.this, OAApprovalApplyActivity.class).putExtra("APPROVALTYPE",
                        Integer.parseInt(approvalBean.id)).putExtra("ApprovalListModel", approvalBean).putExtra("ISEDIT", true));
                popWindowUtil.dismiss();
            }
        });
    }

    // 隐藏待处理、已处理类型
    private void showEmpApprovalType() {
        // Hides the pending-processing and processed tabs with their divider lines; onCreate calls
        // this for user types 1 and 3.
        findViewById(R.id.type_daichuli_layout).setVisibility(View.GONE);
        findViewById(R.id.type_daichuli_line).setVisibility(View.GONE);
        findViewById(R.id.type_yichuli_layout).setVisibility(View.GONE);
        findViewById(R.id.type_yichuli_line).setVisibility(View.GONE);
    }

    // 待处理
    public void clickDaichuliType(View view) {
        loadDataByType("待处理", APPLY_STATUS_DCL);
    }

    // 待审批
    public void clickDaishenpiType(View view) {
        loadDataByType("待审批", APPLY_STATUS_DSP);
    }

    // 已处理
    public void clickYichuliType(View view) {
        loadDataByType("已处理", APPLY_STATUS_YCL);
    }

    // 已审批
    public void clickYishenpiType(View view) {
        loadDataByType("已审批", APPLY_STATUS_YSP);
    }

    // 知会我
    public void clickZhihuiwoType(View view) {
        loadDataByType("知会我", APPLY_STATUS_ZHW);
    }

    /**
     * Switches tab: resets to page 1 in replace mode, highlights the tab and loads it; currUrl
     * then changes, so replies for the previous tab are dropped.
     */
    private void loadDataByType(String title, int state) {
        currentPage = 1;
        approval_type = state;
        selectTypeColor(approval_type);
        isUp = true;
        loadData(currentPage, approval_type);
    }

    /**
     * Reloads the first page of the current tab in replace mode.
     */
    public void refreshData() {
        currentPage = 1;
        isUp = true;
        loadData(currentPage, approval_type);
    }

    /**
     * 根据申请类型填充列表显示字段
     */
    private ApprovalBean chackApprovalBean(ApprovalBean bean) {
        // A missing or non-numeric apply_type returns the bean without display fields.
        int parseInt = 0;
        try {
            parseInt = Integer.parseInt(bean.apply_type);
        } catch (Exception e) {
            return bean;
        }
        // Each known type sets a title, labels, values and an icon; types 3 to 5 fill two label
        // rows, type 6 only one, and other numbers leave the bean unchanged.
        switch (parseInt) {
            case 1:
                bean.txt1 = "加班申请单";
                bean.txt2 = "开始时间：";
                bean.txt3 = "结束时间：";
                bean.txt4 = "加班任务：";
                bean.value2 = bean.start_time;
                bean.value3 = bean.end_time;
                bean.value4 = bean.apply_reason;
                bean.img = R.drawable.approval_jiaban;
                break;
            case 2:
                bean.txt1 = "外出申请单";
                bean.txt2 = "外出时间：";
                bean.txt3 = "返回时间：";
                bean.txt4 = "外出事由：";
                bean.value2 = bean.start_time;
                bean.value3 = bean.end_time;
                bean.value4 = bean.apply_reason;
                bean.img = R.drawable.approval_waichu;
                break;
            case 3:
                bean.txt1 = "请假申请单";
                bean.txt2 = "请假天数：";
                bean.txt3 = "申请原由：";
                // Appends the day unit, e.g. days "2" becomes "2天".
                bean.value2 = bean.days + "天";
                bean.value3 = bean.apply_reason;
                bean.img = R.drawable.approval_qingjia;
                break;
            case 4:
                bean.txt1 = "调休申请单";
                bean.txt2 = "调休时间：";
                bean.txt3 = "调休原由：";
                bean.value2 = bean.off_rest_time;
                bean.value3 = bean.apply_reason;
                bean.img = R.drawable.approval_tiaoxiu;
                break;
            case 5:
                bean.txt1 = "出差申请单";
                bean.txt2 = "出差天数：";
                bean.txt3 = "出差原由：";
                bean.value2 = bean.days + "天";
                bean.value3 = bean.apply_reason;
                bean.img = R.drawable.approval_chuchai;
                break;
            case 6:
                bean.txt1 = "通用申请单";
                bean.txt2 = "申请原由：";
                bean.value2 = bean.apply_reason;
                bean.img = R.drawable.approval_tongyong;
                break;
            default:
                break;
        }
        return bean;
    }

    @Override
    public void onClick(View view) {

    }
}
