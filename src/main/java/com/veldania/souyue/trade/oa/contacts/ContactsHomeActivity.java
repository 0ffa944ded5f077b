/*
 * Shows a company's contact directory as a collapsible department tree and lets the user open a
 * department's staff in a popup. initView checks the company keyword, then loadData builds the
 * tree from JSON cached in TradeSharedPreferences under spKey, or fetches it and lets loadSucc
 * build it. getData parses that JSON into the flat mPdfOutlines pool and puts only root
 * departments into mPdfOutlinesCount, the list the adapter shows. Tapping a row inserts or removes
 * child department rows in that visible list, while tapping a row's side area gathers the
 * department's whole subtree and its users for the popup. Handler message 0, posted one minute
 * after a cached load, refreshes the cache in the background without redrawing.
 */
package com.veldania.souyue.trade.oa.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.ent.util.ToastUtil;
import com.veldania.souyue.trade.model.UserEnterpriseInfo;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.oa.Logic;
import com.veldania.souyue.trade.oa.PopWindowUtil;
import com.veldania.souyue.trade.ui.CardLoadingHelper;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.trade.util.TradeSharedPreferences;
import com.veldania.souyue.utils.FastDoubleCliceUtils;
import com.veldania.souyue.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 企业通讯录首页
 */
public class ContactsHomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key under which startUserDetial passes the chosen ContactInfo to
     * ContactsUserDetialActivity.
     */
    public static final String USERINFO = "userinfo";
    private ImageView trade_errpr2;
    /**
     * Scratch lists for the level passes in getData: each holds one layer of the tree, and all are
     * cleared once levels are set.
     */
    private List<ContactInfo> firstList = new ArrayList<ContactInfo>();
    private List<ContactInfo> secList = new ArrayList<ContactInfo>();
    private List<ContactInfo> thirList = new ArrayList<ContactInfo>();
    /**
     * Only the departments from the last parsed JSON; used to find child departments and whole
     * subtrees.
     */
    private List<ContactInfo> departList = new ArrayList<ContactInfo>();
    /**
     * Scratch results of a side-area tap: ids of the tapped department and its descendants, and
     * the users belonging to any of them.
     */
    private List<Integer> childDepartList = new ArrayList<Integer>();
    private List<ContactInfo> childUserList = new ArrayList<ContactInfo>();
    /**
     * Only the users from the last parsed JSON, in JSON order.
     */
    public List<ContactInfo> userList = new ArrayList<ContactInfo>();
    private Handler handler;
    private View oa_right_top;
    /**
     * Gates whether cached or downloaded JSON is turned into the tree; it starts true and each
     * reload path sets it true again.
     */
    private boolean isLoad = true;
    private TextView title;
    private AQuery aQuery;
    private View load_rootView;
    private CardLoadingHelper loadHelper;
    private ListView contactLv;
    /**
     * Preference key of the cached contact JSON, written only when its users array is non-empty.
     */
    public static String spKey = "contact_json";

    private ContactAdapter adapter;
    private View searchView;
    private View frame1;
    /**
     * Rows currently shown, backing the adapter and edited in place on expand and collapse;
     * mPdfOutlines holds every department and user parsed, shown or not.
     */
    private ArrayList<ContactInfo> mPdfOutlinesCount = new ArrayList<ContactInfo>();
    private ArrayList<ContactInfo> mPdfOutlines = new ArrayList<ContactInfo>();

    private PopWindowUtil popWindowUtil;
    private ContactListAdapter popAdapter;
    /**
     * Set when loadData must fetch because nothing is cached, so loadSucc expands the first root
     * once the data arrives.
     */
    private boolean isFirst;
    private UserEnterpriseInfo user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oa_contacts_home);
        initView();
        contactLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows with child departments react; an expanded row collapses, a collapsed
                // one expands through showDepartmentInfo.
                if (mPdfOutlinesCount.get(position).isMhasChild()) {
                    if (mPdfOutlinesCount.get(position).isExpanded()) {
                        mPdfOutlinesCount.get(position).setExpanded(false);
                        ContactInfo items = mPdfOutlinesCount.get(position);
                        ArrayList<ContactInfo> temp = new ArrayList<ContactInfo>();

                        // Collapsing drops every following row with a deeper level, stopping at
                        // the first row at the same or a shallower level. With rows A(0), B(1),
                        // C(2), D(1), E(0), tapping expanded A removes B, C and D and keeps E;
                        // grandchildren go too, whatever their own expanded flag.
                        for (int i = position + 1; i < mPdfOutlinesCount.size(); i++) {
                            if (items.getLevel() >= mPdfOutlinesCount.get(i).getLevel()) {
                                break;
                            }
                            temp.add(mPdfOutlinesCount.get(i));
                        }
                        mPdfOutlinesCount.removeAll(temp);
                        adapter.notifyDataSetChanged();
                    } else {
                        showDepartmentInfo(position);
                    }
                }
            }
        });
    }

    /**
     * Expands the row at position by inserting its direct child departments just below it, each
     * one level deeper and collapsed, in mPdfOutlines order; users are never inserted, so the main
     * list shows departments only. For a row at position 2 with level 1 and children X and Y, X
     * lands at 3 and Y at 4, both at level 2.
     */
    private void showDepartmentInfo(int position) {
        // initView calls this with 0 right after loadData; when nothing is cached the visible list
        // is still empty, get(0) throws IndexOutOfBoundsException and the catch absorbs it, and
        // loadSucc expands the first root later through isFirst.
        try {
            mPdfOutlinesCount.get(position).setExpanded(true);
            int level = mPdfOutlinesCount.get(position).getLevel();
            int dex = level + 1;
            int j = 1;
            for (ContactInfo contactInfo : mPdfOutlines) {
                if (contactInfo.getParent() == mPdfOutlinesCount.get(position).departid) {
                    if (!contactInfo.isleaf) {
                        contactInfo.setLevel(dex);
                        contactInfo.setExpanded(false);

                        // j counts inserted children so each goes after the previous one and
                        // sibling order is kept.
                        mPdfOutlinesCount.add(position + j, contactInfo);
                        j++;
                    }
                }
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Renders the visible rows; the list passed in is mPdfOutlinesCount itself, so edits to it
     * show after notifyDataSetChanged.
     */
    class ContactAdapter extends BaseAdapter {

        private List<ContactInfo> list;
        private Context context;

        public ContactAdapter(List<ContactInfo> list, Context context) {
            this.list = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is not reused, so the holder
            // stored as a tag is never read back.
            convertView = LayoutInflater.from(context).inflate(R.layout.oa_contact_home_item, null);
            ViewHolder holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.side_layout = convertView.findViewById(R.id.side_layout);
            convertView.setTag(holder);

            int level = list.get(position).getLevel();
            // Indents through the icon's left padding, 80 pixels per level plus one: level 0 gets
            // 80, level 2 gets 240.
            holder.icon.setPadding(80 * (level + 1), holder.icon.getPaddingTop(), 0,
                holder.icon.getPaddingBottom());
            holder.text.setText(list.get(position).departmentName);
            if (!list.get(position).isleaf) {
                // Department rows get a side-area tap that collects the department's whole subtree
                // and lists its users; the debounce check drops repeated taps.
                holder.side_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!FastDoubleCliceUtils.isFastDoubleClick()) {
                            // departid goes into the parameter named position; getChildDepart
                            // treats it as a department id.
                            getChildDepart(list.get(position).departid);
                            getChildList();
                            if (childUserList.size() != 0) {
                                initAddPop(childUserList, list.get(position).departmentName);
                            } else {
                                ToastUtil.show(context, "该部门无任何员工");
                            }
                        }
                    }
                });
            }

            // Expand and collapse icons appear only for departments with child departments; a
            // department without them hides its icon but keeps its space, so the text stays
            // aligned.
            if (list.get(position).isMhasChild()) {
                if (!list.get(position).isExpanded()) {
                    holder.icon.setImageResource(R.drawable.contact_collapse);
                } else {
                    holder.icon.setImageResource(R.drawable.contact_expand);
                }
            } else {
                if (!list.get(position).isleaf) {
                    holder.icon.setVisibility(View.INVISIBLE);
                } else {
                    holder.text.setTextSize(14);
                }
            }
            return convertView;
        }

        class ViewHolder {
            TextView text;
            ImageView icon;
            View side_layout;
        }
    }

    /**
     * With cached JSON, builds the tree from it when isLoad is set and, unless headLenght is 1,
     * schedules message 0 after 60,000 ms to refresh the cache; with no cache, shows the loading
     * card and fetches, leaving the tree to loadSucc. Nothing is fetched when there is no company
     * user.
     */
    public void loadData(int headLenght) {
        String json = TradeSharedPreferences.getInstance().getString(spKey, "");
        if (StringUtils.isEmpty(json)) {
            if (loadHelper != null) {
                loadHelper.showLoading();
                loadHelper.setText("努力加载中...");
            }
            if (user != null) {
                isFirst = true;
                // loadSucc is named here by string, so renaming that method means changing every
                // such string.
                AQueryHelper.loadOrHistoryData(aQuery, TradeUrlConfig.CONTACT_HOME_GETUSER_LIST + "?companyId="
                                + user.companyId + "&version=-1", this, "loadSucc", true);
            }
        } else {
            if (isLoad) {
                getData(json);
            }
            if (headLenght != 1) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(0);
                    }
                }, 1 * 60 * 1000);
            }
        }
    }

    /**
     * Binds the views, the adapter over mPdfOutlinesCount, the background-refresh handler and the
     * retry card, then decides from the company info whether to load contacts or show an error
     * image.
     */
    public void initView() {
        aQuery = new AQuery(this);
        title = (TextView) findViewById(R.id.oa_contact_title);
        popWindowUtil = new PopWindowUtil(ContactsHomeActivity.this);
        contactLv = (ListView) findViewById(R.id.contact_lv);
        searchView = findViewById(R.id.oa_search_ly);
        load_rootView = findViewById(R.id.load);
        oa_right_top = findViewById(R.id.oa_contact_layout);
        searchView.setOnClickListener(this);
        adapter = new ContactAdapter(mPdfOutlinesCount, this);
        frame1 = findViewById(R.id.frame1);
        trade_errpr2 = (ImageView) findViewById(R.id.trade_card_error);
        contactLv.setAdapter(adapter);

        user = Logic.getInstance().userCompanyExist();
        // Message 0 only downloads and caches the list; it never calls getData, so new data shows
        // the next time loadData reads the cache or a reload runs.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        if (user != null) {
                            aQuery.ajax(
                                        TradeUrlConfig.CONTACT_HOME_GETUSER_LIST + "?companyId="
                                        + user.companyId + "&version=-1", JSONObject.class,
                                    new AjaxCallback<JSONObject>() {
                                        @Override
                                        public void callback(String url, JSONObject json, AjaxStatus status) {
                                            try {
                                                // The cache is overwritten only when the users array
                                                // is non-empty, so an empty reply keeps the previous
                                                // copy.
                                                JSONArray usersArray = json.getJSONArray("users");
                                                if (usersArray.length() > 0) {
                                                    TradeSharedPreferences.getInstance().putString(spKey,
                                                                json.toString());
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                        }
                        break;
                }
            }
        };
        if (loadHelper == null) {
            loadHelper = new CardLoadingHelper(ContactsHomeActivity.this, load_rootView, false);
            // The retry tap fetches again and forces isLoad so the result is turned into the tree.
            loadHelper.setProgressBarClickListener(new CardLoadingHelper.ProgressBarClickListener() {
                @Override
                public void clickRefresh() {
                    if (user != null) {
                        loadHelper.showLoading();
                        loadHelper.setText("努力加载中...");
                        isLoad = true;
                        AQueryHelper.loadOrHistoryData(aQuery,
                                TradeUrlConfig.CONTACT_HOME_GETUSER_LIST + "?companyId="
                                        + user.companyId + "&version=-1", ContactsHomeActivity.this, "loadSucc", true);
                    }
                }
            });
        }

        String keyword = getIntent().getStringExtra("keyword");
        // Contacts load only when the company has a non-empty uahority; otherwise error image 4 is
        // shown.
        if (user != null && StringUtils.isNotEmpty(user.uahority)) {
            String key = user.keyword;
            // The keyword match ignores case. When the intent carries no keyword, loading always
            // proceeds; a company without a keyword matches no keyword.
            if (keyword != null && key != null) {
                keyword = keyword.toUpperCase();
                key = key.toUpperCase();
            }

            title.setText(user.shortname != null ? user.shortname : "");
            // Posting with a 50 ms delay runs the load after onCreate has finished, including its
            // item-click setup; a failed keyword match shows error image 2 instead.
            if (keyword == null || key != null && keyword.contains(key)) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData(0);
                        showDepartmentInfo(0);
                    }
                }, 50);
            } else {
                showErrorBg(R.drawable.trade_card_error2);
            }
        } else {
            showErrorBg(R.drawable.trade_card_error4);
        }
    }

    /**
     * Callback for the fetch paths: on HTTP 200 it reads the downloaded file, caches it and
     * rebuilds the tree when its users array is non-empty, expanding the first root once after a
     * cold start; any other code shows the network-error card. An empty users array leaves both
     * cache and tree untouched.
     */
    public void loadSucc(String url, File file, AjaxStatus atatus) {
        if (loadHelper != null && loadHelper.isShowLoading()) {
            loadHelper.goneLoading();
        }
        if (atatus.getCode() != 200) {
            loadHelper.showNetError();
        } else {
            String json = TradeFileUtils.readDataFromFile(file);
            JSONObject data = null;
            try {
                data = new JSONObject(json);
                JSONArray usersArray = data.getJSONArray("users");
                if (usersArray.length() > 0) {
                    TradeSharedPreferences.getInstance().putString(spKey, json);
                    if (isLoad) {
                        getData(json);
                        if (isFirst) {
                            showDepartmentInfo(0);
                            isFirst = false;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the whole tree from one JSON object with departments and users arrays. Every list
     * is cleared first, so expanded rows are lost and only roots show afterwards. A missing array
     * ends parsing in the JSONException catch, possibly with lists partly filled.
     */
    public void getData(String data) {
        mPdfOutlinesCount.clear();
        mPdfOutlines.clear();
        departList.clear();
        userList.clear();
        firstList.clear();
        secList.clear();
        thirList.clear();

        childDepartList.clear();
        childUserList.clear();

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data);
            JSONArray departmentsArray = jsonObject.getJSONArray("departments");
            JSONArray usersArray = jsonObject.getJSONArray("users");
            ContactInfo d;
            //生成树
            for (int i = 0; i < departmentsArray.length(); i++) {
                d = ContactInfo.newInstanceWithStr(departmentsArray.getJSONObject(i));
                // Departments copy departName into departmentName, the field the adapter shows;
                // users copy the other way below.
                d.departmentName = d.departName;
                // Roots, with parentid 0, go straight into the visible list at level 0; all
                // departments also go into mPdfOutlines and departList.
                if (d.parentid == 0) {
                    d.level = 0;
                    mPdfOutlinesCount.add(d);
                } else {
                    d.mhasParent = true;
                }
                mPdfOutlines.add(d);
                departList.add(d);
            }
            for (int i = 0; i < usersArray.length(); i++) {
                d = ContactInfo.newInstanceWithStr(usersArray.getJSONObject(i));
                d.mhasParent = true;
                d.mhasChild = false;
                d.departName = d.departmentName;
                d.isleaf = true;
                mPdfOutlines.add(d);
                userList.add(d);
            }
            ContactInfo mContactInfo;
            // Marks each department that is the parent of at least one department as having
            // children; child users alone don't count, so a department with only staff shows no
            // expand icon. User entries end the inner loop at once.
            for (int j = 0; j < mPdfOutlines.size(); j++) {
                mContactInfo = mPdfOutlines.get(j);
                for (int i = 0; i < departList.size(); i++) {
                    ContactInfo mContactInfo2 = departList.get(i);
                    if (!mContactInfo.isleaf) {
                        if (mContactInfo.departid == mContactInfo2.parentid) {
                            if (!mContactInfo2.isleaf) {
                                mPdfOutlines.get(j).setMhasChild(true);
                                break;
                            }
                        }
                    } else {
                        break;
                    }
                }
            }
            // Four passes set levels 0 to 3 down the tree, each working from the layer the pass
            // before collected; showDepartmentInfo sets levels again on expansion.
            getFirstNode();
            getSecNode(firstList);
            getThirNode(secList);
            getThurNode(thirList);//第四层

            firstList.clear();
            secList.clear();
            thirList.clear();
            adapter.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //弹出联系人列表窗口
    private void initAddPop(List<ContactInfo> list, String str) {
        // The popup anchors on oa_contact_layout with the department name as title; choosing a
        // person copies uname into souyueId before opening the detail screen.
        popAdapter = new ContactListAdapter(this, list);
        popWindowUtil.showContactListPop(findViewById(R.id.oa_contact_layout), str, popAdapter,
                new PopWindowUtil.PopCallBack() {
                    @Override
                    public void callBack(Object obj) {
                        if (!FastDoubleCliceUtils.isFastDoubleClick()) {
                            ContactInfo info = (ContactInfo) obj;
                            info.souyueId = info.uname;
                            startUserDetial(info);
                        }
                    }
                });
    }

    private void startUserDetial(ContactInfo info) {
        // The detail screen's result comes back to onActivityResult, where a permission change
        // reloads the list.
        Intent toDetail = new Intent(ContactsHomeActivity.this, ContactsUserDetialActivity.class);
        toDetail.putExtra(USERINFO, info);
        startActivityForResult(toDetail, 1);
    }

    /**
     * 第一层部门node
     */
    public void getFirstNode() {
        // Collects the root departments, with parentid 0 and not leaves, into firstList at level
        // 0.
        firstList.clear();
        for (int i = 0; i < mPdfOutlines.size(); i++) {
            ContactInfo mContactInfo = mPdfOutlines.get(i);
            if (mContactInfo.parentid == 0 && !mContactInfo.isleaf) {
                mContactInfo.level = 0;
                firstList.add(mContactInfo);
                mPdfOutlines.get(i).level = 0;
            }
        }
    }

    /**
     * 第二层
     *
     * @param firstList
     */
    public void getSecNode(List<ContactInfo> firstList) {
        // For each entry of the given layer, takes users whose departid equals its departid and
        // departments whose parentid equals it, sets them to level 1 and collects them in secList,
        // in parent order.
        secList.clear();
        for (int i = 0; i < firstList.size(); i++) {
            ContactInfo infofirst = firstList.get(i);
            ContactInfo info;
            for (int j = 0; j < mPdfOutlines.size(); j++) {
                info = mPdfOutlines.get(j);
                if (info.isleaf) {
                    if (infofirst.departid == info.departid) {
                        info.level = 1;
                        secList.add(info);
                        mPdfOutlines.get(j).level = 1;
                    }
                } else {
                    if (infofirst.departid == info.parentid) {
                        info.level = 1;
                        secList.add(info);
                        mPdfOutlines.get(j).level = 1;
                    }
                }
            }
        }
    }

    /**
     * 第三层
     *
     * @param secList
     */
    public List<ContactInfo> getThirNode(List<ContactInfo> secList) {
        // Same matching as getSecNode one layer down, filling thirList at level 2; it returns the
        // list it was given, and getData ignores the result.
        thirList.clear();
        ContactInfo info;
        for (int i = 0; i < secList.size(); i++) {
            ContactInfo infosec = secList.get(i);
            for (int j = 0; j < mPdfOutlines.size(); j++) {
                info = mPdfOutlines.get(j);
                if (info.isleaf) {
                    if (infosec.departid == info.departid) {
                        info.level = 2;
                        thirList.add(info);
                        mPdfOutlines.get(j).level = 2;
                    }
                } else {
                    if (infosec.departid == info.parentid) {
                        info.level = 2;
                        thirList.add(info);
                        mPdfOutlines.get(j).level = 2;
                    }
                }
            }
        }
        return secList;
    }

    /**
     * 第四层
     */
    public List<ContactInfo> getThurNode(List<ContactInfo> secList) {

        // Only sets level 3 on matches; nothing is collected, so no deeper layer gets a level
        // here.
        for (int i = 0; i < secList.size(); i++) {
            ContactInfo infosec = secList.get(i);
            ContactInfo info;
            for (int j = 0; j < mPdfOutlines.size(); j++) {
                info = mPdfOutlines.get(j);
                if (info.isleaf) {
                    if (infosec.departid == info.departid) {
                        info.level = 3;
                    }
                } else {
                    if (infosec.departid == info.parentid) {
                        info.level = 3;
                    }
                }
            }
        }
        return secList;

    }

    @Override
    public void onClick(View v) {
        // Only the search bar is registered with this listener; it opens ContactsSearchActivity.
        switch (v.getId()) {
            case R.id.oa_search_ly:
                Intent intent = new Intent(this, ContactsSearchActivity.class);
                startActivity(intent);
                break;

        }
    }

    /**
     * 点击后获取对应的部门
     */
    public void getAllChildDepart(int dep) {
        // Adds dep unless already listed, then for each department whose parentid is dep adds its
        // id and recurses into it, so the list ends up holding the whole subtree. The recursive
        // call finds the child already added and skips the duplicate. Example: with departList in
        // order B, C, D, B and C under A and D under B, starting at A yields A, B, D, C.
        boolean ishas = false;
        for (int i = 0; i < childDepartList.size(); i++) {
            if (dep == childDepartList.get(i)) {
                ishas = true;
                break;
            }
        }
        if (!ishas) {
            childDepartList.add(dep);
        }
        for (int i = 0; i < departList.size(); i++) {
            ContactInfo info = departList.get(i);
            if (dep == info.parentid) {
                childDepartList.add(info.departid);
                getAllChildDepart(info.departid);
            }
        }

    }

    /**
     * 点击后的部门，以及所有的所有的子部门
     */
    public void getChildDepart(int position) {
        // Clears the previous tap's result; the parameter is a department id. It is added before
        // the recursion, which then finds it and does not add it again.
        childDepartList.clear();
        childDepartList.add(position);
        getAllChildDepart(position);
    }

    /**
     * 点击之后的子部门的子员工
     */
    public void getChildList() {
        // Keeps, in userList order, each user whose departid is in childDepartList; the break adds
        // a user at most once.
        childUserList.clear();
        for (int i = 0; i < userList.size(); i++) {
            ContactInfo info = userList.get(i);
            for (int j = 0; j < childDepartList.size(); j++) {
                int depart = childDepartList.get(j);
                if (depart == info.departid) {
                    childUserList.add(info);
                    break;
                }
            }
        }
    }

    public void leftClick(View view) {
        finish();
    }

    public void rightShare(View view) {
        Intent intent = new Intent(ContactsHomeActivity.this, ContactsMyCardActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only permission 2, 4 or 5 in the returned intent triggers a reload; requestCode and
        // resultCode aren't checked, and a missing extra reads as 0 and does nothing.
        if (data != null) {
            int permission = data.getIntExtra("permission", 0);
            switch (permission) {
                case 2:
                case 4:
                case 5:
                    if (user != null) {
                        // Closing the popup removes the staff list built from the old data; isLoad
                        // is forced so loadSucc rebuilds the tree.
                        popWindowUtil.dismiss();
                        loadHelper.showLoading();
                        loadHelper.setText("员工信息变动   更新中...");
                        isLoad = true;
                        AQueryHelper.loadOrHistoryData(aQuery,
                                TradeUrlConfig.CONTACT_HOME_GETUSER_LIST + "?companyId="
                                        + user.companyId + "&version=-1", this, "loadSucc", true);
                    }
                    break;
            }
        }
    }

    /**
     * Replaces the directory with an error image: hides the search bar, the top-right layout and
     * frame1, and shows the default background with drawable bg.
     */
    private void showErrorBg(int bg) {
        searchView.setVisibility(View.GONE);
        oa_right_top.setVisibility(View.GONE);
        frame1.setVisibility(View.GONE);
        findViewById(R.id.approval_default_bg).setVisibility(View.VISIBLE);
        trade_errpr2.setImageDrawable(getResources().getDrawable(bg));
    }
}
