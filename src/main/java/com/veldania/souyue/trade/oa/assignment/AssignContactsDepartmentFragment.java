/*
 * Lets the user browse the department tree one level at a time, listing the child departments of
 * the current department followed by the contacts whose departid equals it. departmentIds is a
 * navigation stack with the root "0" at the bottom. Opening a department pushes its id, the back
 * label pops one level, and initTitle reloads the top of the stack and updates both labels.
 * Department rows are new beans copied from AssignContactsActivity.departmentBeans and are told
 * apart by an empty uname; contact rows are the shared contact beans. A department's check state
 * is written back to departmentBeans so that it survives a reload.
 */
package com.veldania.souyue.trade.oa.assignment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.fragment.BaseFragment;
import com.veldania.souyue.trade.oa.CallBackBean;
import com.veldania.souyue.trade.oa.Logic;
import com.veldania.souyue.trade.oa.PopWindowUtil;

import java.util.ArrayList;

/**
 * @Title: AssignContactsDepartmentFragment.java
 * @Description: 部门
 */
public class AssignContactsDepartmentFragment extends BaseFragment implements View.OnClickListener{
    private ListView listView; // 选择联系人
    private AssignCPAdapter adapter;
    private ArrayList<AssignContactBean> mContacts = new ArrayList<AssignContactBean>(); // 联系人
    String title;
    private TextView sign_department_current, sign_department_last;
    private ListViewClicked mViewClicled;
    /**
     * Navigation stack of department ids, with the last item being the department on screen; once
     * onCreateView has run it holds the root "0" at index 0 and never shrinks below one item.
     */
    ArrayList<String> departmentIds = new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.oa_assign_contacts_department_layout,null);

        initListView(view);

        if (AssignContactsActivity.contacts != null && AssignContactsActivity.contacts.size() != 0) {
            // Loads whichever department the shared currentDepartId holds, while the stack below
            // is seeded only with the root.
            initData(AssignContactsActivity.contacts, AssignContactsActivity.currentDepartId);
        }

        departmentIds.add("0");
        return view;
    }

    /**
     * @param : contacts, departmentId
     * @return : void
     * @Title: initData
     * @Description: 获取当前部门列表中的数据
     */
    public void initData(ArrayList<AssignContactBean> contacts, String departmentId) {
        // Kept in the shared activity field, which the next onCreateView reads to reopen this
        // department.
        AssignContactsActivity.currentDepartId = departmentId;
        mContacts.clear();
        // Department rows come first; each child department becomes a new bean copying its id,
        // parent, check state, name, child flag and count, and uname is not set here, which is how
        // the click handlers tell these rows from contacts.
        for (AssignDepartmentBean departmentBean:AssignContactsActivity.departmentBeans){
            if (departmentBean.parentid.equals(departmentId)){
                AssignContactBean contactBean = new AssignContactBean();
                contactBean.departid = departmentBean.departid;
                contactBean.parentid = departmentBean.parentid;
                contactBean.isCheck = departmentBean.isCheck;
                contactBean.departmentName = departmentBean.departName;
                contactBean.hasChildDepartment = departmentBean.hasChildDepartment;
                contactBean.departmentNum = departmentBean.departmentNum;
                mContacts.add(contactBean);
            }
        }

        // Contact beans are added as they are, so toggling one changes the shared contact list
        // directly.
        for (AssignContactBean contactBean:contacts){
            if (contactBean.departid.equals(departmentId)) {
                mContacts.add(contactBean);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void initListView(View view) {
        sign_department_current = (TextView) view.findViewById(R.id.sign_department_current);
        sign_department_last = (TextView) view.findViewById(R.id.sign_department_last);
        sign_department_current.setVisibility(View.GONE);
        sign_department_last.setOnClickListener(this);

        listView = (ListView) view.findViewById(R.id.sign_copy_listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // In state 2 a department row that is already checked cannot be opened.
                if (AssignContactsActivity.CURRENTSTATE == 2 && Logic.getInstance().isEmpty(mContacts.get(position).uname) && mContacts.get(position).isCheck) {
                    return;
                }

                // Opens a department row. The id is pushed before initTitle so it is read as the
                // top of the stack. Example: at the root, tapping department 12 gives stack
                // ["0","12"], the label 上一级, and department 12's name shown.
                if (!Logic.getInstance().isEmpty(mContacts.get(position).departid) && Logic.getInstance().isEmpty(mContacts.get(position).uname)) {
                    String departmentId = mContacts.get(position).departid;
                    mContacts.clear();
                    departmentIds.add(departmentId);
                    initTitle();
                    initData(AssignContactsActivity.contacts, departmentId);
                }else {
                    if (Logic.getInstance().isSelf(
                            mContacts.get(position).uid, AssignContactsActivity.executors)) {
                        if (mViewClicled != null) {
                            mViewClicled.contactsConnotSelect(mContacts.get(position).uid);
                        }
                    } else {
                        // A contact row toggles its shared bean and then informs the listener.
                        mContacts.get(position).isCheck = !mContacts.get(position).isCheck;
                        adapter.notifyDataSetChanged();
                        if (mViewClicled != null) {
                            mViewClicled.contactsSelect(mContacts.get(position));
                        }
                    }
                }
            }
        });

        adapter = new AssignCPAdapter(getActivity(), mContacts, 2, AssignContactsActivity.CURRENTSTATE, new CallBack());
        listView.setAdapter(adapter);
    }

    /**
     * Writes a department's check flag back to the shared departmentBeans, because initData
     * rebuilds department rows as new beans that copy isCheck from there; without this the flag
     * would be lost on the next reload.
     */
    private void initSelectDepartment(String departmentId, boolean state) {
        for(int i = 0; i < AssignContactsActivity.departmentBeans.size(); i++) {
            if (AssignContactsActivity.departmentBeans.get(i).departid.equals(departmentId)) {
                AssignContactsActivity.departmentBeans.get(i).isCheck = state;
            }
        }
    }

    public void setListViewClicked(ListViewClicked viewClicled) {
        this.mViewClicled = viewClicled;
    }

    /**
     * Reloads the department on top of the stack, then sets the labels. One item means the root:
     * the label shows 全公司 and the current name is hidden. More items show 上一级 and the name of the
     * top department; the name keeps its old text if no department bean matches.
     */
    private void initTitle(){
        if (departmentIds.size() >= 1) {
            initData(AssignContactsActivity.contacts, departmentIds.get(departmentIds.size()-1));
        }
        if (departmentIds.size()  <= 1) {
            sign_department_last.setText("全公司");
            sign_department_current.setVisibility(View.GONE);
        }else {
            sign_department_last.setText("上一级");
            for (AssignDepartmentBean departmentBean:AssignContactsActivity.departmentBeans){
                if (departmentBean.departid.equals(departmentIds.get(departmentIds.size()-1))) {
                    sign_department_current.setText(departmentBean.departName);
                }
            }
            sign_department_current.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_department_last:
                // Pops only while a level above exists, so at the root a tap just reloads the
                // root. Example: ["0","12","30"] becomes ["0","12"] and department 12 is shown.
                if (departmentIds.size() > 1){
                    departmentIds.remove(departmentIds.size()-1);
                }
                initTitle();
                break;
            default:
                break;
        }
    }

    /**
     * Handles taps reported by the adapter, with position indexing mContacts. The isSelf check
     * runs before the tag is read, for any row. A "checkBox" tag toggles the row and, for a
     * department row, writes the state back through initSelectDepartment. Any other tag opens a
     * department, but here only when departmentNum is above zero, whereas the item click opens any
     * row that has a departid.
     */
    class CallBack implements PopWindowUtil.PopCallBack {

        @Override
        public void callBack(Object obj) {
            CallBackBean callBackBean = (CallBackBean) obj;
            int position = callBackBean.position;

            if (Logic.getInstance().isSelf(mContacts.get(position).uid, AssignContactsActivity.executors)) {
                if (mViewClicled != null) {
                    mViewClicled.contactsConnotSelect(mContacts.get(position).uid);
                }
            } else {

                if (callBackBean.tag.equals("checkBox")) {
                    mContacts.get(position).isCheck = !mContacts.get(position).isCheck;
                    if (Logic.getInstance().isEmpty(mContacts.get(position).uname)) {
                        initSelectDepartment(mContacts.get(position).departid, mContacts.get(position).isCheck);
                    }
                    adapter.notifyDataSetChanged();
                    if (mViewClicled != null) {
                        mViewClicled.contactsSelect(mContacts.get(position));
                    }
                } else {
                    // As in the item click, a checked department cannot be opened in state 2.
                    if (AssignContactsActivity.CURRENTSTATE == 2 && Logic.getInstance().isEmpty(mContacts.get(position).uname) && mContacts.get(position).isCheck) {
                        return;
                    } else {
                        if (mContacts.get(position).departmentNum > 0) {
                            String departmentId = mContacts.get(position).departid;
                            mContacts.clear();
                            departmentIds.add(departmentId);
                            initTitle();
                            initData(AssignContactsActivity.contacts, departmentId);
                        }
                    }
                }
            }
        }
    }
}
