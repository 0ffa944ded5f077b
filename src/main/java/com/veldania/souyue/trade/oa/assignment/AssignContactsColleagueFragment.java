/*
 * Shows the shared contact list alphabetically, with a header row before each run of contacts that
 * share the same initials. It also has a search box that filters by name, a side letter bar, and a
 * floating window for the letter being touched. onCreateView builds the views and the adapter
 * first, then fills the list from AssignContactsActivity.contacts, so the refresh in initData
 * reaches an adapter that already exists. Tapping a contact row, or a tap reported back by the
 * adapter, flips that row's check flag. Ids that Logic.isSelf finds among the executors are
 * reported through contactsConnotSelect instead.
 */
package com.veldania.souyue.trade.oa.assignment;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.fragment.BaseFragment;
import com.veldania.souyue.im.view.AlphaSideBar;
import com.veldania.souyue.trade.oa.CallBackBean;
import com.veldania.souyue.trade.oa.Logic;
import com.veldania.souyue.trade.oa.PopWindowUtil;

import java.util.ArrayList;

/**
 * @Description: 同事
 */
public class AssignContactsColleagueFragment extends BaseFragment{
    private ListView listView; // 选择联系人
    private EditText sign_copy_content;
    private TextView sign_copy_cancle;
    private TextView sign_select_letter;
    private AlphaSideBar alphaBar;
    private TextView txtOverlay;
    private AssignCPAdapter adapter;
    /**
     * Rows shown in the list: header beans made in initData plus the contact bean objects taken
     * from the shared list itself, so toggling isCheck on a contact row changes the shared bean
     * too. The list is cleared and refilled in place and is never reassigned.
     */
    private ArrayList<AssignContactBean> mContacts = new ArrayList<AssignContactBean>(); // 联系人
    String title;
    /**
     * Receives every selection change and every row that may not be selected; it may stay null,
     * and every call site checks it first.
     */
    private ListViewClicked mViewClicled;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.oa_assign_contacts_colleagua_layout,null);
        // Must run before initData, because it creates the adapter that initData refreshes and the
        // list view that the side bar is bound to.
        setSlideBar(view);
        if (AssignContactsActivity.contacts != null && AssignContactsActivity.contacts.size() != 0) {
            initData(AssignContactsActivity.contacts);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // The overlay was added straight to the window manager in setSlideBar, not to this
        // fragment's view tree, so it has to be removed here by hand; each onCreateView adds a
        // fresh one.
        super.onDestroyView();
        // 移除字母提示窗口
        ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).removeView(txtOverlay);
    }

    /**
     * @param : contacts
     * @return : void
     * @Title: initData
     * @Description: 获取到的联系人列表是按照首字母排序好的，把每个首字母取出来做索引插在每组的前面
     */
    public void initData(ArrayList<AssignContactBean> contacts) {
        // Builds rows only when the list is empty, so a caller that wants new rows must clear
        // mContacts first, as initSearchView does; on a filled list this only refreshes the
        // adapter. Input is expected to be sorted by initials. Example: initials A, A, B give
        // header A, contact, contact, header B, contact.
        if (mContacts == null || mContacts.size() <= 0) {
            int num = contacts.size();
            for (int i = 0; i < num; i++) {
                AssignContactBean assignContactBean = contacts.get(i);
                AssignContactBean contactBean = new AssignContactBean();
                // The first contact always opens a group; each later contact opens a new group
                // only when its initials differ from the previous contact's.
                if (i ==0) {
                    contactBean.letter = assignContactBean.initials;
                    contactBean.isLetter = true;
                    mContacts.add(contactBean);
                }else if (!contacts.get(i-1).initials.equals(assignContactBean.initials)) {
                    contactBean.letter = assignContactBean.initials;
                    contactBean.isLetter = true;
                    mContacts.add(contactBean);
                }
                // The shared bean itself is added, not a new one, so its check state is the same
                // object other lists see.
                mContacts.add(assignContactBean);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the check flag on every row whose non-empty uid equals uid and refreshes after each
     * match; it does nothing until the adapter exists.
     */
    public void initSelectId(String uid, boolean state) {
        if (adapter != null) {
            int size = mContacts.size();
            for (int i = 0; i < size; i++) {
                if (!Logic.getInstance().isEmpty(mContacts.get(i).uid) && mContacts.get(i).uid.equals(uid)) {
                    mContacts.get(i).isCheck = state;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * @param : contacts, keyword
     * @return : void
     * @Title: initSearchView
     * @Description: 搜索联系人
     */
    private void initSearchView(ArrayList<AssignContactBean> contacts, String keyword) {
        // Clearing first is what lets initData rebuild, since initData only fills an empty list.
        mContacts.clear();
        if (keyword.length() == 0) {
            initData(AssignContactsActivity.contacts);
        } else {
            ArrayList<AssignContactBean> list = new ArrayList<AssignContactBean>();
            for (AssignContactBean assignContactBean:contacts){
                // A plain case-sensitive substring test on uname; headers are then regenerated
                // only for the initials that still have matches.
                if (assignContactBean.uname.contains(keyword)) {
                    list.add(assignContactBean);
                }
            }
            initData(list);
        }
    }

    private void initListView(View view) {
        // 编辑联系人的编辑框
        sign_copy_content = (EditText) view.findViewById(R.id.sign_copy_content);
        sign_copy_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // Runs on every edit, including the setText("") from the cancel button.
                initSearchView(AssignContactsActivity.contacts, content);
                adapter.notifyDataSetChanged();
            }
        });

        // 取消搜索联系人
        sign_copy_cancle = (TextView) view.findViewById(R.id.sign_copy_cancle);
        sign_copy_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logic.getInstance().hideSoftInput(getActivity());
                // Clearing the text fires afterTextChanged with an empty keyword, which rebuilds
                // the full grouped list.
                sign_copy_content.setText("");
            }
        });
        // 显示当前分组字母的悬浮标签
        sign_select_letter = (TextView) view.findViewById(R.id.sign_select_letter);

        listView = (ListView) view.findViewById(R.id.sign_copy_listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Logic.getInstance().hideSoftInput(getActivity());
                // Header rows ignore taps.
                if (!mContacts.get(position).isLetter) {

                    if (Logic.getInstance().isSelf(
                            mContacts.get(position).uid, AssignContactsActivity.executors)) {
                        if (mViewClicled != null) {
                            mViewClicled.contactsConnotSelect(mContacts.get(position).uid);
                        }
                    } else {
                        // Flips the flag before telling the listener, so the listener sees the
                        // bean's new state.
                        mContacts.get(position).isCheck = !mContacts.get(position).isCheck;
                        adapter.notifyDataSetChanged();
                        if (mViewClicled != null) {
                            mViewClicled.contactsSelect(mContacts.get(position));
                        }
                    }
                }
            }
        });

        // 滚动时显示首个可见项所在分组的字母
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Logic.getInstance().hideSoftInput(getActivity());
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 首个可见的位置
                if (firstVisibleItem == 0) {
                    // At the very top the real header row is on screen, so the floating letter is
                    // hidden.
                    sign_select_letter.setVisibility(View.GONE);
                } else {
                    // Header rows carry letter and contact rows only initials; if neither has a
                    // value, the label keeps its previous text and visibility.
                    String letter = mContacts.get(firstVisibleItem).letter;
                    if (letter == null || letter.length() == 0) {
                        letter = mContacts.get(firstVisibleItem).initials;
                    }
                    if (letter == null || letter.length() == 0) {
                        return;
                    }
                    sign_select_letter.setText(letter.toUpperCase());
                    sign_select_letter.setVisibility(View.VISIBLE);
                }
            }

        });

        // Taps handled inside the adapter come back through CallBack with a row position into
        // mContacts.
        adapter = new AssignCPAdapter(getActivity(), mContacts, 1, AssignContactsActivity.CURRENTSTATE, new CallBack());
        listView.setAdapter(adapter);
    }

    /**
     * @param : view
     * @return : void
     * @Title: setSlideBar
     * @Description: 注册滑动效果
     */
    private void setSlideBar(View view) {
        // Creates the list view first because the side bar is bound to it on the next lines.
        initListView(view);

        alphaBar = (AlphaSideBar) view.findViewById(R.id.sign_copy_alphaView);
        alphaBar.setListView(listView);
        // Inflated with the application context and not attached to the layout; it starts
        // invisible and is handed to the side bar, which uses it to show the chosen letter.
        txtOverlay = (TextView) LayoutInflater.from(getActivity().getApplicationContext()).inflate(
                R.layout.alpha_window, null);

        txtOverlay.setVisibility(View.INVISIBLE);
        alphaBar.setTextView(txtOverlay);

        // 窗口管理者
        WindowManager mWindowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // 窗口的布局参数
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // Not touchable and not focusable, so the floating window never takes touches or keyboard
        // focus from the list beneath it; TRANSLUCENT allows a see-through background.
        mWindowManager.addView(txtOverlay, lp);
    }

    public void setListViewClicked(ListViewClicked viewClicled) {
        this.mViewClicled = viewClicled;
    }

    /**
     * Handles taps reported by the adapter through PopCallBack; the object must be a CallBackBean
     * whose position indexes mContacts, and the same rules as the list's item click apply.
     */
    class CallBack implements PopWindowUtil.PopCallBack {

        @Override
        public void callBack(Object obj) {
            CallBackBean callBackBean = (CallBackBean) obj;
            int position = callBackBean.position;
            Logic.getInstance().hideSoftInput(getActivity());
            if (!mContacts.get(position).isLetter) {

                if (Logic.getInstance().isSelf(
                        mContacts.get(position).uid, AssignContactsActivity.executors)) {
                    if (mViewClicled != null) {
                        mViewClicled.contactsConnotSelect(mContacts.get(position).uid);
                    }
                } else {
                    mContacts.get(position).isCheck = !mContacts.get(position).isCheck;
                    adapter.notifyDataSetChanged();
                    if (mViewClicled != null) {
                        mViewClicled.contactsSelect(mContacts.get(position));
                    }
                }
            }
        }
    }
}
