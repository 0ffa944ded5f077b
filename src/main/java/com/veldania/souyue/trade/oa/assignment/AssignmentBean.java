/*
 * Holds one task, situation or history entry as public fields, and is passed between screens as a
 * Serializable intent extra. The two factory methods each create an empty bean and pass it,
 * together with a JSON object, to JSONUtil.newInstaceFromJson. One handles a single object, and
 * the other handles each element of an array.
 */
package com.veldania.souyue.trade.oa.assignment;

import com.veldania.souyue.trade.util.JSONUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务实体,通过操作类型来分辨不同的布局
 */
public class AssignmentBean implements Serializable {
	
	private static final long serialVersionUID = 1L;

    public String taskId;
    public String title;
    public String content;
    public String picURL;
    public String releaserId;//发布任务的信息
    public String releaserName;
    public String releaserHeadIcon;

    public String executors;//参与执行人的id
    public String copys;//抄送的id
    public String executeStatus;//执行情况
    public String operation;//操作类型
    public String operationUserName;//操作人给姓名
    public String createTime;//创建时间
    public String operationTime;//任务操作时间
    public String endTime;//任务截止时间
    public String warnTime;//任务预警时间
    public String replyContent;//回复内容
    public String replyPicURL;//回复图片地址
    public String replyUserName;//回复者名字
    public String replyTime;//回复时间
    public String operationWithReply;//希望处理
    public String taskStatus;//进行中还是已完成
    public String isOvertime;//是否超时

    public int editState;//是否可以点击
    public String rightTitle;
    public String tag;
    /**
     * In AssignStateActivity, 0 marks a title row, 2 a situation and 3 a history entry.
     */
    public int infoType;//列表项的布局类型
    /**是否是第一次进来**/
    public boolean isFirst;

    public String executorNames;//参与执行人的name

	public String ccDepartmentIds;//抄送部门的id
	public String ccDepartmentNames;

	public String ccUserNames;//抄送人的姓名

	public String bottomType;

	public String executorName;//单个执行人的名字
	/**
	 * Set to 1 for the last row of a section and -1 otherwise when the state list is built.
	 */
	public int position;//view的位置

	public String isRead;//该评论是否看过这条评论
	public String serverTime;//服务器当前的时间

	public static AssignmentBean newInstanceWithStr(JSONObject jsonObject) {
		AssignmentBean info = new AssignmentBean();
		JSONUtil.newInstaceFromJson(jsonObject, info);
		return info;
	}
	/**
	 * An element that isn't a JSON object throws JSONException, which ends the loop, but the beans
	 * made before it are still returned. For example, if index 2 of 4 fails, the list holds 2
	 * beans. The array itself must not be null.
	 */
	public static ArrayList<AssignmentBean> getAssignmentBeanList(JSONArray jsonArray) {
		ArrayList<AssignmentBean> assignMentList = new ArrayList<AssignmentBean>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				AssignmentBean info = new AssignmentBean();
				JSONUtil.newInstaceFromJson(jsonArray.getJSONObject(i), info);
				assignMentList.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return assignMentList;
	}
}
