/*
 * Shows the current user's assignments with executeStatus "2" in a paged pull-to-refresh list, and
 * reloads when the bottom tab value changes or a detail screen returns. onCreateView sets up the
 * views, adapter and loading overlay, then starts the first load; each load passes through
 * getHomeListInterface, which checks the network and then lets getHomeList post the request.
 * onTradeResponse passes the reply to getHomeListSuccess, which replaces or extends data according
 * to pullMode and gives it to AssignHomeAdapter. The pull listeners, setBottomType and the
 * response handler all share currentPage, pullMode and bottomType, so these are set before each
 * load begins.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssignCompletedFragment extends BaseFragment implements CTradeHttp.ITradeVolleyResPonse{
    private FragmentActivity mContext;
    private CTradeHttp mVolleyHttp;
    private View loading;
    private PullToRefreshListView sign_home_fragment_listView;
    private ImageView iv_assign_home_default_img;
    private AssignHomeAdapter adapter;
    private List<AssignmentBean> data;
    private AssignmentBean bean;
    private AQuery aQuery;
    private CardLoadingHelper loadingHelp;
    /**
     * Sent with every request as bottomType and passed to the detail screen; updated through
     * setBottomType.
     */
    private int bottomType = 0;
    private int currentPage = 1;
    /**
     * Only the value 1 makes getHomeListSuccess append the reply; 0 and 2 make it replace the
     * list.
     */
    private int pullMode = 0;// 分页标志 ,0:默认，1：下加载，上拉加载 2：刷新

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.oa_assign_home_fragment_layout, null);
        mContext = getActivity();
        mVolleyHttp = new CTradeHttp(mContext, this);
        initView(view);
        initData();
        getHomeListInterface();
        return view;
    }

    private void initView(View view) {
        sign_home_fragment_listView = (PullToRefreshListView) view.findViewById(R.id.sign_home_fragment_listView);
        sign_home_fragment_listView.setScrollingWhileRefreshingEnabled(false);
        // 设置PullRefreshListView上下都可以拉动
        sign_home_fragment_listView.setMode(PullToRefreshBase.Mode.BOTH);
        iv_assign_home_default_img = (ImageView) view.findViewById(R.id.iv_assign_home_default_img);
        loading = view.findViewById(R.id.load);
        sign_home_fragment_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Pull-down goes back to page 1 and clears data so the reply is not appended to
                // the old rows.
                currentPage = 1;
                pullMode = 2;
                data = null;
                getHomeListInterface();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Pull-up requests the following page, e.g. 3 after two pages are loaded; if the
                // server answers with a non-200 state, the page number is stepped back.
                currentPage += 1;
                pullMode = 1;
                getHomeListInterface();
            }
        });
        sign_home_fragment_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AssignmentBean aBean = (AssignmentBean)parent.getItemAtPosition(position);
                // Opened with request code 0, which onActivityResult uses to reload on return; the
                // task id and current tab are passed as extras.
                startActivityForResult(new Intent(mContext, AssignDetailActivity.class).putExtra("TASKID",aBean.taskId).putExtra("BOTTOMTYPE",bottomType),0);
            }
        });
    }

    private void initData() {
        adapter = new AssignHomeAdapter(mContext);
        sign_home_fragment_listView.setAdapter(adapter);
        data = new ArrayList<AssignmentBean>();
        bean = new AssignmentBean();
        aQuery = new AQuery(mContext);
        // Tapping retry on the overlay brings the spinner back and resends the request with the
        // current page and mode.
        loadingHelp = new CardLoadingHelper(mContext, loading, false);
        loadingHelp.setProgressBarClickListener(new CardLoadingHelper.ProgressBarClickListener() {
            @Override
            public void clickRefresh() {
                loading.setVisibility(View.VISIBLE);
                loadingHelp.showLoading();
                getHomeListInterface();
            }
        });
        loading.setVisibility(View.VISIBLE);
        loadingHelp.showLoading();
    }

    private void getHomeListInterface() {
        // With no network nothing is sent: the pull indicator is stopped here and the overlay
        // shows its error state.
        if(!NetWorkUtils.isNetworkAvailable()){
            sign_home_fragment_listView.onRefreshComplete();
            if(loadingHelp != null){
                loadingHelp.showNetError();
            }
        }else{
            getHomeList();
        }
    }

    /**
     * The owning screen calls this with a tab value. Before onCreateView has run adapter is null,
     * so the value is only stored and used by the first load.
     */
    public void setBottomType(int bottomType) {
        this.bottomType = bottomType;
        if(adapter!=null){
            loading.setVisibility(View.VISIBLE);
            loadingHelp.showLoading();
            currentPage = 1;
            pullMode = 0;
            getHomeListInterface();
        }
    }

    /**
     * 获取当前用户的任务集合
     */
    private void getHomeList(){
        // Sends userId, bottomType, executeStatus "2" and currentPage to ASSIGN_HOME_LIST; the
        // response is delivered to onTradeResponse.
        CVolleyRequest request = new CVolleyRequest();
        request.addParams("userId",AssignHomeActivity.uid);
        request.addParams("bottomType",""+bottomType);
        request.addParams("executeStatus","2");
        request.addParams("currentPage",""+currentPage);
        request.setmMethod(1);
        request.setUrl(TradeUrlConfig.ASSIGN_HOME_LIST);
        request.setmId(1002);
        mVolleyHttp.sendPostRequest(request,this);
    }

    public void getHomeListSuccess(String json){
        JSONObject obj;
        try {
            obj = new JSONObject(json);
            // A missing key makes getString throw JSONException, which is caught below and shows
            // the error state.
            String state = obj.getString("state");
            String msg = obj.getString("msg");

            if(state.equals("200")){
                JSONObject  jsonObj = obj.getJSONObject("data");
                String serverTime = jsonObj.getString("serverTime");// 服务端时间
                JSONObject  hasRead = jsonObj.getJSONObject("hasRead");
                String executing = hasRead.getString("executing");//是否阅读过
                String waitingProcess = hasRead.getString("waitingProcess");//是否阅读过
                JSONArray jsonArray = jsonObj.getJSONArray("tasks");
                // The hasRead flags are passed to AssignHomeActivity.setRedPoint after every
                // successful reply.
                AssignHomeActivity.setRedPoint(executing,waitingProcess);
                // Appends only on a pull-up when a list exists; after a pull-down data is null and
                // the page replaces it. E.g. 20 rows plus a 5-row page give 25.
                if(pullMode == 1 && data != null){// 上拉加载
                    data.addAll(bean.getAssignmentBeanList(jsonArray));
                }else{
                    data = null;
                    data =  bean.getAssignmentBeanList(jsonArray);
                }
                adapter.setData(data,serverTime);
                if(loadingHelp != null){
                    loadingHelp.goneLoading();
                    loading.setVisibility(View.GONE);
                }
                // The empty-state image is shown whenever the resulting list has no rows.
                if(data.size()==0){
                    iv_assign_home_default_img.setVisibility(View.VISIBLE);
                }else{
                    iv_assign_home_default_img.setVisibility(View.GONE);
                }
            }else{
                // 上拉被拒时退回页码，下次上拉再取这一页
                if(pullMode == 1){
                    currentPage -= 1;
                }
                Toast.makeText(mContext, "" + msg, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if(loadingHelp != null){
                loadingHelp.showNetError();
            }
        }
        // On success the overlay is already hidden, so this only acts when a non-200 state or a
        // parse error left it showing, replacing the spinner with the error state.
        if(loadingHelp!=null && loading.isShown()){
            loadingHelp.showNetError();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every return from the detail screen, whatever its resultCode, reloads from page 1 via
        // setBottomType with the same tab.
        if(requestCode == 0){
            currentPage = 1;
            pullMode = 0;
            setBottomType(bottomType);
        }
    }

    @Override
    protected void progressCallBack() {

    }

    @Override
    public void onTradeResponse(TradeVolleyModel result) {
        sign_home_fragment_listView.onRefreshComplete();
        // Failure at the HTTP level leaves the list unchanged and puts the overlay into its error
        // state.
        if(result.getStatusCode() != 200){
            Toast.makeText(mContext,"服务器请求失败!",Toast.LENGTH_LONG).show();
            if(loadingHelp != null){
                loadingHelp.showNetError();
            }
        }else{
            result.getRequest();
            HttpJsonResponse json = result.getResponse();
            // The response's json field is serialised back to a string and parsed again by
            // getHomeListSuccess.
            getHomeListSuccess(json.json.toString());
        }
    }
}
