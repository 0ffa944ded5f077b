/*
 * Binds a list of AssignContactBean rows for a contact picker into either a letter header or a
 * person/department row, and maps side-bar letters to list positions. getView picks the row shape
 * from model.isLetter and from the mType given to the constructor (LATELY, COLLEAGUE or
 * DEPARTMENT), while mCurrentstate only affects department rows. Taps on a row's checkbox area or
 * arrow are not handled here: they go to the PopCallBack as a CallBackBean with the row position
 * and the tag "checkBox" or "arrow", and the owner decides what changes. The list is kept by
 * reference, so the caller's changes to it show after notifyDataSetChanged.
 */
package com.veldania.souyue.trade.oa.assignment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.im.view.AlphaSideBar;
import com.veldania.souyue.trade.oa.CallBackBean;
import com.veldania.souyue.trade.oa.Logic;
import com.veldania.souyue.trade.oa.PopWindowUtil;
import com.veldania.souyue.trade.util.TradeStringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录列表的Adapter类
 */
public class AssignCPAdapter extends BaseAdapter implements AlphaSideBar.AlphaIndexer {
	
    /**
     * 最近联系人
     */
	public final static int LATELY = 0;
	/**
     * 同事
     */
	public final static int COLLEAGUE = 1;
	/**
     * 部门
     */
	public final static int DEPARTMENT = 2;
	/**
     * 数据源集合
     */
    private List<AssignContactBean> mList;
    /**
     * 上下文
     */
    private Activity mContext;
    /**
     * 最近联系人、通讯录、部门
     */
    private int mType;
    
    /**
     * Only read for department rows in DEPARTMENT mode: 1 hides the checkbox area, any other value
     * shows it. Stays 0 unless the five-argument constructor is used.
     */
    private int mCurrentstate;

    /**
     * 回调函数
     */
    private PopWindowUtil.PopCallBack mCallBack;
    
    /**
     * 构造函数
     * @param context
     * @param list
     */
    public AssignCPAdapter(Activity context, ArrayList<AssignContactBean> list) {
        this.mContext = context;
        this.mList = list;
        // -1 matches none of LATELY, COLLEAGUE or DEPARTMENT, so getView only sets the checkbox
        // state on non-letter rows; with no callback set, checkbox and arrow taps do nothing.
        this.mType = -1;
    }
    
    /**
     * 构造函数
     * @param context
     * @param list
     * @param type Type
     */
    public AssignCPAdapter(Activity context, ArrayList<AssignContactBean> list, int type) {
        this.mContext = context;
        this.mList = list;
        // No callback is set here, so the null checks in the click listeners drop every tap;
        // mCurrentstate stays 0, which shows the checkbox on department rows.
        this.mType = type;
    }

    /**
     * 构造函数
     * @param context
     * @param list
     * @param type Type
     * @param callBack callback
     */
    public AssignCPAdapter(Activity context, ArrayList<AssignContactBean> list, int type,int currentstate, PopWindowUtil.PopCallBack callBack) {
        this.mContext = context;
        this.mList = list;
        this.mType = type;
        this.mCallBack = callBack;
        this.mCurrentstate = currentstate;
    }
    
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; rows carry no stable id of their own.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // ViewHolder pattern: a new row is inflated and its child views are looked up once, then
        // stored as the row's tag so recycled rows skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LinearLayout.inflate(mContext, R.layout.oa_assign_copy_item, null);
            viewHolder.sign_item1_layout = (LinearLayout)convertView.findViewById(R.id.sign_item1_layout);
            viewHolder.sign_copy_checkbox = (TextView) convertView.findViewById(R.id.sign_copy_checkBox);
            viewHolder.sign_copy_checkbox_layout = (LinearLayout) convertView.findViewById(R.id.sign_copy_checkbox_layout);
            viewHolder.sign_copy_arrow = (ImageView)convertView.findViewById(R.id.sign_copy_arrow);
            viewHolder.sign_copy_name = (TextView)convertView.findViewById(R.id.sign_copy_name);
            viewHolder.sign_copy_department = (TextView)convertView.findViewById(R.id.sign_copy_department);
            viewHolder.sign_copy_name_num = (TextView)convertView.findViewById(R.id.sign_copy_name_num);
            viewHolder.sign_item2_layout = (LinearLayout)convertView.findViewById(R.id.sign_item2_layout);
            viewHolder.sign_copy_txt2 = (TextView)convertView.findViewById(R.id.sign_copy_txt2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final AssignContactBean model = mList.get(position);
        
        // Both layouts and the arrow are reset to GONE first because convertView may be a recycled
        // row that last showed the other layout or a department arrow.
        viewHolder.sign_item1_layout.setVisibility(View.GONE);
        viewHolder.sign_item2_layout.setVisibility(View.GONE);
        viewHolder.sign_copy_arrow.setVisibility(View.GONE);
        
        // A header needs isLetter true and a non-empty letter; an isLetter row with a null or
        // empty letter falls through and is drawn as a normal row.
        if(model.isLetter && model.letter != null && model.letter.length() > 0){
        	viewHolder.sign_item2_layout.setVisibility(View.VISIBLE);
        	viewHolder.sign_copy_txt2.setText(model.letter.toUpperCase());
        }else{
        	viewHolder.sign_item1_layout.setVisibility(View.VISIBLE);
        	
            // The checkbox is a TextView whose selected state drives its look; it is rebound on
            // every call so a recycled row does not keep another item's check.
            viewHolder.sign_copy_checkbox.setSelected(model.isCheck);
            
            switch (mType) {
                case LATELY:
                	
                	viewHolder.sign_copy_name.setText(model.uname);
                    viewHolder.sign_copy_department.setText(model.departmentName);
                    viewHolder.sign_copy_name_num.setVisibility(View.GONE);
                	break;
                case COLLEAGUE:
                	
                	viewHolder.sign_copy_name.setText(model.uname);
                    viewHolder.sign_copy_department.setText(model.departmentName);
                    viewHolder.sign_copy_name_num.setVisibility(View.GONE);
                	break;
                case DEPARTMENT:
                	
                	// A row with neither uname nor uid, as judged by Logic.isEmpty, is a
                	// department: it shows the department name, a count when departmentNum > 0 (5
                	// gives "(5)"), and the arrow. Any other row is a person.
                	if(Logic.getInstance().isEmpty(model.uname) && Logic.getInstance().isEmpty(model.uid)){
                		
                		viewHolder.sign_copy_name.setText(model.departmentName);
                        if (model.departmentNum > 0) {
                        	viewHolder.sign_copy_name_num.setText("(" + model.departmentNum + ")");
                        	viewHolder.sign_copy_name_num.setVisibility(View.VISIBLE);
                        }else{
                        	viewHolder.sign_copy_name_num.setVisibility(View.GONE);
                        }
                        viewHolder.sign_copy_department.setVisibility(View.GONE);

                        if(mCurrentstate == 1){
	                        // INVISIBLE rather than GONE keeps the checkbox area's layout space,
	                        // so the rest of the row does not shift.
	                        viewHolder.sign_copy_checkbox_layout.setVisibility(View.INVISIBLE);
                        }else{
	                        viewHolder.sign_copy_checkbox_layout.setVisibility(View.VISIBLE);
                        }
                        viewHolder.sign_copy_arrow.setVisibility(View.VISIBLE);
                	}else{
                		
                		viewHolder.sign_copy_name.setText(model.uname);
                        viewHolder.sign_copy_department.setText(model.departmentName);
                        // Visibility is restored here and for the checkbox below because a
                        // recycled department row may have hidden the department text or the
                        // checkbox area.
                        viewHolder.sign_copy_department.setVisibility(View.VISIBLE);

                        viewHolder.sign_copy_checkbox_layout.setVisibility(View.VISIBLE);
                        viewHolder.sign_copy_name_num.setVisibility(View.GONE);
                	}
                	break;
                default:
                    break;
            }

        }
        

        // Listeners are set on every bind, replacing those of the recycled row, so the captured
        // position matches the item now shown.
        viewHolder.sign_copy_checkbox_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	CallBackBean callBackBean = new CallBackBean();
            	callBackBean.position = position;
            	callBackBean.tag = "checkBox";
            	if (mCallBack != null) {
            		mCallBack.callBack(callBackBean);
            	}
            }
        });
        
        // Same as the checkbox listener but tagged "arrow"; the arrow is only made visible on
        // DEPARTMENT-mode department rows, so only those rows can send it.
        viewHolder.sign_copy_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	CallBackBean callBackBean = new CallBackBean();
            	callBackBean.position = position;
            	callBackBean.tag = "arrow";
            	if (mCallBack != null) {
            		mCallBack.callBack(callBackBean);
            	}
            }
        });
        
        return convertView;
    }
    

    /**
     * Returns the first position whose key matches the side-bar letter, or -1 when none does. Each
     * row's key is its letter, falling back to initials when letter is null or empty. The soft
     * keyboard is hidden first because the side-bar tap moves the list.
     */
    @Override
    public int getPositionForAlpha(char alpha) {
    	
    	Logic.getInstance().hideSoftInput(mContext);
        
    	// "#" stands for rows that don't start with an English letter: it returns the index of the
    	// first row whose key TradeStringUtil.checkEng does not accept. If every row passes, the
    	// search goes on to the loop below, which compares keys with "#" itself.
    	if(("" + alpha).equals("#")){
    		
    		int count = 0;
            for(int i=0;i<mList.size();i++){
            	
        		String initials = mList.get(i).letter;
        		if(initials == null || initials.length() == 0){
        			initials = mList.get(i).initials;
        		}

        		// A row with no key ends the search with -1 rather than being skipped, even if a
        		// later row would match.
        		if(initials == null || initials.length() == 0){
            		return -1;
            	}
        		
            	if(!TradeStringUtil.checkEng(initials)){
            		
	    			count = i;
	            	return count;
            	}
            }
    	}
    	
    	int count = 0;
        for(int i=0;i<mList.size();i++){
        	
    		String initials = mList.get(i).letter;
    		if(initials == null || initials.length() == 0){
    			initials = mList.get(i).initials;
    		}
    		
        	if(initials == null || initials.length() == 0){
        		return -1;
        	}
    		
        	// Whole-key, case-insensitive match: for rows keyed A, A, B, a tap on 'b' returns 2. A
        	// key longer than one character, such as "Bo", never matches a single letter.
        	if(initials.equalsIgnoreCase(alpha+"")) {
    			count = i;
            	
            	return count;
            }
        }
        return -1;
    }

    /**
     * Holds the child views of one inflated row and is stored as that row's tag; getView reads it
     * back for recycled rows.
     */
    class ViewHolder {
        /**
         * 复选框
         */
        TextView sign_copy_checkbox;
        /**
         * 复选框区域
         */
        LinearLayout sign_copy_checkbox_layout;
        /**
         * 三角按钮
         */
        ImageView sign_copy_arrow;
        /**
         * 姓名
         */
        TextView sign_copy_name;
        /**
         * 部门
         */
        TextView sign_copy_department;
        /**
         * 员工数量
         */
        TextView sign_copy_name_num;
        /**
         * 首字母
         */
        TextView sign_copy_txt2;
        /**
         * item1
         */
        LinearLayout sign_item1_layout;
        /**
         * item2
         */
        LinearLayout sign_item2_layout;
    }
}
