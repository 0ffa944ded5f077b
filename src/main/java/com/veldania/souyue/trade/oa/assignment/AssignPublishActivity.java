/*
 * Creates, edits or repeats a task. The screen builds one input row for each entry in titles,
 * keeps the entered values in inputInfo, attaches up to five pictures and posts the task through
 * CTradeHttp. An AssignmentBean passed under the intent key ASSIGNMENTBEAN fills in the rows. Its
 * editState picks editing (1: title locked, confirm dialog, edit URL) or repeating (2: times
 * cleared, content and pictures copied). Every input change ends in showPublishBtn, which enables
 * the publish button only when inputIsNotChange returns false. Publishing validates the inputs,
 * uploads any local pictures and gathers their URLs by position in arr. Once every URL is in,
 * upLoadExceptions sends the form, and onTradeResponse handles the reply.
 */
package com.veldania.souyue.trade.oa.assignment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.veldania.souyue.utils.NetWorkUtils;
import com.google.gson.JsonObject;
import com.upyun.api.UploadCallBack;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.circle.activity.CircleSelImgGroupActivity;
import com.veldania.souyue.module.User;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.HttpJsonResponse;
import com.veldania.souyue.net.volley.CVolleyRequest;
import com.veldania.souyue.trade.activity.Card_CalenderCommonActivity;
import com.veldania.souyue.trade.fragment.Card_ImageFragment;
import com.veldania.souyue.trade.model.TradeVolleyModel;
import com.veldania.souyue.trade.model.UserEnterpriseInfo;
import com.veldania.souyue.trade.net.CTradeHttp;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.oa.Logic;
import com.veldania.souyue.trade.oa.PopWindowUtil;
import com.veldania.souyue.trade.oa.approval.ApprovalToast;
import com.veldania.souyue.trade.oa.approval.OACommonDialog;
import com.veldania.souyue.trade.oa.approval.widgit.OATimeWidgit;
import com.veldania.souyue.trade.ui.CardLoadingHelper;
import com.veldania.souyue.trade.util.TradeStringUtil;
import com.veldania.souyue.ui.SouYueToast;
import com.veldania.souyue.utils.ImageUtil;
import com.veldania.souyue.utils.IntentCacheHelper;
import com.veldania.souyue.utils.MyImageLoader;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布/编辑/重复任务页面
 *
 */
@SuppressLint({ "ClickableViewAccessibility", "SimpleDateFormat", "InflateParams" })
public class AssignPublishActivity extends BaseActivity implements View.OnClickListener, CTradeHttp.ITradeVolleyResPonse {
	// Set when the add-picture button is tapped, so the shared dialog button ids handled in
	// onClick start the camera or the picker only after that.
	private boolean SELECTPIC;
	// Request codes for startActivityForResult. CODE_PICK_PIC is also used by the album screen,
	// whose result arrives with CircleSelImgGroupActivity.RESULT_SELECTED rather than RESULT_OK.
	private static final int CODE_PICK_PIC = 1;
	private static final int CODE_TAKE_PIC = 2;
	// OPERATOR and COPYPERSON are the request codes for the contact picker. onActivityResult uses
	// them to tell whether the executor row or the copy row opened it.
	private final static int OPERATOR = 10;
	private final static int COPYPERSON = 11;
	// Pixel budget passed to ImageUtil.getSmallBitmap for the uploaded copy: 500 * 512 = 256000
	// pixels.
	private final static int MAXNUMOFPIXELS = 500 * 512;// 适应上传图片的分辨率
	private Http http;
	private Uri imageFileUri;
	private LinearLayout sign_images;
	private CardLoadingHelper progressDialog;
	private LinearLayout sign_publish_body;
	private EditText sign_publish_content;
	private TextView trade_card_titlebar_search;
	private UserEnterpriseInfo userInfo;
	private String[] titles = {"标题",  "执行人",  "抄送人", "提醒时间", "完成时间"};
	private int callbackCount = 0;
	private Button sign_btn_addpic;
	private TextView sign_btn_addpic_text;
	// Picture entries in display order, each a local cached file path or an http URL. Index i
	// matches child i of sign_images, so additions and removals must touch both.
	private ArrayList<String> exception_images = new ArrayList<String>();
	private ArrayList<String> del_pics = new ArrayList<String>();
	// Guard against a second submission. Set in upLoadExceptions and cleared on every failure
	// path, and after a successful reply.
	private boolean isCommit = false;
	private AQuery mAQuery = null;
	// 0 means a new task. Otherwise it is copied from assignmentBean.editState: 1 switches the
	// request to the edit URL, while 2 still publishes as a new task.
	private int editStatus = 0;// 是否是编辑任务
	// Keyed both by row title (the text shown, such as "3个同事") and by "executors", "ccUsers" and
	// "ccDepartments" (comma-separated ids that are actually sent).
	private HashMap<String,String> inputInfo = new HashMap<String,String>();
	// Maps a picture's local path or URL to its uploaded URL, so a retry after a failed submit
	// reuses pictures that already uploaded.
	HashMap<String, String> imageHp = new HashMap<String, String>();
	// Position-indexed slots. setImageClk fills them with picture paths; upLoadBitmap clears them;
	// UploadBack fills them with uploaded URLs that upLoadExceptions joins in order.
	private SparseArray<String> arr = new SparseArray<String>();
	// Comma-joined uploaded picture URLs built by upLoadExceptions. It is also checked by
	// inputIsNotChange for a new task.
	String urls = "";
	// The copy row's text view. It is kept so that an executor pick, which also returns copy
	// names, can update that row from onActivityResult.
	private TextView copyTextView;
	private AssignmentBean assignmentBean;
	private CTradeHttp mVolleyHttp;
	private OATimeWidgit timeWidgit;
	// The text view of the row whose contact picker is open; onActivityResult writes the chosen
	// names into it.
	private TextView currentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oa_assign_publish_layout);
		// Resets the shared publish uid and search state in Logic before this screen builds its
		// own inputs.
		com.veldania.souyue.trade.oa.Logic.currentPublishUid = "";
		com.veldania.souyue.trade.oa.Logic.getInstance().initSearch(false);
		mAQuery = new AQuery(this);
		mVolleyHttp = new CTradeHttp(this,this);

		userInfo = com.veldania.souyue.trade.oa.Logic.getInstance().userCompanyExist();
		// Without the company user, no releaserId can be sent, so the screen shows a toast and
		// asks to finish.
		if (userInfo == null) {
			SouYueToast.makeText(mContext, "获取用户信息失败", Toast.LENGTH_SHORT).show();
			finish();
		}
		assignmentBean = (AssignmentBean) getIntent().getSerializableExtra("ASSIGNMENTBEAN");
		// init must run before getAssignInfo because getAssignInfo writes to the content field and
		// the title bar that init finds.
		init();
		if (assignmentBean != null) {
			editStatus = assignmentBean.editState;
			getAssignInfo();
		}
		// Rows are built only after getAssignInfo has filled inputInfo, because each row reads its
		// starting text from there.
		initContentInfo();
		showPublishBtn();
	}

	private void init() {
		com.veldania.souyue.trade.oa.Logic.getInstance().initHeadView(findViewById(R.id.sign_publish_head), "发布任务", this);
		http = new Http(this);
		// Touching the scroll area hides the keyboard. Returning false still lets the scroll view
		// handle the touch.
		findView(R.id.oa_sign_publish_scrollView).setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				com.veldania.souyue.trade.oa.Logic.getInstance().hideSoftInput(mContext);
				return false;
			}
		});

		progressDialog = new CardLoadingHelper(this, findViewById(R.id.load_root_card), true);
		trade_card_titlebar_search = (TextView) findViewById(R.id.sign_publish_head).findViewById(R.id.trade_card_titlebar_search);
		trade_card_titlebar_search.setOnClickListener(this);
		sign_btn_addpic = (Button) findView(R.id.sign_btn_addpic);

		com.veldania.souyue.trade.oa.Logic.getInstance().initImageViewLayout(mContext, sign_btn_addpic);
		sign_btn_addpic.setOnClickListener(this);
		sign_publish_body = (LinearLayout) findView(R.id.sign_publish_body);
		sign_images = (LinearLayout) findView(R.id.sign_images);
		sign_btn_addpic_text = (TextView) findView(R.id.sign_btn_addpic_text);
		sign_publish_content = ((EditText) findView(R.id.sign_publish_content));
		// The content box strips emoji. containsEmoji returns the text without them; when that
		// differs, the cleaned text is written back with the cursor at the end. The write fires
		// this watcher again, and that second pass is clean, so it only refreshes the publish
		// button.
		sign_publish_content.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				String str = com.veldania.souyue.trade.oa.Logic.getInstance().containsEmoji(s.toString());
				if (!str.equals(s.toString())) {
					SouYueToast.makeText(mContext, "不支持输入表情符号", Toast.LENGTH_SHORT).show();
					sign_publish_content.setText(str);
					sign_publish_content.setSelection(str.length());
				} else
					showPublishBtn();
			}
		});
	}

	// Refreshing on resume applies deletions made in the image viewer, which reports them through
	// IntentCacheHelper.
	protected void onResume() {
		super.onResume();
		refreshPics();
	}

	private void getAssignInfo() {
		// Fills inputInfo from the bean. Display text goes under row titles and ids under the id
		// keys. A null title falls back to a fixed placeholder string.
		inputInfo.put("标题",  assignmentBean.title == null ?  "测试标题" : assignmentBean.title);

		String executorNames = assignmentBean.executorNames;
		// More than one executor is shown as a count. For example, "A,B,C" splits into 3 and shows
		// "3个同事"; a single name is shown as is.
		if(executorNames != null && executorNames.length() > 0) {
			if (executorNames.contains(",")) {
				String cc[] = executorNames.split(",");
				executorNames = "" + cc.length + "个同事";
			}
		}else{
			executorNames = "";
		}
		inputInfo.put("执行人", executorNames);
		inputInfo.put("executors",assignmentBean.executors);

		String ccUserIds = assignmentBean.copys;
		String ccDepartmentNames = assignmentBean.ccDepartmentNames;
		// The copy-user count is taken from the id list. A single id shows ccUserNames instead, so
		// "7,9" gives "2个同事" and "7" gives the bean's name text.
		if(ccUserIds != null && ccUserIds.length() > 0) {
			if (ccUserIds.contains(",")) {
				String cc[] = ccUserIds.split(",");
				ccUserIds = "" + cc.length + "个同事";
			}else {
				ccUserIds = assignmentBean.ccUserNames;
			}
		}else{
			ccUserIds = "";
		}
		if(ccDepartmentNames != null && ccDepartmentNames.length() > 0) {
			if (ccDepartmentNames.contains(",")) {
				String cc[] = ccDepartmentNames.split(",");
				ccDepartmentNames = "" + cc.length + "个部门";
			}
		}else{
			ccDepartmentNames = "";
		}
		String midddle = "";
		// The comma is added only when both parts exist. For example, 2 users and 3 departments
		// give "2个同事,3个部门", and users alone give "2个同事".
		if (ccUserIds.length() > 0 && ccDepartmentNames.length() > 0) {
			midddle = ",";
		}
		inputInfo.put("抄送人", ccUserIds + midddle + ccDepartmentNames);
		inputInfo.put("ccUsers", assignmentBean.copys);
		inputInfo.put("ccDepartments", assignmentBean.ccDepartmentIds);

		inputInfo.put("提醒时间", assignmentBean.warnTime == null ? "" : assignmentBean.warnTime);
		inputInfo.put("完成时间", assignmentBean.endTime);
		sign_publish_content.setHint("请输入编辑内容");
		TextView title = (TextView) findView(R.id.sign_publish_head).findViewById(R.id.activity_bar_title);
		// Repeating (2) clears both times so they must be picked again, and copies the content and
		// pictures. Editing (1) keeps the times but leaves the content empty for new text.
		if (assignmentBean.editState == 2) {
			inputInfo.put("提醒时间", "");
			inputInfo.put("完成时间", "");
			sign_publish_content.setText(assignmentBean.content);
			showImages(assignmentBean.picURL == null ? "" : assignmentBean.picURL);
			title.setText("重复任务");
		} else if (assignmentBean.editState == 1) {
			title.setText("编辑任务");
		}
	}

	// Adds at most the first five comma-separated URLs as pictures. An empty string adds none.
	private void showImages(String images) {
		if (images.length() == 0)
			return;
		String[] data = images.split(",");
		int size = data.length;
		if (size > 5)
			size = 5;
		for (int i = 0; i < size; i++) {
			exception_images.add(data[i]);
			refreshAddState();
			addPic(null, data[i]);
		}
	}

	// Only the "标题" row gets an editable field. Every other row shows a clickable text view
	// instead.
	private void initContentInfo() {
		for (String str : titles) {
			AssignViewBean assignViewBean = new AssignViewBean();
			assignViewBean.title = str;
			assignViewBean.isFocues = true;
			if (!str.contains("标题"))
				assignViewBean.isFocues = false;
			assignViewBean.content = inputInfo.get(str);
			initContentView(assignViewBean);
		}
	}

	// Builds one row and appends it to sign_publish_body. The row title is stored as the tag on
	// the field, the text view and the arrow, so click and change handlers can find the inputInfo
	// key.
	private void initContentView(final AssignViewBean aViewBean) {
		View view = LinearLayout.inflate(mContext,R.layout.oa_assign_publish_item, null);
		TextView publish_item_title = (TextView) view.findViewById(R.id.publish_item_title);
		publish_item_title.setText(aViewBean.title + "：");

		final EditText publish_edit_content = (EditText) view.findViewById(R.id.publish_edit_content);
		publish_edit_content.setHint(aViewBean.titleHint);
		publish_edit_content.setTag(aViewBean.title);
		// Consumes the Enter key so the single-line title cannot take a line break.
		publish_edit_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
					return true;
				return false;
			}
		});
		publish_edit_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus){
					com.veldania.souyue.trade.oa.Logic.getInstance().hideSoftInput(mContext);
				}
			}
		});
		publish_edit_content.setText(inputInfo.get(aViewBean.title));
		publish_edit_content.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Writes back a cleaned or shortened value, which fires this watcher again. The second
			// pass stores the final text under the row's tag.
			public void afterTextChanged(Editable editable) {
				String str = com.veldania.souyue.trade.oa.Logic.getInstance().containsEmoji(editable.toString());
				if (!str.equals(editable.toString())) {
					SouYueToast.makeText(mContext, "不支持输入表情符号", Toast.LENGTH_SHORT).show();
					publish_edit_content.setText(str);
					publish_edit_content.setSelection(str.length());
				} else {
					if (com.veldania.souyue.trade.oa.Logic.getInstance().isEmpty(str)) {
						inputInfo.put("" + publish_edit_content.getTag(), "");
						showPublishBtn();
					} else {
						str = str.trim();
						// computerStrLen caps the trimmed text at 40; if the result differs, the
						// shortened text replaces the input with a toast.
						String value = TradeStringUtil.computerStrLen(str, 40);
						if(!value.equals(str)) {
							publish_edit_content.setText(value);
							publish_edit_content.setSelection(value.length());
							SouYueToast.makeText(mContext, "输入字符不能超过40个", Toast.LENGTH_SHORT).show();
						}
						inputInfo.put("" + publish_edit_content.getTag(), publish_edit_content.getText().toString());
						showPublishBtn();
					}

				}
			}
		});
		// When editing an existing task, the title cannot change.
		if (assignmentBean != null && assignmentBean.editState == 1) {
			publish_edit_content.setEnabled(false);
		}
		final TextView publish_text_content = (TextView) view.findViewById(R.id.publish_text_content);
		
		ImageView publish_item_arrow = (ImageView) view.findViewById(R.id.publish_item_arrow);
		final ImageView publish_item_del = (ImageView) view.findViewById(R.id.publish_item_del);
		publish_item_arrow.setTag(aViewBean.title);
		publish_text_content.setText(inputInfo.get(aViewBean.title));
		publish_text_content.setTag(aViewBean.title);
		publish_text_content.setHint(aViewBean.titleHint);
		if(aViewBean.title.equals("抄送人")){
			copyTextView = publish_text_content;
		}
		if (aViewBean.isFocues) {
			publish_edit_content.setVisibility(View.VISIBLE);
		} else{
			// Time rows show a delete icon while they hold a value. Other picker rows show an
			// arrow that opens the contact picker.
			if(aViewBean.title.contains("时间")){
				if(inputInfo.get(aViewBean.title) != null && inputInfo.get(aViewBean.title).length() > 0){
					publish_item_del.setVisibility(View.VISIBLE);
				}
				publish_text_content.addTextChangedListener(new TextWatcher() {
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}
					public void beforeTextChanged(CharSequence s, int start, int count,int after) {
					}
					// Text that fails checkDateType is replaced by the last stored value for this
					// row, cut to its first 16 characters. A value like "yyyy-MM-dd HH:mm:ss" thus
					// shows without seconds, and this watcher runs again on the restored text.
					public void afterTextChanged(Editable s) {
						if(s != null && s.length() > 0 ){
							if(!TradeStringUtil.checkDateType(s.toString())) {
								SouYueToast.makeText(mContext, "格式输入错误", Toast.LENGTH_SHORT).show();
								String time = inputInfo.get(aViewBean.title);
								if(time != null && time.length() > 16 ) {
									time = time.substring(0,16);
								}
								publish_text_content.setText(time);
							}else{
								publish_item_del.setVisibility(View.VISIBLE);
							}
						}else{
							publish_item_del.setVisibility(View.GONE);
						}
					}
				});
			}else {
					publish_item_arrow.setVisibility(View.VISIBLE);
			}
			publish_text_content.setVisibility(View.VISIBLE);
		}
		
		// Clearing a row empties both the shown text and the stored value. It does not call
		// showPublishBtn.
		publish_item_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				publish_item_del.setVisibility(View.GONE);
				publish_text_content.setText("");
				inputInfo.put(aViewBean.title, "");
			}
		});
		// Both the arrow and the text view go to this activity's onClick, which tells rows apart
		// by tag.
		publish_item_arrow.setOnClickListener(this);
		publish_text_content.setOnClickListener(this);
        sign_publish_body.addView(view);
	}

	// The button is shown selected and disabled when there is nothing new to send, and enabled
	// otherwise.
	private void showPublishBtn() {
		boolean flag = inputIsNotChange();
		if (flag) {
			trade_card_titlebar_search.setSelected(true);
			trade_card_titlebar_search.setEnabled(false);
		} else {
			trade_card_titlebar_search.setSelected(false);
			trade_card_titlebar_search.setEnabled(true);
		}
	}

	// Returns true when there is nothing to publish. For a new task, that means every input is
	// empty. When editing, it means no new content, no pictures, unchanged times and the same
	// executor and copy-user id sets. Repeating, or any other state, always returns false.
	public boolean inputIsNotChange() {
		boolean b = false;
		com.veldania.souyue.trade.oa.Logic logic = com.veldania.souyue.trade.oa.Logic.getInstance();
		if (assignmentBean == null)
			b = logic.isEmpty(inputInfo.get("标题"))
					&& logic.isEmpty(sign_publish_content.getText().toString())
					&& logic.isEmpty(inputInfo.get("提醒时间"))
					&& logic.isEmpty(urls)
					&& logic.isEmpty(inputInfo.get("完成时间"))
					&& logic.isEmpty(inputInfo.get("executors"))
					&& logic.isEmpty(inputInfo.get("ccUsers"))
					&& logic.isEmpty(inputInfo.get("ccDepartments"));
		else if (assignmentBean.editState == 1) {
			if(logic.isEmpty(sign_publish_content.getText().toString())
				&& exception_images.size() <= 0
				&& logic.getString(assignmentBean.warnTime).equals(logic.getString(inputInfo.get("提醒时间")))
				&& logic.getString(assignmentBean.endTime).equals(logic.getString(inputInfo.get("完成时间")))){
					// Only one id list is compared: executors if their strings differ, else copy
					// users. Equal strings for both give true.
					if (!logic.getString(assignmentBean.executors).equals(logic.getString(inputInfo.get("executors")))){
						b = isChange(logic.getString(assignmentBean.executors),logic.getString(inputInfo.get("executors")));
					}else if(!logic.getString(assignmentBean.copys).equals(logic.getString(inputInfo.get("ccUsers")))){
						b = isChange(logic.getString(assignmentBean.copys),logic.getString(inputInfo.get("ccUsers")));
					}else{
						b = true;
					}
			  }
		}
		return b;
	}
	
	// Returns true only when both strings have the same length, both contain a comma, and every id
	// in des is in ser. For example, "1,2" and "2,1" give true, while "1" and "2" give false.
	private boolean isChange(String ser, String des) {
		boolean b = false;
		HashMap<String, String> hp = new HashMap<String, String>();
		if (ser.length() == des.length() && ser.contains(",") && des.contains(",")) {
			String[] str1 = ser.split(",");
			String[] str2 = des.split(",");
			for (String str : str1) {
				hp.put(str, str);
			}
			for (String str : str2) {
				if(!hp.containsKey(str)){
					return b;
				}
			}
			b = true;
		}
		return b;
	}

	public void onClick(final View v) {
		// Taps in quick succession are ignored for every button this listener handles.
		if(TradeStringUtil.isFastClick()) {
			return;
		}
		String title1 = "执行人";
		String title2 = "executors";
		String title3 = "";
		
		int code = OPERATOR;
		switch (v.getId()) {
		// Checks run in a fixed order: title, executors, end time, content, a pending submission,
		// then the network. The first failure shows a toast and stops.
		case R.id.trade_card_titlebar_search:
			hideSoftInput();
			if (inputInfo.get("标题") == null || "".equals(inputInfo.get("标题"))) {
				SouYueToast.makeText(this, "任务标题不能为空！", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			if (inputInfo.get("executors") == null
					|| "".equals(inputInfo.get("executors"))) {
				SouYueToast.makeText(this, "任务执行人不能为空！", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			if (inputInfo.get("完成时间") == null
					|| "".equals(inputInfo.get("完成时间"))) {
				SouYueToast.makeText(this, "任务完成时间不能为空！", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			if (sign_publish_content.getText() == null
					|| "".equals(sign_publish_content.getText().toString().trim())) {
				SouYueToast.makeText(this, "任务内容不能为空！", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			if (isCommit)
				break;
			if (!NetWorkUtils.isNetworkAvailable()) {
				SouYueToast.makeText(this, R.string.neterror,
						Toast.LENGTH_SHORT).show();
				break;
			}
			// Editing shows a confirmation first, since the added content cannot be withdrawn.
			// Both paths then upload pictures when there are any, or submit directly.
			if (assignmentBean != null && assignmentBean.editState == 1) {
				dialog = new OACommonDialog(mContext, 2, "确定", "取消",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (exception_images.size() > 0)
									upLoadBitmap();
								else
									upLoadExceptions();
								dialog.dismiss();
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						}, "提示", "新增任务内容无法撤销，确定要发布吗？");
				dialog.show();
			} else {
				if (exception_images.size() > 0)
					upLoadBitmap();
				else
					upLoadExceptions();
			}
			break;
		case R.id.publish_item_arrow:
		case R.id.publish_text_content:
			hideSoftInput();
			title3 = "";
			// Time rows open a picker instead of the contact screen. A tap while a picker is
			// already showing is dropped.
			if(v.getTag().toString().contains("时间")){
				if(timeWidgit != null && timeWidgit.isShowing()){
					return;
				}
				timeWidgit = new OATimeWidgit(this, new PopWindowUtil.PopCallBack() {
					@Override
					public void callBack(Object obj) {
						// A chosen time earlier than now clears the row. Otherwise
						// checkTimeInputFinish checks it against the other time before storing it.
						if (TradeStringUtil.checkDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),obj.toString())) {
							((TextView) v).setText((String) obj);
							checkTimeInputFinish((TextView) v);
						} else {
							Toast.makeText(AssignPublishActivity.this,"选择时间不能小于当前时间", Toast.LENGTH_SHORT).show();
							((TextView) v).setText("");
							inputInfo.put((String) v.getTag(), "");
						}
					}
				});
				timeWidgit.isNeedSecond(false);
				timeWidgit.showTextType();
				timeWidgit.initTime(System.currentTimeMillis());
				timeWidgit.setAnimationStyle(R.style.pop_style_oa);
				timeWidgit.showAtLocation(findViewById(R.id.publich_root),Gravity.BOTTOM, 0, 0);
				break;
			}
			// The executor row is the default. The copy row switches the request code, the id key
			// and the department ids that are passed to the picker.
			if (((String)v.getTag()).contains("抄送人")) {
				code = COPYPERSON;
				title1 = "抄送人";
				title2 = "ccUsers";
				title3 = inputInfo.get("ccDepartments");
			}
			// A tap on the arrow finds the row's text view through the parent layout, so
			// currentView always points at the text to update.
			if (v.getId() == R.id.publish_item_arrow) {
				View view = (View) v.getParent();
				currentView = (TextView) view.findViewById(R.id.publish_text_content);
			} else {
				currentView = (TextView) v;
			}
			startActivityForResult(new Intent(mContext, AssignContactsActivity.class).
								   putExtra("TITLE",title1).
					               putExtra("UIDS",inputInfo.get(title2)).
					       	       putExtra("copys", inputInfo.get("ccUsers")).
					               putExtra("ccDepartments", inputInfo.get("ccDepartments")).
					               putExtra("executors", inputInfo.get("executors")).
					               putExtra("DEPARTID", title3),
					               code);
			break;
		case R.id.sign_btn_addpic:
			hideSoftInput();
			SELECTPIC = true;
			showAddPhoto();
			break;
		// With SELECTPIC set, the dialog's confirm button takes a photo into a new MediaStore
		// entry, and its cancel button opens the system gallery. Any failure while starting the
		// camera is ignored.
		case R.id.common_dialog_btn_sure:
			if (SELECTPIC) {
				try {
					imageFileUri =   getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
					if(imageFileUri != null){
						Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						i.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
						if(isIntentSafe(this,i)){
							startActivityForResult(i, CODE_TAKE_PIC);
						}
					}
				} catch (Exception e) {}
			}
			break;
		case R.id.common_dialog_btn_cancel:
			if (SELECTPIC) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
				startActivityForResult(intent, CODE_PICK_PIC);
			}
			break;
		default:
			break;
		}
	}

	// Compares the newly chosen time with the other row's stored time. If either is empty, the new
	// value is stored as is. If the end time is not after the reminder time, the text reverts to
	// the stored value; otherwise the new value is stored.
	private void checkTimeInputFinish(TextView v) {
		com.veldania.souyue.trade.oa.Logic logic = com.veldania.souyue.trade.oa.Logic.getInstance();
		String title = (String) v.getTag();
		String startTime  = inputInfo.get("提醒时间");
		String endTime  = inputInfo.get("完成时间");
		if(title.contains("提醒时间")){
			startTime = v.getText()+"";
		}else{
			endTime = v.getText()+"";
		}
        if(logic.isEmpty(startTime) || logic.isEmpty(endTime)){
        	inputInfo.put(v.getTag()+"", v.getText()+"");
			showPublishBtn();
        	return;
        }
		if(!TradeStringUtil.checkDate(startTime,endTime)){
			SouYueToast.makeText(mContext, "完成时间应该大于提醒时间", Toast.LENGTH_SHORT).show();
			v.setText(inputInfo.get(v.getTag()) == null ? "" : inputInfo.get(v.getTag()));
		}else{
			inputInfo.put(v.getTag()+"", v.getText()+"");
		}
		showPublishBtn();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CODE_TAKE_PIC:
				if(imageFileUri!=null){
					// The camera wrote into imageFileUri, which takePicture or onClick created
					// before launching it.
					String picPath = Utils.getPicPathFromUri(imageFileUri, this);
			        scaleAndSaveBitmap(picPath);
			        showPublishBtn();
				}else {
					SouYueToast.makeText(this, getResources().getString(R.string.self_get_image_error),Toast.LENGTH_SHORT).show();
				}
				break;
			// The executor picker also returns the copy list, so both id sets and both rows are
			// replaced.
			case OPERATOR:
				String executorIds = data.getStringExtra("UID");
				inputInfo.put("executors", executorIds);

				String executorsNames = data.getStringExtra("NAMES");
				currentView.setText(executorsNames);

				String copyIds = data.getStringExtra("COPYUID");
				inputInfo.put("ccUsers", copyIds);

				String copyNames = data.getStringExtra("COPYNAMES");
				copyTextView.setText(copyNames);

				showPublishBtn();
		        break;
			case COPYPERSON:
				// Department ids are replaced only when the picker returned them; copy-user ids
				// and names are always replaced.
				String departIds = data.getStringExtra("DEPARTID");
				if (departIds != null)
					inputInfo.put("ccDepartments", departIds);
				String copyIds1 = data.getStringExtra("UID");
				inputInfo.put("ccUsers", copyIds1);
				String copyNames1 = data.getStringExtra("NAMES");
				currentView.setText(copyNames1);
				showPublishBtn();
				break;
			default:
				break;
			}
		}else if(resultCode == CircleSelImgGroupActivity.RESULT_SELECTED){
			List<String> selects = new ArrayList<String>();
			selects =  data.getStringArrayListExtra("imgseldata");
		    for (int i = 0; i < selects.size(); i++) {
		    	try{
		    		String picPath = selects.get(i);
		    	    scaleAndSaveBitmap(picPath);
			    	showPublishBtn();
		    	}catch (Exception e) {
		    		SouYueToast.makeText(this, "无法选择此图片", Toast.LENGTH_SHORT).show();
				}
	    	}
		}
	}

	private void takePicture() {
		try {
			// Inserts an empty MediaStore image entry to get a URI the camera can write to. A
			// toast reports a missing camera app or a failed insert.
			imageFileUri =       getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
			if(imageFileUri != null){
				Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				i.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);

				if(Utils.isIntentSafe(this,i)){
					startActivityForResult(i, CODE_TAKE_PIC);
				}else {
					SouYueToast.makeText(this, getString(R.string.dont_have_camera_app),
									Toast.LENGTH_SHORT).show();
				}

			}else {
				SouYueToast.makeText(this, getString(R.string.cant_insert_album),
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			SouYueToast.makeText(this, getString(R.string.cant_insert_album),Toast.LENGTH_SHORT).show();
		}
	}
	/*
	 * 上传图片
	 */
	private void upLoadBitmap() {
		// Resets the counter and slots so UploadBack counts only this attempt. Already uploaded or
		// remote pictures report back at once, inside this loop, and only local files go to the
		// server.
		callbackCount = 0;
		arr.clear();
		progressDialog.showLoading();
		progressDialog.setText("正在上传...");
		for (int i = 0; i < exception_images.size(); i++) {
			if (imageHp.containsKey(exception_images.get(i))) {
				new UploadBack().callBack(imageHp.get(exception_images.get(i)), i);
			} else {
				if (exception_images.get(i).startsWith("http"))
					new UploadBack().callBack(exception_images.get(i), i);
				else
				
					http.uploadCardImages(this,Long.parseLong(SYUserManager.getInstance().getUserId()), new File(exception_images.get(i)), i, new UploadBack());
			}
		}
	}

	// Removes executors from the copy list. For example, copy users "1,2,3" with executors "2"
	// give "1,3", and an empty copy list gives "".
	private String getCcUsers() {
		 String ccUser = inputInfo.get("ccUsers"), executors;
		executors = inputInfo.get("executors");
		String copys = "";
		if (com.veldania.souyue.trade.oa.Logic.getInstance().isEmpty(ccUser)) {
			copys = "";
		} else {
			String[] ccUsers = ccUser.split(",");
			String[] executor = executors.split(",");
			ArrayList<String> list = new ArrayList<String>();
			for (String copy : ccUsers) {
				boolean contains = false;
				for (String doUser : executor)
					if (copy.equals(doUser))
						contains = true;
				if (!contains)
					list.add(copy);
			}
			for (String str : list) {
				if (copys.length() == 0)
					copys = str;
				else {
					copys = copys + "," + str;
				}
			}
		}
		return copys;
	}
	/*
	 * 提交异常信息
	 */
	private void upLoadExceptions() {
		isCommit = true;
		progressDialog.showLoading();
		urls = "";
		// Joins slots 0 to callbackCount-1. For example, arr {0:"u0",1:"u1"} with a count of 2
		// gives "u0,u1"; with no pictures the count is 0 and urls stays "".
		for (int i = 0; i < callbackCount; i++) {
			if (i == 0)
				urls += arr.get(i);
			else
				urls += "," + arr.get(i);
		}
        CVolleyRequest tmpRequest = new CVolleyRequest();
		
		// A new task sends an empty taskId, and editing sends the bean's id.
		tmpRequest.addParams("taskId", assignmentBean == null ? "": assignmentBean.taskId == null ? "" : assignmentBean.taskId);
		tmpRequest.addParams("title", inputInfo.get("标题").trim());
		tmpRequest.addParams("content", sign_publish_content.getText().toString().trim());
		tmpRequest.addParams("picURL", urls);
		tmpRequest.addParams("warnTime",inputInfo.get("提醒时间"));
		tmpRequest.addParams("endTime", inputInfo.get("完成时间"));
		tmpRequest.addParams("executors", inputInfo.get("executors"));
		tmpRequest.addParams("ccUsers", getCcUsers());
		tmpRequest.addParams("ccDepartments", inputInfo.get("ccDepartments"));
		tmpRequest.addParams("releaserId", userInfo.uid);
		User user = SYUserManager.getInstance().getUser();
		tmpRequest.addParams("releaserHeadIcon", user == null?"":user.image() == null?"":user.image());

		String url = TradeUrlConfig.PUBLISH_ASSIGNMENT_PATH;
		if(editStatus == 1) {
			url = TradeUrlConfig.EDIT_ASSIGNMENT_PATH;
		}
		tmpRequest.setUrl(url);
		mVolleyHttp.sendPostRequest(tmpRequest, this);
	}
	// A "state" of "200" means success: it marks the detail screen for refresh, returns result 1
	// and closes. Any other state or unparsable JSON clears isCommit so the user can try again.
	public void commitAssignmentInfoCallback(String json) {
		if(progressDialog!=null){
			progressDialog.goneLoading();
		}

		try {
			JSONObject obj = new JSONObject(json);
			if (obj != null) {
				String status = obj.getString("state");
				if (!status.equals("200")) {
					isCommit = false;
					ApprovalToast.makeText(this, "提交失败", R.drawable.approval_toast_errar, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0).show();
				} else {
					ApprovalToast.makeText(this, "提交成功", R.drawable.approval_toast_icon, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0).show();
					AssignDetailActivity.IFNEEDREDRESH = true;
					setResult(1);
					finish();
					isCommit = false;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			isCommit = false;
			ApprovalToast.makeText(this, "提交失败", R.drawable.approval_toast_errar, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0).show();
		}


	}
	// Receives one URL per picture position. An empty URL ends the whole submission. A URL is
	// counted only the first time its slot is filled, and the form is sent when the count reaches
	// the picture total. For example, with 3 pictures the counts run 1, 2, 3, and the third call
	// sends the form. Slots are keyed by position, so URL order follows picture order whatever
	// order the calls arrive in.
	class UploadBack implements UploadCallBack {
		public void callBack(String url, int positon) {
			if (url == null || url.length() == 0) {
				progressDialog.goneLoading();
				isCommit = false;
				ApprovalToast.makeText(mContext, "提交失败",R.drawable.approval_toast_errar, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0).show();
				return;
			}
			if (!imageHp.containsKey(exception_images.get(positon)))
				imageHp.put(exception_images.get(positon), url);
			if (com.veldania.souyue.trade.oa.Logic.getInstance().isEmpty(arr.get(positon)))
				callbackCount++;
			if (callbackCount > 1 && callbackCount < exception_images.size()) {
				arr.put(positon, url);
			} else if (callbackCount == 1) {
				arr.put(positon, url);
				if (exception_images.size() == callbackCount)
					upLoadExceptions();
			} else if (callbackCount == exception_images.size()) {
				arr.put(positon, url);
			    upLoadExceptions();
			}
		}
	}


	/**
	 * 拍摄和相册返回还需放到一个方法里处理
	 */
	private void scaleAndSaveBitmap(String picPath) {
		// Builds two images. A square preview sized to the add button's width goes on screen, and
		// a copy limited to MAXNUMOFPIXELS is saved as a jpg in the temporary cache folder. The
		// saved path is what gets uploaded. A missing file name falls back to the current time in
		// milliseconds.
		File diskCacheDir = ImageUtil.getDiskCacheDir(AssignPublishActivity.this, "cardexception_temporary");
        String fileName = ImageUtil.getFileName(picPath);
		if(TextUtils.isEmpty(fileName)){
			fileName = ""+System.currentTimeMillis();
		}
		Bitmap	bm = ImageUtil.extractThumbNail(picPath);
		Bitmap zoomImg = ImageUtil.zoomImg(bm,sign_btn_addpic.getWidth(),sign_btn_addpic.getWidth());
		Bitmap smallBitmap = ImageUtil.getSmallBitmap(picPath, MAXNUMOFPIXELS);
	    String s = ImageUtil.saveBitmap(this,smallBitmap, diskCacheDir,fileName+".jpg");
		exception_images.add(s);
		refreshAddState();
		addPic(zoomImg,"");
		// Clearing the camera URI keeps a later result from reusing this picture's entry.
		imageFileUri = null;
	}

	/*
	 * 是否显示拍照、图库图标
	 */
	public void isShowPicLayout(View view) {
		showAddPhoto();
	}
	// A non-null bitmap is shown directly; otherwise the URL is loaded through MyImageLoader.
	// Click handlers are rebound after each addition.
	private void addPic(Bitmap bm,String url) {
		View view = LayoutInflater.from(this).inflate(R.layout.oa_assign_image_item, null);
		ImageView  child = (ImageView) view.findViewById(R.id.approval_image_name);
		com.veldania.souyue.trade.oa.Logic.getInstance().initImageViewLayout(mContext, child);
		if(bm !=null ){
			child.setImageBitmap(bm);
			child.setScaleType(ImageView.ScaleType.FIT_XY);
        }else{
         	MyImageLoader.imageLoader.displayImage(url, child, MyImageLoader.options);
        }
		sign_images.addView(view);
		setImageClk();
	}

	private void refreshPics() {
		@SuppressWarnings("unchecked")
		List<String> list = (List<String>) IntentCacheHelper.getInstance(List.class).getObject();
		if (list != null) {
			del_pics.addAll(list);
			for (int i = 0; i < list.size(); i++) {
				int pos = Integer.parseInt(list.get(i));
				exception_images.remove(pos);
				sign_images.removeViewAt(pos);
			}
			sign_images.invalidate();
			del_pics.clear();
			setImageClk();
			IntentCacheHelper.getInstance(List.class).setObject(null);
		}
		refreshAddState();
		showPublishBtn();
	}
	private void refreshAddState() {
		// Five pictures hide the add button. Below that, the button's hint text shows only while
		// there are no pictures.
		if (sign_images.getChildCount() > 4) {
			sign_btn_addpic.setVisibility(View.GONE);
		} else {
			if (sign_images.getChildCount() > 0)
				sign_btn_addpic_text.setVisibility(View.GONE);
			else
				sign_btn_addpic_text.setVisibility(View.VISIBLE);
			sign_btn_addpic.setVisibility(View.VISIBLE);
		}
	}
	// Rebuilds arr as position to picture entry, and gives each thumbnail a click that opens the
	// image viewer at its position with the full list.
	private void setImageClk() {
		arr.clear();
		for (int i = 0; i < sign_images.getChildCount(); i++) {
			View childView = sign_images.getChildAt(i);
			arr.put(i, exception_images.get(i));
			final String pos = String.valueOf(i);
			childView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("images", exception_images);
					bundle.putString("pos", pos);
					Card_CalenderCommonActivity.startActivity(mContext, Card_ImageFragment.class, bundle);
				}
			});
		}
	}

	public void startPhotographClick(View view) {
		if (!TradeStringUtil.isFastClick()) {
			showAddPhoto();
			takePicture();
		}

	}

	public void startLocalAlbumClick(View view) {
		if (!TradeStringUtil.isFastClick()) {
			showAddPhoto();
			Intent intent = new Intent(this, CircleSelImgGroupActivity.class);
			// Passes the current picture count plus 4; for example, 2 pictures send 6.
			intent.putExtra("piclen", exception_images.size()+4);
			startActivityForResult(intent, CODE_PICK_PIC);
		}
	}
	public void startCancelClick(View view) {
		if (!TradeStringUtil.isFastClick())
			showAddPhoto();
	}

	// Toggles the photo option panel, so each option handler calls it once to close the panel
	// before acting.
	private void showAddPhoto() {
		findViewById(R.id.card_pic_layout).setVisibility(findViewById(R.id.card_pic_layout).getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}
	
	// True when at least one installed activity can handle the intent.
	public boolean isIntentSafe(Activity activity, Intent intent) {
	    // Check if there is an app that can receive intent on the device
	    PackageManager packageManager = activity.getPackageManager();
	    List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
	    return activities.size() > 0;
	}
	// Kept as a field so the confirm dialog's own button listeners can dismiss it.
	OACommonDialog dialog;
	// Does nothing when no view has focus, since the keyboard is hidden through the focused view's
	// window token.
	private void hideSoftInput() {
		InputMethodManager mInputMethodManager=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View cView=getCurrentFocus();
		if(cView!=null){
			mInputMethodManager.hideSoftInputFromWindow(cView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onTradeResponse(TradeVolleyModel tradeVolleyModel) {
		// A non-200 HTTP status is a failure: loading is hidden and isCommit is cleared. Otherwise
		// the JSON body is passed to commitAssignmentInfoCallback to check the server's own state.
		if(tradeVolleyModel.getStatusCode() != 200){
			if(progressDialog!=null){
				progressDialog.goneLoading();
			}
			isCommit = false;
			ApprovalToast.makeText(this, "提交失败", R.drawable.approval_toast_errar, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0).show();
		}else{
			HttpJsonResponse response = tradeVolleyModel.getResponse();
			JsonObject object = response.json;
			if (object != null) {
				commitAssignmentInfoCallback(object.toString());
			}
		}
	}

}
