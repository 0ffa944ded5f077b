/*
 * Turns assignment records into list rows, each showing a title, a releaser, times, a summary of
 * executors and the last operation, the latest reply, an unread dot and a status icon. setData
 * replaces the rows and stores the server time, and getView then formats every time shown against
 * that stored value through the shared Logic instance. Rows are recycled through a ViewHolder kept
 * in the view's tag. Tapping a row's status icon opens AssignStateActivity with that row's record.
 */
package com.veldania.souyue.trade.oa.assignment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.trade.oa.Logic;
import com.veldania.souyue.utils.MyImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AssignHomeAdapter extends BaseAdapter {

	private Context mContext;
	private List<AssignmentBean> data;
	private Logic logic;
	/**
	 * Reference time used by every Logic time-format call in getView; it is null until setData has
	 * run.
	 */
	private String serverTime;
	/**
	 * Shared across all rows rather than kept per row, so a record with a null executeStatus shows
	 * whatever value the previously bound row left here.
	 */
	private int executeStatus = 0;
	
	public AssignHomeAdapter(Context mContext) {
		this.mContext = mContext;
		data = new ArrayList<AssignmentBean>();
		logic = Logic.getInstance();
	}
	
	/**
	 * Both branches end in addAll, so the adapter's own list always ends up holding exactly the
	 * elements of _data. The clear only matters when earlier rows exist.
	 */
	public void setData(List<AssignmentBean> _data,String serverTime){
		if(data.size() > 0){
			data.clear();
			data.addAll(_data);
		}else{
			data.addAll(_data);
		}
		this.serverTime = serverTime;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return data.size();
	}
	
	@Override
	public AssignmentBean getItem(int arg0) {
		return data.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so row ids cannot tell records apart.
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflating without a parent means the layout's root layout parameters are not
			// applied.
			convertView = LinearLayout.inflate(mContext,
					R.layout.oa_assign_home_item, null);
			viewHolder.tv_assign_home_name = (TextView) convertView.findViewById(R.id.tv_assign_home_name);
			viewHolder.tv_assign_home_username = (TextView) convertView.findViewById(R.id.tv_assign_home_username);
			viewHolder.tv_assign_home_creat_time = (TextView) convertView.findViewById(R.id.tv_assign_home_creat_time);
			viewHolder.iv_assign_home_status = (ImageView) convertView.findViewById(R.id.iv_assign_home_status);
			viewHolder.tv_assign_home_describe = (TextView) convertView.findViewById(R.id.tv_assign_home_describe);
			viewHolder.tv_assign_home_content = (TextView) convertView.findViewById(R.id.tv_assign_home_content);
			viewHolder.tv_assign_home_replyTime = (TextView) convertView.findViewById(R.id.tv_assign_home_replyTime);
			viewHolder.tv_assign_home_operation = (TextView) convertView.findViewById(R.id.tv_assign_home_operation);
			viewHolder.tv_assign_home_operation_username = (TextView) convertView.findViewById(R.id.tv_assign_home_operation_username);
			viewHolder.tv_assign_home_reply_content = (TextView) convertView.findViewById(R.id.tv_assign_home_reply_content);
			viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			viewHolder.iv_assign_home_approval_point = (ImageView) convertView.findViewById(R.id.iv_assign_home_approval_point);
			viewHolder.tv_reply = (TextView)convertView.findViewById(R.id.tv_reply);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Every field is rewritten on each bind because a recycled holder still shows the previous
		// record.
		final AssignmentBean bean = data.get(position);
		viewHolder.tv_assign_home_name.setText(bean.title);
		viewHolder.tv_assign_home_username.setText(bean.releaserName);
		
		try {
			viewHolder.tv_assign_home_creat_time.setText(logic.getShowTimeType(bean.createTime,serverTime));
			
			/** 指派或转发列表内容 */
			String typeStr1;
			String typeStr2;
			int length = 0;
			// Counts comma-separated executor names: "a,b" gives length 2, and a null or empty
			// string leaves length at 0.
			if(bean.executorNames!=null&&bean.executorNames.length()>0) {
				String[] array = bean.executorNames.split(",");
				length = array.length;
			}
			// The two branches differ only in the space before the following text, which is left
			// out when there are several names.
			if(length>1) {
				typeStr1 = "该任务由  "+logic.getFirstItem(bean.executorNames) + "完成，应于"+logic.getShowTimeType2(bean.endTime,serverTime)+"前完成。\t";
			}else {
				typeStr1 = "该任务由  "+logic.getFirstItem(bean.executorNames) + " 完成，应于"+logic.getShowTimeType2(bean.endTime,serverTime)+"前完成。\t";
			}
			
			typeStr2 = bean.operationUserName + "于"+
					logic.getShowTimeType(bean.operationTime,serverTime)+"操作："+bean.operation;
			
			// When the record is not flagged overtime with "0", the operation part is dropped and
			// red overdue text is appended to the executor sentence.
			if(bean.isOvertime.equals("0")){
				viewHolder.tv_assign_home_describe.setText(typeStr1+typeStr2);
			}else{
				viewHolder.tv_assign_home_describe.setText(logic.getColorText(typeStr1 ,
						"该任务已超时",Color.RED));
			}
			
			/** 最新回复回复内容 */
			if(dateCompare(bean.replyTime, bean.operationTime)&&!bean.operation.equals("任务超时")){
				viewHolder.tv_reply.setText("关键节点回复  ");
				viewHolder.tv_assign_home_operation.setText(bean.operation);
				viewHolder.tv_assign_home_operation_username.setText(bean.replyUserName);
				viewHolder.tv_assign_home_reply_content.setText(bean.replyContent);
			}else{
				viewHolder.tv_reply.setText("最新回复  ");
				viewHolder.tv_assign_home_operation.setText("");
				viewHolder.tv_assign_home_operation_username.setText(bean.replyUserName);
				viewHolder.tv_assign_home_reply_content.setText(bean.replyContent);
			}
			viewHolder.tv_assign_home_replyTime.setText(logic.getShowTimeType(bean.replyTime,serverTime));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		
		viewHolder.tv_assign_home_content.setText(bean.content);
		
		ImageLoader.getInstance().displayImage(bean.releaserHeadIcon, viewHolder.iv_icon,
				MyImageLoader.Circleoptions);
		
		if(bean.isRead != null && bean.isRead.equals("0"))
			viewHolder.iv_assign_home_approval_point.setVisibility(View.VISIBLE);
		else
			viewHolder.iv_assign_home_approval_point.setVisibility(View.GONE);
		
		if (bean.executeStatus!=null) {
			// Values outside 0 to 3 match no branch below, so the icon keeps its previous
			// background.
			executeStatus = Integer.parseInt(bean.executeStatus);
		}
		
		//assign_home_status_executions_icon:执行中
		//assign_home_approval_pending_icon:待审批
		//assign_home_completed_icon:已完成
		//assign_home_canceled_icon:已取消
		if(executeStatus== 0)
			viewHolder.iv_assign_home_status.setBackgroundResource(R.drawable.assign_home_status_executions_icon);
		else if(executeStatus== 1)
			viewHolder.iv_assign_home_status.setBackgroundResource(R.drawable.assign_home_approval_pending_icon);
		else if(executeStatus== 2)
			viewHolder.iv_assign_home_status.setBackgroundResource(R.drawable.assign_home_completed_icon);
		else if(executeStatus== 3)
			viewHolder.iv_assign_home_status.setBackgroundResource(R.drawable.assign_home_canceled_icon);
		
		// A new listener is set on each bind so that it captures this row's bean and not one from
		// an earlier use of the view.
		viewHolder.iv_assign_home_status.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bean travels as an Intent extra, so AssignmentBean must be a type that
				// extras accept.
				mContext.startActivity(new Intent(mContext, AssignStateActivity.class)
				    .putExtra("ASSIGNMENTBEAN", bean));
			}
		});
		return convertView;
	}
	
	/**
	 * Strings that cannot be parsed with the pattern are caught and give false. For example, two
	 * strings naming the same second give a difference of 0 and therefore true.
	 */
	private boolean dateCompare(String s1,String s2){//true only when both times are equal
		boolean isTime = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date1 = sdf.parse(s1);
			Date date2 = sdf.parse(s2);
			long diff  = date1.getTime() - date2.getTime();
			if(diff==0){
				isTime = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return isTime;
	}
	
	/**
	 * Caches the row's child views after the single findViewById pass, so recycled rows skip those
	 * lookups.
	 */
	private class ViewHolder {
		TextView tv_assign_home_name;
		TextView tv_assign_home_username;
		TextView tv_assign_home_creat_time;
		ImageView iv_assign_home_status;
		TextView tv_assign_home_describe;
		TextView tv_assign_home_content;
		TextView tv_assign_home_replyTime;
		TextView tv_assign_home_operation;
		TextView tv_assign_home_operation_username;
		TextView tv_assign_home_reply_content;
		ImageView iv_icon;
		ImageView iv_assign_home_approval_point;
		 TextView tv_reply;
	}
}
