/*
 * Backs a list of approval requests. Each row shows a type icon and label, the applicant with a
 * time, a department, and up to three label/value pairs read from an ApprovalBean. Rows are
 * recycled through a ViewHolder kept in the view's tag. When userType is 2 or 4 and the list
 * status is APPLY_STATUS_DCL, a row also gets approve and reject buttons that hand the request to
 * PopWindowUtil. setUser must be called before any approve click, since that click reads the
 * leader fields from user.
 */
package com.veldania.souyue.trade.oa.approval;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.trade.model.UserEnterpriseInfo;
import com.veldania.souyue.trade.oa.PopWindowUtil;
import com.veldania.souyue.trade.util.TradeStringUtil;
import com.veldania.souyue.utils.SYUserManager;

import java.util.ArrayList;
import java.util.List;

public class ApprovalListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Only setData adds rows and only clearData removes them; every getView reads beans from here
	 * by position.
	 */
	private List<ApprovalBean> mDataList = new ArrayList<ApprovalBean>();
	private UserEnterpriseInfo user;
	/**
	 * Together with apply_status, decides whether rows show the approve/reject strip; only the
	 * values 2 and 4 turn it on.
	 */
	private int userType=0;
	/**
	 * Compared against the ApprovalListActivity status constants, both for the action strip and
	 * for the result stamp.
	 */
	private int apply_status = 0;
	
	public ApprovalListAdapter(Context _context) {
	   this.context = _context;
	}
	
	/**
	 * Appends rather than replaces, so a refresh must call clearData first or the new page follows
	 * the old rows.
	 */
	public void setData(List<ApprovalBean> data){
		mDataList.addAll(data);
		notifyDataSetChanged();
	}
	
	/**
	 * Only empties the list; the view redraws on the next notifyDataSetChanged, which setData
	 * issues.
	 */
	public void clearData(){
		mDataList.clear();
	}
	
	public void setUserType(int _userType){
		this.userType = _userType;
	}
	
	public void setUser(UserEnterpriseInfo user){
		this.user = user;
	}
	
	public void setApply_status(int apply_status){
		this.apply_status = apply_status;
	}
    
	public int getCount() {
		return mDataList.size();
	}

	
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable across reloads.
		return position;
	}

	
	public View getView(final int position, View convertView, ViewGroup parent) {
		
	   final ViewHolder holder;
	   
	   // Inflates and looks up the views once per new row; a recycled row brings its holder back
	   // through the tag.
	   if(convertView == null){
		  holder = new ViewHolder();
		  convertView =  LayoutInflater.from(context).inflate(R.layout.approval_list_item, null);
		  holder.type_txt = (TextView) convertView.findViewById(R.id.type_txt);
		  holder.type_img = (ImageView) convertView.findViewById(R.id.type_img);
		  holder.apply_uesr_txt = (TextView) convertView.findViewById(R.id.apply_uesr_txt);
		  holder.depter_txt = (TextView) convertView.findViewById(R.id.depter_txt);
		  holder.apply_txt1 = (TextView) convertView.findViewById(R.id.apply_txt1);
		  holder.apply_txt1_value = (TextView) convertView.findViewById(R.id.apply_txt1_value);
		  holder.apply_txt2 = (TextView) convertView.findViewById(R.id.apply_txt2);
		  holder.apply_txt2_value = (TextView) convertView.findViewById(R.id.apply_txt2_value);
		  holder.apply_txt3 = (TextView) convertView.findViewById(R.id.apply_txt3);
		  holder.apply_txt3_value = (TextView) convertView.findViewById(R.id.apply_txt3_value);
		  holder.approval_signature = (ImageView) convertView.findViewById(R.id.approval_signature);
		  holder.approval_ok = (LinearLayout) convertView.findViewById(R.id.approval_ok);
		  holder.approval_no = (LinearLayout) convertView.findViewById(R.id.approval_no);
		  convertView.setTag(holder);
		  
	   }else{
		  holder = (ViewHolder) convertView.getTag();
	   }
	   // Listeners are attached on every bind, not only at inflation, so the captured position
	   // always matches the bean the recycled row now shows.
	   holder.approval_no.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Ignores rapid repeat taps and any tap while PopWindowUtil.UPLOADINFO is set;
				// otherwise it sends the request id and current user name with "2" and empty
				// strings.
				if(TradeStringUtil.isFastClick()||PopWindowUtil.UPLOADINFO){
					return;
				}
				PopWindowUtil popUp = new PopWindowUtil(context);
				popUp.loadProcessApplyData(mDataList.get(position).id,SYUserManager.getInstance().getUserName(), "", "", "2", "");
			}
		});
	   
	   holder.approval_ok.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(TradeStringUtil.isFastClick()){
				return;
			}
			PopWindowUtil popUp = new PopWindowUtil(context);
			// Writes into the shared bean, so later binds of this row show the leader name and
			// number as the second pair, because txt3 is now non-empty.
			mDataList.get(position).content = "";
			mDataList.get(position).txt3 = user.leader_name;
			mDataList.get(position).txt4 = user.leader_synumber;
			// The callback does nothing, so this list is not refreshed from here after the popup
			// finishes.
			popUp.showRecordPopWindow(v, mDataList.get(position), new PopWindowUtil.PopCallBack() {
				
				@Override
				public void callBack(Object obj) {
				}
			});

		}
	   });
	   
	   // Both the action layout and its divider line are set on every bind, so a recycled row
	   // never keeps the previous row's visibility.
	   if((userType==2 || userType==4) && apply_status==ApprovalListActivity.APPLY_STATUS_DCL){
			 convertView.findViewById(R.id.layout1).setVisibility(View.VISIBLE);
			 convertView.findViewById(R.id.line1).setVisibility(View.VISIBLE);

	    }else{
	    	convertView.findViewById(R.id.layout1).setVisibility(View.GONE);
	    	convertView.findViewById(R.id.line1).setVisibility(View.GONE);
	    }
	   
	   // The stamp appears only on processed, history or forwarded lists, and never for a bean
	   // whose own status is "1"; "2" picks the passed image and "3" the rejected one.
	   if((apply_status==ApprovalListActivity.APPLY_STATUS_YSP || apply_status == ApprovalListActivity.APPLY_STATUS_YCL || apply_status==ApprovalListActivity.APPLY_STATUS_ZHW) && !"1".equals(mDataList.get(position).apply_status)){
		   if("2".equals(mDataList.get(position).apply_status)){
			   holder.approval_signature.setImageDrawable(context.getResources().getDrawable(R.drawable.approval_through));
		   }else if("3".equals(mDataList.get(position).apply_status)){
			   holder.approval_signature.setImageDrawable(context.getResources().getDrawable(R.drawable.approval_reject));
		   }
		   holder.approval_signature.setVisibility(View.VISIBLE);
	   }else{
		   holder.approval_signature.setVisibility(View.GONE);
	   }
	   
	   holder.type_txt.setText(mDataList.get(position).txt1);
	   // img holds a drawable resource id, not an index.
	   holder.type_img.setImageDrawable(context.getResources().getDrawable(mDataList.get(position).img));
	   holder.apply_uesr_txt.setText(mDataList.get(position).username+"  "+mDataList.get(position).ctime);
	   holder.depter_txt.setText(mDataList.get(position).department);
	   this.setText(holder.apply_txt1, mDataList.get(position).txt2);
	   this.setText(holder.apply_txt1_value, mDataList.get(position).value2);
	   // Hides pairs two and three before each bind, and they reappear only when their label is
	   // non-empty; a bean with txt3 set and txt4 null shows two pairs.
	   this.isShow(holder);
	   if(mDataList.get(position).txt3!=null && !"".equals(mDataList.get(position).txt3)){
		   this.setText(holder.apply_txt2, mDataList.get(position).txt3);
		   this.setText(holder.apply_txt2_value, mDataList.get(position).value3);  
	   }
	   if(mDataList.get(position).txt4!=null&& !"".equals(mDataList.get(position).txt4)){
		   this.setText(holder.apply_txt3, mDataList.get(position).txt4);
		   this.setText(holder.apply_txt3_value, mDataList.get(position).value4);
	   }
	   return convertView;
	}
	
	private void isShow(ViewHolder holder){
	    holder.apply_txt2.setVisibility(View.GONE);
	    holder.apply_txt2_value.setVisibility(View.GONE);
	    holder.apply_txt3.setVisibility(View.GONE);
	    holder.apply_txt3_value.setVisibility(View.GONE);
	}
	
	/**
	 * Setting text also forces the view visible, undoing isShow for that field.
	 */
	private void setText(TextView txt,String str){
		txt.setText(str);
		txt.setVisibility(View.VISIBLE);
	}
	
	private static class ViewHolder{
		public TextView type_txt;
		public TextView apply_uesr_txt;
		public TextView depter_txt;
		public TextView apply_txt1;
		public TextView apply_txt1_value;
		public TextView apply_txt2;
		public TextView apply_txt2_value;
		public TextView apply_txt3;
		public TextView apply_txt3_value;
		public ImageView approval_signature;
		public LinearLayout approval_ok;
		public LinearLayout approval_no;
		public ImageView type_img;
	}

}
