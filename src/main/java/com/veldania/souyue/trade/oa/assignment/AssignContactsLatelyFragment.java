/*
 * Lists the recently chosen contacts by matching a comma-separated list of uids, stored per user
 * and per AssignContactsActivity.CURRENTSTATE, against the shared contact list. Tapping a row, or
 * a tap reported by the adapter, toggles the shared contact bean's check flag and tells the
 * listener. Ids that Logic.isSelf finds among the executors go to contactsConnotSelect instead.
 */
package com.veldania.souyue.trade.oa.assignment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.fragment.BaseFragment;
import com.veldania.souyue.trade.oa.CallBackBean;
import com.veldania.souyue.trade.oa.Logic;
import com.veldania.souyue.trade.oa.OASPData;
import com.veldania.souyue.trade.oa.PopWindowUtil;

import java.util.ArrayList;

/**
 * @Title: AssignContactsLatelyFragment.java
 * @Description: 最近联系人
 */
public class AssignContactsLatelyFragment extends BaseFragment{
    private ListView listView; // 选择联系人
    private AssignCPAdapter adapter;
    private ArrayList<AssignContactBean> mContacts = new ArrayList<AssignContactBean>(); // 联系人
    String title;
    private ListViewClicked mViewClicled;

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.oa_assign_contacts_lately_layout,null);
        initListView(view);

        if (AssignContactsActivity.contacts != null && AssignContactsActivity.contacts.size() != 0) {
            initData(AssignContactsActivity.contacts);
        }

        return view;
    }

    /**
     * @param : contacts
     * @return : void
     * @Title: initData
     * @Description: 获取数据
     */
    public void initData(ArrayList<AssignContactBean> contacts) {
        mContacts.clear();
        // The key joins the current user's uid, the word "contacts" and CURRENTSTATE, so each user
        // and each state keeps its own list.
        String value = OASPData.getInstance().getContactIds(getActivity().getApplicationContext(), Logic.getInstance().userCompanyExist().uid + "contacts" + AssignContactsActivity.CURRENTSTATE);

        String[] data = value.split(",");
        // The outer loop over the stored ids keeps their stored order. Each id adds every contact
        // with that uid, and an id with no match adds nothing. Example: a stored "u3,u1" lists u3
        // and then u1.
        for (String id:data) {
            for (AssignContactBean assignContactBean:contacts){
                if (assignContactBean.uid.equals(id)) {
                    mContacts.add(assignContactBean);
                }
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void initListView(View view) {
        listView = (ListView) view.findViewById(R.id.sign_lately_listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                if (Logic.getInstance().isSelf(
                        mContacts.get(position).uid, AssignContactsActivity.executors)) {
                    if (mViewClicled != null) {
                        mViewClicled.contactsConnotSelect(mContacts.get(position).uid);
                    }
                } else {
                    // The row is the shared contact bean itself, so the toggled state is also seen
                    // by the other contact lists.
                    mContacts.get(position).isCheck = !mContacts.get(position).isCheck;
                    adapter.notifyDataSetChanged();
                    if (mViewClicled != null) {
                        mViewClicled.contactsSelect(mContacts.get(position));
                    }
                }
            }
        });

        // Taps handled inside the adapter come back through CallBack with a row position into
        // mContacts.
        adapter = new AssignCPAdapter(getActivity(), mContacts, 0, AssignContactsActivity.CURRENTSTATE, new CallBack());
        listView.setAdapter(adapter);
    }

    public void setListViewClicked(ListViewClicked viewClicled) {
        this.mViewClicled = viewClicled;
    }

    /**
     * Applies the same select rules as the item click to the row at the reported position.
     */
    class CallBack implements PopWindowUtil.PopCallBack {

        @Override
        public void callBack(Object obj) {
            CallBackBean callBackBean = (CallBackBean) obj;
            int position = callBackBean.position;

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
