/*
 * Feeds a ListView with the detail page of one assigned task, where each row is an AssignmentBean
 * whose infoType (0 to 5) picks one of six layouts: section header, task title, task description
 * with pictures, per-executor status, history entry, or reply. getView asks getItemViewType for
 * the row's infoType and hands off to getConverViewShow. That method inflates a layout only when
 * no recycled view is given, keeps its child views in a holder stored as the view's tag, and then
 * rebinds every field for the current row. The task-level bean given to the constructor is shared
 * by all rows: its serverTime is the reference for relative times, and it is the bean sent to the
 * state and reply screens. Picture rows split a comma-separated URL string and route taps through
 * imageViewShow to a full-screen viewer.
 */
package com.veldania.souyue.trade.oa.assignment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.trade.activity.CardExceptionAccessoryWatch;
import com.veldania.souyue.trade.adapter.CommonBaseAdapter;
import com.veldania.souyue.trade.oa.Logic;
import com.veldania.souyue.trade.util.TradeStringUtil;
import com.veldania.souyue.utils.MyImageLoader;

import java.text.ParseException;

/**
 * Silences lint about inflating rows with a null parent and about repeated findViewById lookups on
 * the same id, both of which occur in getConverViewShow.
 */
@SuppressLint({ "CutPasteId", "InflateParams" })
public class AssignDetailAdapter extends CommonBaseAdapter<AssignmentBean>
{

	// Taken from the activity once in the constructor and reused for every inflation.
	private LayoutInflater mInflater;
	// Held as an Activity rather than a plain Context because rows need getWindowManager for the
	// screen width and startActivity for the click handlers.
	Activity mContext;
	// Written into a reply row's bean when that row's reply button is tapped.
	String mTaskId;

	// Task-level bean shared by all rows; its serverTime is the "now" for every relative time, and
	// it is the ASSIGNMENTBEAN extra sent to the state and reply screens.
	AssignmentBean mAssignmentBean;

	// Only stores collaborators; row data is read through getDatas() from the base adapter, not
	// passed in here.
	public AssignDetailAdapter(Activity context, String taskId, AssignmentBean assignBean)
	{
		mContext = context;
		mAssignmentBean = assignBean;
		mTaskId = taskId;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	// Changes the shared bean, so only rows bound after this call show times measured against the
	// new server time.
	public void setServerTime(String serverTime)
	{
		mAssignmentBean.serverTime = serverTime;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// 获取对象
		final AssignmentBean assignBean = getDatas().get(position);
		// The same infoType decides which recycled view the ListView hands back, so a non-null
		// convertView always carries the holder class that matches the branch taken below.
		int infoType = getItemViewType(position);

		return getConverViewShow(infoType, convertView, assignBean, position);
	}

	// Each case follows one pattern: on a fresh view inflate and cache the children in a holder,
	// otherwise reuse the tagged holder, then set every field. Every field must be set on each
	// call, because a recycled view still shows the previous row's values.
	private View getConverViewShow(int infoType, View convertView, final AssignmentBean assignBean, final int position)
	{

		ViewHolderTag holderTag;
		ViewHolderTitle holderTitle;
		ViewHolderReply holderReply;
		ViewHolderState holderState;
		ViewHolderHistory holderHistory;
		ViewHolderTitleContent holderTitleContent;

		switch (infoType)
		{
		// Section header row: title on the left, an optional action label on the right.
		case 0:
			if (convertView == null)
			{
				holderTag = new ViewHolderTag();
				convertView = mInflater.inflate(R.layout.oa_assign_detail_listview_tag, null);

				holderTag.sign_detail_right_tag = (TextView) convertView.findViewById(R.id.sign_detail_right_tag);
				holderTag.sign_detail_title_tag = (TextView) convertView.findViewById(R.id.sign_detail_tag_title);
				holderTag.oa_detail_tag_layout = (RelativeLayout) convertView.findViewById(R.id.oa_detail_tag_layout);

				convertView.setTag(holderTag);
			}
			else
			{
				holderTag = (ViewHolderTag) convertView.getTag();
			}

			// Only the two exact header texts get their own backgrounds; any other tag text falls
			// through to the reply-section background.
			if (assignBean.tag.equals("任务历史"))
			{
				holderTag.oa_detail_tag_layout.setBackgroundResource(R.drawable.oa_assign_head_history_bg);
			}
			else if (assignBean.tag.equals("任务现状"))
			{

				holderTag.oa_detail_tag_layout.setBackgroundResource(R.drawable.oa_assign_head_actuality_bg);
			}
			else
			{
				holderTag.oa_detail_tag_layout.setBackgroundResource(R.drawable.oa_assign_head_reply_bg);
			}
			holderTag.sign_detail_title_tag.setText(assignBean.tag);
			holderTag.sign_detail_right_tag.setText(assignBean.rightTitle);
			// The label is copied into the view's tag so the listener can read what the view shows
			// at click time, even after the view has been rebound to a different header.
			holderTag.sign_detail_right_tag.setTag(assignBean.rightTitle);

			// The label decides the screen: "查看全部" opens the full state list with the shared bean,
			// "抄送人列表" opens the cc list with the task id, executors and cc users, and any other
			// label does nothing.
			holderTag.sign_detail_right_tag.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// isFastClick filters rapid repeated taps so one gesture does not start the
					// same screen twice.
					if (!TradeStringUtil.isFastClick())
					{
						if (v.getTag().equals("查看全部"))
						{
							mContext.startActivity(new Intent(mContext, AssignStateActivity.class).putExtra(
									"ASSIGNMENTBEAN", mAssignmentBean));
						}
						else if (v.getTag().equals("抄送人列表"))
						{
							mContext.startActivity(new Intent(mContext, AssignCopyListActivtiy.class)
									.putExtra("taskId", mAssignmentBean.taskId)
									.putExtra("executors", mAssignmentBean.executors)
									.putExtra("ccUsers", mAssignmentBean.copys));

						}
					}
				}
			});
			break;
		// Task title row: name, status, publisher, creation time, and a sentence about the
		// deadline.
		case 1:
			if (convertView == null)
			{
				holderTitle = new ViewHolderTitle();
				convertView = mInflater.inflate(R.layout.oa_assign_detail_assign_item, null);

				holderTitle.sign_detail_assign_name = (TextView) convertView.findViewById(R.id.sign_detail_assign_name);
				holderTitle.sign_detail_assign_status = (TextView) convertView.findViewById(R.id.sign_detail_assign_status);
				holderTitle.sign_detail_assign_username = (TextView) convertView.findViewById(R.id.sign_detail_assign_username);
				holderTitle.sign_detail_assign_image = (ImageView) convertView.findViewById(R.id.sign_detail_assign_image);
				holderTitle.sign_detail_assign_time = (TextView) convertView.findViewById(R.id.sign_detail_assign_time);
				holderTitle.sign_detail_assign_desc = (TextView) convertView.findViewById(R.id.sign_detail_assign_desc);

				convertView.setTag(holderTitle);
			}
			else
			{
				holderTitle = (ViewHolderTitle) convertView.getTag();
			}

			holderTitle.sign_detail_assign_name.setText(assignBean.title);
			try
			{
				// Status codes 0 to 3 map to fixed labels. A non-numeric code is logged, and a
				// number outside 0 to 3 matches no case; both leave the status text as it was.
				switch (Integer.parseInt(assignBean.taskStatus))
				{
				case 0:// 0:执行中
					holderTitle.sign_detail_assign_status.setText("执行中");
					break;
				case 1:// 1:待处理
					holderTitle.sign_detail_assign_status.setText("待处理");
					break;
				case 2:// 2:已完成
					holderTitle.sign_detail_assign_status.setText("已完成");
					break;
				case 3:// 3:已取消
					holderTitle.sign_detail_assign_status.setText("已取消");
					break;
				}
			}
			catch (NumberFormatException e)
			{
				e.printStackTrace();
			}

			holderTitle.sign_detail_assign_username.setText(assignBean.releaserName);

			MyImageLoader.imageLoader.displayImage(assignBean.releaserHeadIcon, holderTitle.sign_detail_assign_image,
					MyImageLoader.Circleoptions);

			try
			{
				// Creation time is formatted relative to the server time. If parsing fails, the
				// raw createTime string is shown instead.
				holderTitle.sign_detail_assign_time.setText(Logic.getInstance().getShowTimeType(assignBean.createTime,
						Logic.getInstance().getString(mAssignmentBean.serverTime)));
			}
			catch (ParseException e)
			{
				e.printStackTrace();
				holderTitle.sign_detail_assign_time.setText(assignBean.createTime);
			}

			String time;
			// Starts empty so that a failed parse below still gives the description view a
			// non-null text.
			String describe = "";
			try
			{
				// The deadline is formatted against the server time. "刚刚" is replaced by "一分钟内",
				// and any other result lacking "前" has it appended, so a result X becomes X前.
				time = Logic.getInstance().getShowTimeType2(assignBean.endTime,
						Logic.getInstance().getString(mAssignmentBean.serverTime));

				if (time.equals("刚刚"))
				{
					time = "一分钟内";
				}
				else if (!time.contains("前"))
				{
					time = time + "前";
				}
				// Only the first entry of executorNames appears in the sentence, as picked out by
				// getFirstItem.
				describe = "该任务由  " + Logic.getInstance().getFirstItem(assignBean.executorNames) + "完成，应于" + time + "完成。";
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}

			// "0" shows the sentence unchanged. Any other value appends an overtime note coloured
			// 0xFFFF0000, which is opaque red in ARGB.
			if (assignBean.isOvertime.equals("0"))
			{
				holderTitle.sign_detail_assign_desc.setText(describe);
			}
			else
			{
				holderTitle.sign_detail_assign_desc.setText(Logic.getInstance().getColorText(describe, "    该任务已超时", 0xFFFF0000));
			}

			break;
		// Executor status row: avatar, name, time, execution state and a reply button.
		case 2:
			if (convertView == null)
			{
				holderState = new ViewHolderState();
				convertView = mInflater.inflate(R.layout.oa_assign_detail_actuality_item, null);

				holderState.tv_assign_home_username = (TextView) convertView.findViewById(R.id.tv_assign_home_username);
				holderState.tv_assign_home_creat_time = (TextView) convertView.findViewById(R.id.tv_assign_home_creat_time);
				holderState.tv_assign_home_creat_state = (TextView) convertView.findViewById(R.id.tv_assign_home_creat_state);
				holderState.sign_detail_actuality_reply = (Button) convertView.findViewById(R.id.sign_detail_actuality_reply);
				holderState.tv_assign_home_icon = (ImageView) convertView.findViewById(R.id.tv_assign_home_icon);
				holderState.oa_assign_detail_actuality_layout = (RelativeLayout) convertView.findViewById(R.id.oa_assign_detail_actuality_layout);

				convertView.setTag(holderState);
			}
			else
			{
				holderState = (ViewHolderState) convertView.getTag();
			}

			// The bean's own position field is checked, not the list index. -1 gives the middle
			// background and any other value the bottom background, so the data decides which card
			// closes the group.
			if (assignBean.position == -1)
			{
				holderState.oa_assign_detail_actuality_layout.setBackgroundResource(R.drawable.oa_detail_middle_bg);
			}
			else
			{
				holderState.oa_assign_detail_actuality_layout.setBackgroundResource(R.drawable.oa_detail_bottom_bg);
			}

			// The avatar URL is derived from the executor's name through getUrl, not read from a
			// URL field.
			MyImageLoader.imageLoader.displayImage(Logic.getInstance().getUrl(assignBean.executorName), holderState.tv_assign_home_icon,
					MyImageLoader.Circleoptions);

			holderState.tv_assign_home_username.setText(assignBean.executorName);
			// removeSecondStr is applied to the operation time before display.
			holderState.tv_assign_home_creat_time.setText(Logic.getInstance().removeSecondStr(assignBean.operationTime));

			// 0:执行中，1:执行完成，2:无法完成
			String state = assignBean.executeStatus;
			if (state.equals("0"))
			{
				state = "执行中";
			}
			else if (state.equals("1"))
			{
				state = "执行完成";
			}
			else if (state.equals("2"))
			{
				state = "无法完成";
			}

			holderState.tv_assign_home_creat_state.setText(state);

			holderState.sign_detail_actuality_reply.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if (!TradeStringUtil.isFastClick())
					{
						// Opens the reply screen for the whole task and passes this executor's
						// name as the person being replied to.
						mContext.startActivity(new Intent(mContext, AssignReplyActivity.class).putExtra("ASSIGNMENTBEAN", mAssignmentBean)
								.putExtra("REPLYUSER", assignBean.executorName));
					}
				}
			});
			break;
		// History row: operation text, operator name, time and an icon chosen by the operation.
		case 3:
			if (convertView == null)
			{
				holderHistory = new ViewHolderHistory();
				convertView = mInflater.inflate(R.layout.oa_assign_detail_history_item, null);

				holderHistory.sign_detail_assign_state = (TextView) convertView.findViewById(R.id.sign_detail_assign_state);
				holderHistory.sign_detail_assign_name = (TextView) convertView.findViewById(R.id.sign_detail_assign_name);
				holderHistory.sign_detail_assign_time = (TextView) convertView.findViewById(R.id.sign_detail_assign_time);
				holderHistory.sign_detail_assign_icon = (ImageView) convertView.findViewById(R.id.sign_detail_assign_icon);
				holderHistory.oa_assign_detail_history_layout = (FrameLayout) convertView.findViewById(R.id.oa_assign_detail_history_layout);

				convertView.setTag(holderHistory);
			}
			else
			{
				holderHistory = (ViewHolderHistory) convertView.getTag();
			}

			if (assignBean.position == -1)
			{
				holderHistory.oa_assign_detail_history_layout.setBackgroundResource(R.drawable.oa_detail_middle_bg);
			}
			else
			{
				holderHistory.oa_assign_detail_history_layout.setBackgroundResource(R.drawable.oa_detail_bottom_bg);
			}

			holderHistory.sign_detail_assign_state.setText(assignBean.operation);
			holderHistory.sign_detail_assign_name.setText(assignBean.operationUserName);
			holderHistory.sign_detail_assign_time.setText(Logic.getInstance().removeSecondStr(assignBean.operationTime));

			// Each known operation text has its own icon. An unrecognised text leaves the icon
			// background the view already had.
			if (assignBean.operation.equals("发布任务"))
			{
				holderHistory.sign_detail_assign_icon.setBackgroundResource(R.drawable.oa_assign_renwufabu);
			}
			else if (assignBean.operation.equals("编辑任务"))
			{
				holderHistory.sign_detail_assign_icon.setBackgroundResource(R.drawable.oa_assign_bianjirenwu);
			}
			else if (assignBean.operation.equals("任务完成"))
			{
				holderHistory.sign_detail_assign_icon.setBackgroundResource(R.drawable.oa_assign_renwuwancheng);
			}
			else if (assignBean.operation.equals("任务取消"))
			{
				holderHistory.sign_detail_assign_icon.setBackgroundResource(R.drawable.oa_assign_renwuquxiao);
			}
			else if (assignBean.operation.equals("任务超时"))
			{
				holderHistory.sign_detail_assign_icon.setBackgroundResource(R.drawable.oa_assign_renwuchaoshi);
			}
			else if (assignBean.operation.equals("执行完成"))
			{
				holderHistory.sign_detail_assign_icon.setBackgroundResource(R.drawable.oa_assign_zhixingwancheng);
			}
			else if (assignBean.operation.equals("无法完成"))
			{
				holderHistory.sign_detail_assign_icon.setBackgroundResource(R.drawable.oa_assign_wufawancheng);
			}
			else if (assignBean.operation.equals("取消执行完成"))
			{
				holderHistory.sign_detail_assign_icon.setBackgroundResource(R.drawable.oa_assign_quxiaozhixingwancheng);
			}
			else if (assignBean.operation.equals("取消无法完成"))
			{
				holderHistory.sign_detail_assign_icon.setBackgroundResource(R.drawable.oa_assign_quxiaowufawancheng);
			}

			break;
		// Reply row: replier avatar and name, content, time, optional operation label, reply
		// button and up to five pictures.
		case 4:
			if (convertView == null)
			{
				holderReply = new ViewHolderReply();
				convertView = mInflater.inflate(R.layout.oa_assign_detail_listview_body, null);
				holderReply.sign_detail_reply_icon = (ImageView) convertView.findViewById(R.id.sign_detail_reply_icon);
				holderReply.sign_detail_reply = (Button) convertView.findViewById(R.id.sign_detail_reply);
				holderReply.sign_detail_reply_username = (TextView) convertView.findViewById(R.id.sign_detail_reply_username);
				holderReply.sign_detail_reply_state = (TextView) convertView.findViewById(R.id.sign_detail_reply_state);
				holderReply.sign_detail_reply_content = (TextView) convertView.findViewById(R.id.sign_detail_reply_content);
				holderReply.sign_detail_reply_time = (TextView) convertView.findViewById(R.id.sign_detail_reply_time);
				holderReply.sign_detail_reply = (TextView) convertView.findViewById(R.id.sign_detail_reply);
				holderReply.sign_detail_reply_edit = (TextView) convertView.findViewById(R.id.sign_detail_reply_edit);
				holderReply.sign_images_layout = (LinearLayout) convertView.findViewById(R.id.sign_images_layout);
				holderReply.sign_detail_reply_line = convertView.findViewById(R.id.sign_detail_reply_line);
				holderReply.sign_detail_reply_images = (LinearLayout) convertView.findViewById(R.id.sign_detail_reply_images);
				holderReply.approval_image_name1 = (ImageView) convertView.findViewById(R.id.approval_image_name1);
				holderReply.approval_image_name2 = (ImageView) convertView.findViewById(R.id.approval_image_name2);
				holderReply.approval_image_name3 = (ImageView) convertView.findViewById(R.id.approval_image_name3);
				holderReply.approval_image_name4 = (ImageView) convertView.findViewById(R.id.approval_image_name4);
				holderReply.approval_image_name5 = (ImageView) convertView.findViewById(R.id.approval_image_name5);

				// Sizing is applied only when the view is first inflated; recycled holders keep
				// it.
				Logic.getInstance().initImageViewLayout(mContext, holderReply.approval_image_name1);
				Logic.getInstance().initImageViewLayout(mContext, holderReply.approval_image_name2);
				Logic.getInstance().initImageViewLayout(mContext, holderReply.approval_image_name3);
				Logic.getInstance().initImageViewLayout(mContext, holderReply.approval_image_name4);
				Logic.getInstance().initImageViewLayout(mContext, holderReply.approval_image_name5);

				convertView.setTag(holderReply);
			}
			else
			{
				holderReply = (ViewHolderReply) convertView.getTag();
			}

			MyImageLoader.imageLoader.displayImage(Logic.getInstance().getUrl(assignBean.replyUserName), holderReply.sign_detail_reply_icon,
					MyImageLoader.Circleoptions);
			holderReply.sign_detail_reply_username.setText(assignBean.replyUserName);
			holderReply.sign_detail_reply_content.setText(assignBean.replyContent);
			holderReply.sign_detail_reply_time.setText(Logic.getInstance().removeSecondStr(assignBean.replyTime));

			// Both labels are cleared when there is no operation, so a recycled view does not keep
			// the previous row's "操作：" label.
			if (Logic.getInstance().isEmpty(assignBean.operationWithReply))
			{
				holderReply.sign_detail_reply_edit.setText("");
				holderReply.sign_detail_reply_state.setText("");
			}
			else
			{
				holderReply.sign_detail_reply_edit.setText("操作：");
				holderReply.sign_detail_reply_state.setText(assignBean.operationWithReply);
			}

			holderReply.sign_detail_reply.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if (!TradeStringUtil.isFastClick())
					{
						// The row's bean gets this adapter's task id before the launch, while the
						// extra sent is the shared task bean together with this row's replier
						// name.
						assignBean.taskId = mTaskId;
						mContext.startActivity(new Intent(mContext, AssignReplyActivity.class).putExtra("ASSIGNMENTBEAN", mAssignmentBean)
								.putExtra("REPLYUSER", assignBean.replyUserName));
					}
				}
			});

			// The divider is hidden only under the last row of the whole list.
			if (position == getDatas().size() - 1)
			{
				holderReply.sign_detail_reply_line.setVisibility(View.GONE);
			}
			else
			{
				holderReply.sign_detail_reply_line.setVisibility(View.VISIBLE);
			}

			String imagesStr = assignBean.replyPicURL;

			// All five slots are hidden first so a recycled view from a row with more pictures
			// shows no leftovers; the loop below reveals only the slots it fills.
			holderReply.approval_image_name1.setVisibility(View.GONE);
			holderReply.approval_image_name2.setVisibility(View.GONE);
			holderReply.approval_image_name3.setVisibility(View.GONE);
			holderReply.approval_image_name4.setVisibility(View.GONE);
			holderReply.approval_image_name5.setVisibility(View.GONE);

			if (imagesStr != null && imagesStr.length() > 0)
			{
				String[] imageStrs;

				// "a,b,c" splits into three URLs, fills slots 1 to 3 and leaves 4 and 5 hidden. A
				// string with no comma becomes a single URL, and entries past the fifth match no
				// case and are not shown.
				if (imagesStr.contains(","))
				{
					imageStrs = imagesStr.split(",");
				}
				else
				{
					imageStrs = new String[]
					{ imagesStr };
				}

				// The screen width in pixels is passed on to the picture viewer.
				int wide = mContext.getWindowManager().getDefaultDisplay().getWidth();

				for (int i = 0; i < imageStrs.length; i++)
				{
					switch (i)
					{
					case 0:
						imageViewShow(holderReply.approval_image_name1, imageStrs, wide, i);
						holderReply.approval_image_name1.setVisibility(View.VISIBLE);
						break;
					case 1:
						imageViewShow(holderReply.approval_image_name2, imageStrs, wide, i);
						holderReply.approval_image_name2.setVisibility(View.VISIBLE);
						break;
					case 2:
						imageViewShow(holderReply.approval_image_name3, imageStrs, wide, i);
						holderReply.approval_image_name3.setVisibility(View.VISIBLE);
						break;
					case 3:
						imageViewShow(holderReply.approval_image_name4, imageStrs, wide, i);
						holderReply.approval_image_name4.setVisibility(View.VISIBLE);
						break;
					case 4:
						imageViewShow(holderReply.approval_image_name5, imageStrs, wide, i);
						holderReply.approval_image_name5.setVisibility(View.VISIBLE);
						break;
					}
				}
				// The picture strip is shown only when the URL string is non-null and non-empty;
				// otherwise it is collapsed.
				holderReply.sign_images_layout.setVisibility(View.VISIBLE);
			}
			else
			{
				holderReply.sign_images_layout.setVisibility(View.GONE);
			}
			break;
		// Task description row: relative creation time, text content, up to five pictures and a
		// divider.
		case 5:
			if (convertView == null)
			{
				holderTitleContent = new ViewHolderTitleContent();
				convertView = mInflater.inflate(R.layout.oa_assign_detail_assign_content_item, null);

				holderTitleContent.sign_detail_assign_line = convertView.findViewById(R.id.sign_detail_assign_line);
				holderTitleContent.sign_detail_assign_describe = (TextView) convertView.findViewById(R.id.sign_detail_assign_describe);
				holderTitleContent.imagesLayout = (LinearLayout) convertView.findViewById(R.id.sign_detail_assign_images_layout);
				holderTitleContent.sign_detail_assign_content = (TextView) convertView.findViewById(R.id.sign_detail_assign_content);

				holderTitleContent.approval_image_name1 = (ImageView) convertView.findViewById(R.id.approval_image_name1);
				holderTitleContent.approval_image_name2 = (ImageView) convertView.findViewById(R.id.approval_image_name2);
				holderTitleContent.approval_image_name3 = (ImageView) convertView.findViewById(R.id.approval_image_name3);
				holderTitleContent.approval_image_name4 = (ImageView) convertView.findViewById(R.id.approval_image_name4);
				holderTitleContent.approval_image_name5 = (ImageView) convertView.findViewById(R.id.approval_image_name5);

				Logic.getInstance().initImageViewLayout(mContext, holderTitleContent.approval_image_name1);
				Logic.getInstance().initImageViewLayout(mContext, holderTitleContent.approval_image_name2);
				Logic.getInstance().initImageViewLayout(mContext, holderTitleContent.approval_image_name3);
				Logic.getInstance().initImageViewLayout(mContext, holderTitleContent.approval_image_name4);
				Logic.getInstance().initImageViewLayout(mContext, holderTitleContent.approval_image_name5);

				convertView.setTag(holderTitleContent);
			}
			else
			{
				holderTitleContent = (ViewHolderTitleContent) convertView.getTag();
			}

			// When the creation time cannot be parsed, the time line is hidden instead of showing
			// raw text.
			try
			{
				String time1 = Logic.getInstance().getShowTimeType(assignBean.createTime,
						Logic.getInstance().getString(mAssignmentBean.serverTime));
				holderTitleContent.sign_detail_assign_describe.setText(time1);
				holderTitleContent.sign_detail_assign_describe.setVisibility(View.VISIBLE);
			}
			catch (ParseException e)
			{
				e.printStackTrace();
				holderTitleContent.sign_detail_assign_describe.setVisibility(View.GONE);
			}

			// Content that Logic.isEmpty rejects collapses the text view, so no blank gap is left.
			if (!Logic.getInstance().isEmpty(assignBean.content))
			{
				holderTitleContent.sign_detail_assign_content.setVisibility(View.VISIBLE);
				holderTitleContent.sign_detail_assign_content.setText(assignBean.content);
			}
			else
			{
				holderTitleContent.sign_detail_assign_content.setVisibility(View.GONE);
			}

			String imagesStr1 = assignBean.picURL;

			holderTitleContent.approval_image_name1.setVisibility(View.GONE);
			holderTitleContent.approval_image_name2.setVisibility(View.GONE);
			holderTitleContent.approval_image_name3.setVisibility(View.GONE);
			holderTitleContent.approval_image_name4.setVisibility(View.GONE);
			holderTitleContent.approval_image_name5.setVisibility(View.GONE);

			if (imagesStr1 != null && imagesStr1.length() > 0)
			{
				String[] imageStrs1;

				// Splitting and slot filling work as in the reply row, with picURL as the source:
				// at most five pictures, extras ignored.
				if (imagesStr1.contains(","))
				{
					imageStrs1 = imagesStr1.split(",");
				}
				else
				{
					imageStrs1 = new String[]
					{ imagesStr1 };
				}

				int wide = mContext.getWindowManager().getDefaultDisplay().getWidth();

				for (int i = 0; i < imageStrs1.length; i++)
				{
					switch (i)
					{
					case 0:
						imageViewShow(holderTitleContent.approval_image_name1, imageStrs1, wide, i);
						holderTitleContent.approval_image_name1.setVisibility(View.VISIBLE);
						break;
					case 1:
						imageViewShow(holderTitleContent.approval_image_name2, imageStrs1, wide, i);
						holderTitleContent.approval_image_name2.setVisibility(View.VISIBLE);
						break;
					case 2:
						imageViewShow(holderTitleContent.approval_image_name3, imageStrs1, wide, i);
						holderTitleContent.approval_image_name3.setVisibility(View.VISIBLE);
						break;
					case 3:
						imageViewShow(holderTitleContent.approval_image_name4, imageStrs1, wide, i);
						holderTitleContent.approval_image_name4.setVisibility(View.VISIBLE);
						break;
					case 4:
						imageViewShow(holderTitleContent.approval_image_name5, imageStrs1, wide, i);
						holderTitleContent.approval_image_name5.setVisibility(View.VISIBLE);
						break;
					}
				}
				holderTitleContent.imagesLayout.setVisibility(View.VISIBLE);
			}
			else
			{

				holderTitleContent.imagesLayout.setVisibility(View.GONE);
			}

			// A bean position of 1 hides the divider; any other value shows it.
			if (assignBean.position == 1)
			{
				holderTitleContent.sign_detail_assign_line.setVisibility(View.GONE);
			}
			else
			{
				holderTitleContent.sign_detail_assign_line.setVisibility(View.VISIBLE);
			}
			break;
		}
		return convertView;
	}

	// The ListView uses this value to pick a recycled view. It must stay in 0 to 5, below
	// getViewTypeCount, and it is read from the bean rather than computed from the index.
	@Override
	public int getItemViewType(int position)
	{
		final AssignmentBean assignBean = getDatas().get(position);
		return assignBean.infoType;
	}

	// Six types, one for each case handled in getConverViewShow.
	@Override
	public int getViewTypeCount()
	{
		return 6;
	}

	// Cached children of a header row, so rebinding needs no findViewById calls.
	class ViewHolderTag
	{

		TextView sign_detail_title_tag;
		TextView sign_detail_right_tag;
		RelativeLayout oa_detail_tag_layout;
	}

	// Cached children of the task title row.
	class ViewHolderTitle
	{

		TextView sign_detail_assign_name;
		TextView sign_detail_assign_status;
		TextView sign_detail_assign_username;
		ImageView sign_detail_assign_image;
		TextView sign_detail_assign_time;
		TextView sign_detail_assign_desc;
	}

	// Cached children of the task description row, including the five picture slots filled in
	// order.
	class ViewHolderTitleContent
	{
		View sign_detail_assign_line;
		LinearLayout imagesLayout;
		TextView sign_detail_assign_describe;
		TextView sign_detail_assign_content;
		ImageView approval_image_name1;
		ImageView approval_image_name2;
		ImageView approval_image_name3;
		ImageView approval_image_name4;
		ImageView approval_image_name5;

	}

	// Cached children of an executor status row.
	class ViewHolderState
	{
		TextView tv_assign_home_username;
		TextView tv_assign_home_creat_time;
		TextView tv_assign_home_creat_state;
		ImageView tv_assign_home_icon;
		Button sign_detail_actuality_reply;
		RelativeLayout oa_assign_detail_actuality_layout;
	}

	// Cached children of a reply row; its five picture slots mirror those of the description row.
	class ViewHolderReply
	{
		ImageView sign_detail_reply_icon;
		Button sign_detail_reply_addpic;
		TextView sign_detail_reply_username;
		TextView sign_detail_reply_state;
		TextView sign_detail_reply_content;
		LinearLayout sign_detail_reply_images;
		LinearLayout sign_images_layout;
		TextView sign_detail_reply_time;
		TextView sign_detail_reply;
		TextView sign_detail_reply_edit;
		View sign_detail_reply_line;
		ImageView approval_image_name1;
		ImageView approval_image_name2;
		ImageView approval_image_name3;
		ImageView approval_image_name4;
		ImageView approval_image_name5;
	}

	// Cached children of a history row.
	class ViewHolderHistory
	{
		TextView sign_detail_assign_state;
		TextView sign_detail_assign_name;
		TextView sign_detail_assign_time;
		ImageView sign_detail_assign_icon;
		FrameLayout oa_assign_detail_history_layout;
	}

	// Loads images[position] into the slot and stretches it to the view bounds with FIT_XY. A tap
	// sends the whole URL array, the screen width and the tapped index to the viewer, so it can
	// open on the chosen picture and still page through the others. Each bind replaces the slot's
	// listener, so a recycled slot always opens the current row's pictures.
	private void imageViewShow(ImageView image, final String[] images, final int wide, final int position)
	{
		MyImageLoader.imageLoader.displayImage(images[position], image, MyImageLoader.options);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		image.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!TradeStringUtil.isFastClick())
				{
					Intent intent = new Intent(mContext, CardExceptionAccessoryWatch.class);
					intent.putExtra("url", images);
					intent.putExtra("width", wide);
					intent.putExtra("position", position);
					mContext.startActivity(intent);
				}
			}
		});
	}
}
