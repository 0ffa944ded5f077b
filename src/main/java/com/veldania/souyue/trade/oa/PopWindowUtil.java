/*
 * Builds and shows bottom, drop-down and side popups for approval and contact screens, and sends
 * approval decisions to the server. Each instance holds at most one PopupWindow reference in
 * popupWindow: the show methods replace it, and dismiss() clears it. The approval flow starts in
 * showRecordPopWindow. It then goes either straight to loadProcessApplyData or, when no next
 * approver is known, to loadNotifyListData, whose callback opens the approver list screen. The
 * flag field tells the callbacks which host activity the Context is, and they cast to it, so
 * setFlag must match the real host before any request completes.
 */
package com.veldania.souyue.trade.oa;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.ent.util.DensityUtil;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.oa.approval.ApprovalBean;
import com.veldania.souyue.trade.oa.approval.ApprovalListActivity;
import com.veldania.souyue.trade.oa.approval.ApprovalNotifyListActivity;
import com.veldania.souyue.trade.oa.approval.ApprovalToast;
import com.veldania.souyue.trade.oa.approval.OAApprovalApplyActivity;
import com.veldania.souyue.trade.oa.contacts.ContactInfo;
import com.veldania.souyue.trade.oa.contacts.ContactsUserDetialActivity;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.trade.util.TradeStringUtil;
import com.veldania.souyue.ui.SouYueToast;
import com.veldania.souyue.utils.NetWorkUtils;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The getters, setters and showAsDropDown all act on the current popupWindow and listView, so one
 * of the show or build methods must run first.
 */
public class PopWindowUtil {
	private PopupWindow popupWindow;
	private ListView listView;
	private List dataList;
	private ApprovalBean approvalBean;
	/**
	 * Static, so every instance shares it. It is set true when "agree and forward" is tapped and
	 * set false again by the apply callback or by any failed approver lookup.
	 */
	public static boolean UPLOADINFO = false;
	/**
	 * True means the Context is an OAApprovalApplyActivity and false means an
	 * ApprovalListActivity; both callbacks cast the Context by this value.
	 */
	private boolean flag = false;
	private Context context;
	private AQuery aQuery;

	public PopWindowUtil(Context _context) {
		this.context = _context;
		aQuery = new AQuery(context);
	}

	public void setFlag(boolean f) {
		this.flag = f;
	}

	/**
	 * Shows a full-width bar 60dp high at the bottom of parentView. Any popup already held is
	 * dismissed first, so only one stays open.
	 */
	public void showRecordPopWindow(View parentView, final ApprovalBean bean,
			final PopCallBack back) {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		View view = RelativeLayout.inflate(context, R.layout.approval_dialog,
				null);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(context, 60), true);
		popupWindow.setAnimationStyle(R.style.pop_style_oa);
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
		Button btn_agree = (Button) view.findViewById(R.id.btn_agree);
		btn_agree.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The fast-click guard keeps a double tap from sending the same decision twice.
				if (!TradeStringUtil.isFastClick()) {
					dismiss();
					// A plain approval sends state "1" with an empty next-approver number and
					// name.
					loadProcessApplyData(bean.id,
							SYUserManager.getInstance().getUserName(), "", "",
							"1", bean.content);
				}
			}
		});
		Button btn_agree_add = (Button) view.findViewById(R.id.btn_agreeand);
		btn_agree_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!TradeStringUtil.isFastClick()) {
					UPLOADINFO = true;
					// With no next approver stored in txt4, the bean is kept so the approver-list
					// callback can pass it on, and the leader list for this approval and user is
					// fetched. Otherwise the request goes out at once with state "3", txt4 as the
					// approver number and txt3 as the handler.
					if (bean.txt4 == null || "".equals(bean.txt4)) {
						approvalBean = bean;
						loadNotifyListData(TradeUrlConfig.APPROVAL_LEADER_URL
								+ "?aid=" + bean.id + "&synumber="
								+ SYUserManager.getInstance().getUserName());
					} else {
						loadProcessApplyData(bean.id, SYUserManager
								.getInstance().getUserName(), bean.txt4,
								bean.txt3, "3", bean.content);
					}
					dismiss();
				}
			}
		});
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the bar's root closes it. Returning false lets the touch carry on
				// to the child views.
				dismiss();
				return false;
			}
		});
	}

	/**
	 * Offers call, SMS and cancel for the number given by obj.toString(). The background is dimmed
	 * while the popup shows. Because it calls setBackAlaph, the Context must be a
	 * ContactsUserDetialActivity.
	 */
	public void showContactCall(View parentView, final Object obj) {
		if (popupWindow != null) {
			popupWindow.dismiss();
			setBackAlaph(1.0f);
			popupWindow = null;
		}
		View view = RelativeLayout.inflate(context,
				R.layout.contact_call_dialog, null);
		Button call = (Button) view.findViewById(R.id.btn_call);
		Button sendMessage = (Button) view.findViewById(R.id.btn_send_message);
		Button cancle = (Button) view.findViewById(R.id.btn_cancle);
		call.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 用intent启动拨打电话
				Intent intent = new Intent(Intent.ACTION_CALL);
				// ACTION_CALL dials at once rather than opening the dialer.
				intent.setData(Uri.parse("tel:" + obj.toString()));
				context.startActivity(intent);
				dismiss();
				setBackAlaph(1.0F);
			}
		});
		sendMessage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri smsToUri = Uri.parse("smsto:" + obj.toString());
				Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				context.startActivity(mIntent);
				dismiss();
				setBackAlaph(1.0F);
			}
		});
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				setBackAlaph(1.0F);
			}
		});
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, false);
		popupWindow.setAnimationStyle(R.style.pop_style_oa);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
		// The background drawable is set so that outside touches and the back key can close the
		// popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		// 点外面或返回键关闭时也恢复背景
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				setBackAlaph(1.0f);
			}
		});
		// The popup was just shown, so this normally dims the activity to 35% alpha. The dismiss
		// listener above restores full alpha.
		if (popupWindow.isShowing()) {
			setBackAlaph(0.35f);
		} else {
			setBackAlaph(1.0f);
		}
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				setBackAlaph(1.0F);
				return false;
			}
		});
	}

	/**
	 * Sets the alpha of the whole host window, where 1.0 is opaque. The Context is cast, so any
	 * other activity type throws ClassCastException.
	 */
	public void setBackAlaph(float bgAlpha) {
		WindowManager.LayoutParams lp = ((ContactsUserDetialActivity) context)
				.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		((ContactsUserDetialActivity) context).getWindow().setAttributes(lp);
	}

	/**
	 * 审批类型pop
	 * */
	public void showApprovalTypePop(BaseAdapter listViewAdapter) {
		View pop_view = LayoutInflater.from(context).inflate(
				R.layout.trade_qyzc_citypop_list, null);
		listView = (ListView) pop_view.findViewById(R.id.content);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setAdapter(listViewAdapter);
		pop_view.findViewById(R.id.more_view).setVisibility(View.GONE);
		pop_view.findViewById(R.id.qyzc_pop_line).setVisibility(View.VISIBLE);
		int width = Utils.getScreenWidth(context) * 38 / 100;
		int height = DensityUtil.dip2px(context, 305);
		popupWindow = new PopupWindow(pop_view, width, height, true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * Shows a department contact list below parentView, sliding in with the right-side animation.
	 * Tapping the empty area closes it.
	 */
	public void showContactListPop(View parentView, String departName,
			BaseAdapter listViewAdapter, final PopCallBack back) {

		View view = RelativeLayout.inflate(context,
				R.layout.contact_home_list, null);
		listView = (ListView) view.findViewById(R.id.content);
		// 设置部门名称
		TextView contact_depart_name = (TextView) view
				.findViewById(R.id.contact_depart_name);
		contact_depart_name.setText(departName);
		// 空白view
		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.layout);
		layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every adapter item must be a ContactInfo, because it is cast before being handed
				// to back.
				ContactInfo info = (ContactInfo) parent
						.getItemAtPosition(position);
				back.callBack(info);
			}
		});
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setAdapter(listViewAdapter);
		// 60%屏幕的宽度
		int width = Utils.getScreenWidth(context) * 60 / 100;
		popupWindow = new PopupWindow(view, width,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.pop_right_style);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		// 在parentView下方弹出
		popupWindow.showAsDropDown(parentView);
	}

	/**
	 * A null listener is ignored, so an existing one is kept.
	 */
	public void setOnDismissListener(OnDismissListener popDismissListener) {
		if (popDismissListener != null) {
			popupWindow.setOnDismissListener(popDismissListener);
		}
	}

	public void setOnPopItemClickListener(OnItemClickListener itemClickListener) {
		if (itemClickListener != null) {
			listView.setOnItemClickListener(itemClickListener);
		}
	}

	public void showAsDropDown(View anchor, int xoff, int yoff) {
		popupWindow.showAsDropDown(anchor, xoff, yoff);
	}

	public int getWidth() {
		return popupWindow.getWidth();
	}

	public int getHeight() {
		return popupWindow.getHeight();
	}

	public void setWidth(int width) {
		popupWindow.setWidth(width);
	}

	public void setHeight(int height) {
		popupWindow.setHeight(height);
	}

	public void setBackgroundColor(int color) {
		popupWindow.setBackgroundDrawable(new ColorDrawable(color));
	}

	/**
	 * Does nothing if the window is already hidden. Otherwise the reference is dropped, so
	 * getWidth and the other accessors need a fresh show call afterwards.
	 */
	public void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	public boolean isShowing() {
		if (popupWindow != null && popupWindow.isShowing()) {
			return true;
		} else {
			return false;
		}

	}

	public interface PopCallBack {
		void callBack(Object contact);
	}

	/**
	 * 审批通过数据加载
	 */
	public void loadProcessApplyData(String id, String synumber,
			String psynumber, String phandler, String state, String content) {
		if (!NetWorkUtils.isNetworkAvailable()) {
			SouYueToast.makeText(context, R.string.neterror, Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		// 添加请求参数表
		params.put("aid", id);
		params.put("synumber", synumber);
		params.put("state", state);
		params.put("psynumber", psynumber);
		params.put("phandler", phandler);
		params.put("content", content);
		AQueryHelper.loadOrHistoryData(aQuery,
				TradeUrlConfig.APPROVAL_PROCESSAPPLY_URL, params, this,
				"loadProcessApplyDataCallback", true);
	}

	public void loadProcessApplyDataCallback(String url, File cacheFile,
			AjaxStatus status) {
		// Cleared before the status check, so a failed request also ends the pending "forward"
		// state.
		UPLOADINFO = false;
		if (status.getCode() == 200) {
			// The response body is read from the cache file that AQuery fills.
			String info = TradeFileUtils.readDataFromFile(cacheFile);
			JSONObject obj;
			try {
				obj = new JSONObject(info);
				if (obj != null) {
					// Only the JSON "state" of 200 counts as success; any other value shows the
					// failure toast.
					if (obj.getInt("state") == 200) {
						ApprovalToast.makeText(context, "审批成功",
								R.drawable.approval_toast_icon, Toast.LENGTH_SHORT,
								Gravity.CENTER, 0, 0).show();
					} else {
						ApprovalToast.makeText(context, "审核失败",
								R.drawable.approval_toast_errar, Toast.LENGTH_SHORT,
								Gravity.CENTER, 0, 0).show();
					}
				}
				// Afterwards the host either closes or reloads its list. A JSONException skips
				// this step and shows no toast.
				if (flag) {
					((OAApprovalApplyActivity) context).finish();
				} else {
					((ApprovalListActivity) context).refreshData();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 审批传阅人加载
	 **/
	public void loadNotifyListData(String url) {
		// The URL already carries its query, so no parameter map is passed; the result arrives in
		// loadNotifyListDataCallback.
		AQueryHelper.loadOrHistoryData(aQuery, url, this,
				"loadNotifyListDataCallback", true);
	}

	/** 审批传阅人加载回调 */
	public void loadNotifyListDataCallback(String url, File cacheFile,
			AjaxStatus status) {
		if (status.getCode() == 200) {
			String info = TradeFileUtils.readDataFromFile(cacheFile);
			JSONObject obj;
			List<ApprovalBean> typeList = null;
			try {
				obj = new JSONObject(info);
				if (obj != null) {
					// If "data" is missing, getJSONArray throws, typeList stays null and the
					// no-approver branch below runs.
					JSONArray array = obj.getJSONArray("data");
					if (array == null || array.length() <= 0) {
					} else {
						// 审批类型typeList的数据
						typeList = getJsonData(array);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The intent carries the list in a bundle, the bean stored by the button click, and
			// flag=true. The request code is 11 from the apply screen and 10 from the list screen,
			// so each host can tell the results apart.
			if (typeList != null && typeList.size() > 0) {
				Intent it = new Intent(context,
						ApprovalNotifyListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("typeList",
						(ArrayList<ApprovalBean>) typeList);
				it.putExtra("bundle", bundle);
				it.putExtra("item", approvalBean);
				it.putExtra("flag", true);
				if (flag) {
					((OAApprovalApplyActivity) context).startActivityForResult(
							it, 11);
				} else {
					((ApprovalListActivity) context).startActivityForResult(it,
							10);
				}
			} else {
				// An empty or unreadable list is shown as "no superior approver".
				UPLOADINFO = false;
				ApprovalToast.makeText(context, "无上级审批人",
						R.drawable.approval_toast_errar, Toast.LENGTH_SHORT, Gravity.CENTER, 0,
						0).show();
			}
		} else {
			// A non-200 status only clears the pending state, with no message to the user.
			UPLOADINFO = false;
		}
	}

	/**
	 * 解析审批传阅人的数据
	 * */
	public ArrayList<ApprovalBean> getJsonData(JSONArray array) {
		ArrayList<ApprovalBean> lists = new ArrayList<ApprovalBean>();
		ApprovalBean vo;
		JSONObject jsonData;
		try {
			for (int i = 0; i < array.length(); i++) {
				jsonData = array.getJSONObject(i);
				vo = ApprovalBean.newInstanceWithStr(jsonData);
				lists.add(vo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}
}
