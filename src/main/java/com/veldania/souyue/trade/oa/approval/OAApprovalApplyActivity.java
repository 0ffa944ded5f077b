/*
 * Drives one approval application screen in two modes, chosen by the ISEDIT extra. With it set,
 * the applicant fills in the fields for the application type, picks dates, a leave category, an
 * approver, notifiers and photos, and then submits. Without it, the application passed in the
 * ApprovalListModel extra is shown read-only, with its approval steps and agree and refuse
 * actions. Row text watchers copy every field into the shared inputInfo map, which the date
 * checks, conditionCheck and upLoadExceptions read back. Submitting runs conditionCheck, uploads
 * any photos through UploadBack, then upLoadExceptions and addApplyInfos post the form; server
 * replies arrive in the public callback methods that are named by string.
 */
package com.veldania.souyue.trade.oa.approval;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.upyun.api.UploadCallBack;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.module.User;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.trade.activity.CardExceptionAccessoryWatch;
import com.veldania.souyue.trade.activity.Card_CalenderCommonActivity;
import com.veldania.souyue.trade.fragment.Card_ImageFragment;
import com.veldania.souyue.trade.model.UserEnterpriseInfo;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.oa.Logic;
import com.veldania.souyue.trade.oa.PopWindowUtil;
import com.veldania.souyue.trade.oa.approval.widgit.OATimeWidgit;
import com.veldania.souyue.trade.ui.CardLoadingHelper;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.trade.util.TradeSharedPreferences;
import com.veldania.souyue.trade.util.TradeStringUtil;
import com.veldania.souyue.ui.SouYueToast;
import com.veldania.souyue.utils.ImageUtil;
import com.veldania.souyue.utils.IntentCacheHelper;
import com.veldania.souyue.utils.MyImageLoader;
import com.veldania.souyue.utils.NetWorkUtils;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>OA审批申请界面<p>
 * 1. 请假类型，开始日期，结束日期，无法编辑控件，需要点击以后弹出选择框选择<p>
 * 2. 审批人、知会人共同用一个布局，点击以后跳转到选择页面，需要跳转到选择界面的地方：<p>
 *  <li>(1)知会人点击添加的时候跳转</li>
 *  <li>(2)审批人为空、Hint显示"请添加审批人"的时候，点击跳转到选择页面</li>
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class OAApprovalApplyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Pixel budget handed to ImageUtil.getSmallBitmap when a picked photo is saved for upload: 640
     * * 400 = 256000 pixels.
     */
    private final static int MAXNUMOFPIXELS = 640 * 400;
    ViewGroup approvalPerson, informPerson;
    EditText approvalPersonContent, informPersonContent, content_1;
    /**
     * Mode flag from the ISEDIT extra. When true, the submit button shows, row contents open
     * pickers on click and the text watchers validate input. When false, the approval process
     * views are built instead.
     */
    boolean isEdit;
    /**
     * Application type from the APPROVALTYPE extra, or from approvalBean.apply_type when that
     * extra is missing. initView, conditionCheck and the day-count request branch on the values 1
     * to 6.
     */
    int type;
    protected CardLoadingHelper progressDialog;
    private Http http;
    private AQuery aQuery;
    View approval_1, approval_2, approval_3, approval_4, approval_5;
    Button approval_submit, approval_btn_addpic;
    /**
     * Raised when the add-photo button is pressed. The dialog's camera and gallery buttons act
     * only while it is set, and activity results lower it again.
     */
    private boolean SELECTPIC;
    /**
     * Media store row created before the camera is launched; the camera writes the photo into it.
     * Request 2 reads it and scaleAndSaveBitmap clears it.
     */
    private Uri imageFileUri;
    /**
     * Fixed cache file that setPicToView overwrites with each cropped bitmap.
     */
    private File profileImgFile;
    private TextView approval_btn_addpic_text;
    /**
     * Saved file paths of the photos added in edit mode, kept index-aligned with the children of
     * approval_images. setImageClk reads one entry per child, and upLoadBitmap uploads one file
     * per entry.
     */
    private ArrayList<String> exception_images = new ArrayList<String>();
    private ArrayList<String> del_pics = new ArrayList<String>();
    OATimeWidgit timeWidgit;
    ApprovalBean approvalBean;
    /**
     * Leave categories from the server. It stays null until loadLeaveTypeDataCallback gets a
     * non-empty list; while it is null, the category picker does not open and typed categories are
     * rejected.
     */
    private List<ApprovalBean> typeList = null;
    private List<ProccessBean> proccess;
    /**
     * notifyList holds the notifiers chosen in the picker and feeds getNotifyList. oldNotifyData
     * and oldApprovalData carry the last selection back into the picker, and each is nulled as
     * soon as the picker is launched.
     */
    private ArrayList<ApprovalBean> notifyList = null, oldNotifyData = null, oldApprovalData = null;
    private UserEnterpriseInfo userInfo;
    /**
     * Number of distinct photo slots that have returned a URL in the current upload round.
     * upLoadExceptions joins arr entries 0 to callbackCount - 1.
     */
    private int callbackCount = 0;
    /**
     * Blocks a second submit while a post is pending. addApplyInfos sets it, and the failure paths
     * and the submit callback clear it.
     */
    private boolean isCommit = false;
    private LinearLayout approval_images;
    /**
     * Holds form values under two kinds of key. The row watcher stores text under the server field
     * key from initLeftText, such as start_time or apply_reason. The date picker stores the picked
     * value plus ":00" under the row label, such as "开始日期：", and that label key is what
     * checkTimeInputFinish reads.
     */
    HashMap<String, String> inputInfo = new HashMap<String, String>();
    String images = "";
    OACommonDialog cm;
    private ApprovalPopAdapter popAdapter;
    private PopWindowUtil popWindowUtil;
    private ViewGroup approval_refuse;
    private ViewGroup approval_agree;
    private LinearLayout approval_layout;
    private LinearLayout approval_state_layout;
    private LinearLayout approval_first_layout;
    private EditText approval_content;
    /**
     * Position-to-string map. setImageClk fills it with local paths, upLoadBitmap clears it, and
     * UploadBack puts each returned URL into its slot.
     */
    private SparseArray<String> arr = new SparseArray<String>();
    String urls = "";
    int CURRENTHEIGHT;
    /**
     * True from loadCountWordDay until its callback runs. While it is set, submit shows a wait
     * message instead of validating.
     */
    private boolean calculateTiming;
    /**
     * Last working-day count from the server. The day row's watcher replaces any other text with
     * this value, so the field can only show the computed count.
     */
    String countWordDay = "";
    /**
     * Tells request 10 whether the picker was opened for the approver (true) or for notifiers
     * (false), since both use the same request code.
     */
    private boolean isApproval;
    /**
     * Approver picked when the enterprise record has no leader. conditionCheck copies its uname
     * and synumber into userInfo.
     */
    private ApprovalBean approvalPersonInfo;
    private int approval_type;
    /**
     * currentEdit is the date row tapped last and receives the picked value. dayEdit is the
     * day-count row and receives the server count.
     */
    private EditText currentEdit, dayEdit;

    /**
     * Setup order matters. Views are bound before any row is filled. userInfo is read before
     * initView, because the approver row dereferences it. approvalBean must be present, because
     * initHead and the title read it even in edit mode. The leave-category request starts early so
     * that typeList may be ready before the user opens the picker.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oa_approval_layout);
        initViewById();
        aQuery = new AQuery(this);
        // Null when no enterprise JSON is stored for the current user.
        userInfo = userCompanyExist();
        loadLeaveTypeData();
        http = new Http(this);
        progressDialog = new CardLoadingHelper(this, findViewById(R.id.load_root_card), true);
        // -1 marks a missing extra. It is then replaced by the parsed apply_type of the passed
        // bean, and Integer.parseInt throws NumberFormatException if that value is not a number.
        type = getIntent().getIntExtra("APPROVALTYPE", -1);
        isEdit = getIntent().getBooleanExtra("ISEDIT", false);
        profileImgFile = new File(getCacheDir(), "approvale_");
        approvalBean = (ApprovalBean) getIntent().getSerializableExtra("ApprovalListModel");
        approval_type = getIntent().getIntExtra("approval_type", -1);
        if (type == -1) {
            type = Integer.parseInt(approvalBean.apply_type);
        }
        initHead(isEdit);
        initView(isEdit);
        Logic.getInstance().initHeadView(findViewById(R.id.approval_title), approvalBean.txt1, this);
        // Approval steps are shown only for an existing application, so edit mode skips parsing
        // them.
        if (!isEdit) {
            getAndInitProccess();
        }
    }

    /**
     * Adds one row to approval_first_layout for a step that is already approved. The row shows the
     * handler, its comment (blank when empty or "null") and a one-based ordinal label; for
     * example, index 2 yields "第二审批人".
     */
    private void initProccessView(ProccessBean proccessBean, int index) {
        View view = LinearLayout.inflate(mContext, R.layout.oa_approval_pass, null);
        TextView name = (TextView) view.findViewById(R.id.approval_first_name);
        name.setText(proccessBean.handler);
        EditText content = (EditText) view.findViewById(R.id.approval_first_content);
        content.setText(isEmpty(proccessBean.content) ? "" : proccessBean.content);
        TextView text = (TextView) view.findViewById(R.id.approval_first_text);
        text.setText("第" + getNumString(index) + "审批人");
        approval_first_layout.addView(view);

    }

    /**
     * proccess stays null when the JSON is empty or malformed: new JSONArray("") throws, and the
     * exception is only logged. That case falls through to the branch that hides all three process
     * layouts.
     */
    private void getAndInitProccess() {
        try {
            proccess = getProccessJsonData(new JSONArray(isEmpty(approvalBean.proccess) ? "" : approvalBean.proccess));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (null != proccess && proccess.size() > 0) {
            // With approval_type 4, approved steps (status "2") become rows in
            // approval_first_layout. Every other step writes into the same approval_name and
            // approval_text views, so the last unapproved step in list order is the one shown;
            // statuses 2, 2, 1 give two approved rows and "第三审批人". Other approval_type values show
            // the read-only timeline instead.
            if (approval_type == 4) {
                approval_state_layout.setVisibility(View.GONE);
                for (int i = 0; i < proccess.size(); i++) {
                    if (proccess.get(i).status.equals("2")) {
                        initProccessView(proccess.get(i), i + 1);
                        continue;
                    } else {
                        TextView name = (TextView) findViewById(R.id.approval_name);
                        name.setText(proccess.get(i).handler);
                        TextView text = (TextView) findViewById(R.id.approval_text);
                        text.setText("第" + getNumString(i + 1) + "审批人");
                    }
                }
                // A single-step process shows only the current approver block. With more steps,
                // the approved rows are shown above it.
                if (proccess.size() > 1) {
                    approval_layout.setVisibility(View.VISIBLE);
                    approval_first_layout.setVisibility(View.VISIBLE);

                } else {
                    approval_layout.setVisibility(View.VISIBLE);
                    approval_first_layout.setVisibility(View.GONE);
                }

            } else {
                approval_layout.setVisibility(View.GONE);
                approval_first_layout.setVisibility(View.GONE);
                processInfo();
            }
        } else {
            approval_first_layout.setVisibility(View.GONE);
            approval_layout.setVisibility(View.GONE);
            approval_state_layout.setVisibility(View.GONE);
        }

    }

    /**
     * Status "1" uses the bottom layout, which has no time. Any other status uses the middle
     * layout with utime, and drops its connector line when it is the last step. The name falls
     * back to sub_handler_synumber when handler is empty. Statuses other than 1, 2 and 3 keep the
     * layout's default text and icon.
     */
    private void initProccessStateView(ProccessBean proccessBean, boolean isLast) {
        View view;
        if (proccessBean.status.equals("1")) {
            view = LinearLayout.inflate(mContext, R.layout.oa_approval_state_bottom, null);
        } else {
            view = LinearLayout.inflate(mContext, R.layout.oa_approval_state_middle, null);
            TextView time = (TextView) view.findViewById(R.id.approval_state_wait_time);
            time.setText(proccessBean.utime);
            if (isLast) {
                view.findViewById(R.id.oa_approval_image_line).setVisibility(View.GONE);
            }
        }
        TextView name = (TextView) view.findViewById(R.id.approval_state_wait_name);
        TextView text = (TextView) view.findViewById(R.id.approval_state);
        ImageView imageView = (ImageView) view.findViewById(R.id.approval_detial_state_img);

        name.setText(isEmpty(proccessBean.handler) ? proccessBean.sub_handler_synumber : proccessBean.handler);
        if (proccessBean.status.equals("1")) {
            text.setText("等待审核");
            imageView.setImageResource(R.drawable.approval_detial_wait);
            text.setTextColor(Color.parseColor("#52bc57"));
        } else if (proccessBean.status.equals("2")) {
            text.setText("审核通过");
            imageView.setImageResource(R.drawable.approval_detial_ok);
            text.setTextColor(Color.parseColor("#76a7ff"));
        } else if (proccessBean.status.equals("3")) {
            text.setText("申请被驳回");
            imageView.setImageResource(R.drawable.oa_failure);
            text.setTextColor(Color.parseColor("#ff0000"));
        }
        approval_state_layout.addView(view);
    }

    /**
     * Builds the read-only timeline: a header with the applicant (synumber when username is null)
     * and the creation time, then one state row per step. The last index is flagged so that its
     * line is hidden. It expects proccess to be non-null.
     */
    private void processInfo() {
        //初始化头部
        View view = LinearLayout.inflate(mContext, R.layout.oa_approval_state_title, null);
        TextView name = (TextView) view.findViewById(R.id.approval_detial_wait_name);
        name.setText((approvalBean.username == null ? approvalBean.synumber : approvalBean.username));
        TextView time = (TextView) view.findViewById(R.id.approval_detial_wait_time);
        time.setText(approvalBean.ctime);
        approval_state_layout.addView(view);
        //加载底部proccess信息
        for (int i = 0; i < proccess.size(); i++) {
            initProccessStateView(proccess.get(i), i == (proccess.size() - 1));
        }
    }

    /**
     * Edit mode hides the three process layouts; view mode hides the submit button and the
     * approved-step list. Each type fills rows from approval_1 onward in display order and hands
     * its last filled row to initImages, which hides that row's divider when there are no images.
     * Rows a type does not name keep their layout visibility. The approver row is built only in
     * edit mode; the notifier row is built in both modes.
     */
    private void initView(boolean isEdit) {
        //如果是个人查看，隐藏审批布局。
        if (isEdit) {
            approval_layout.setVisibility(View.GONE);
            approval_first_layout.setVisibility(View.GONE);
            approval_state_layout.setVisibility(View.GONE);
        } else {
            approval_submit.setVisibility(View.GONE);
            approval_first_layout.setVisibility(View.GONE);
        }
        //根据申请类型，填充信息
        if (type == 3) {
            initIncludeView(approval_1, getOaBeanInfo("请假类别：", isEdit));
            initIncludeView(approval_2, getOaBeanInfo("开始日期：", isEdit));
            initIncludeView(approval_3, getOaBeanInfo("结束日期：", isEdit));
            initIncludeView(approval_4, getOaBeanInfo("请假天数：", isEdit));
            initIncludeView(approval_5, getOaBeanInfo("申请原由：", isEdit));
            initImages(isEdit, approval_5);
        } else if (type == 5) {
            initIncludeView(approval_1, getOaBeanInfo("出差地点：", isEdit));
            initIncludeView(approval_2, getOaBeanInfo("开始日期：", isEdit));
            initIncludeView(approval_3, getOaBeanInfo("结束日期：", isEdit));
            initIncludeView(approval_4, getOaBeanInfo("出差天数：", isEdit));
            initIncludeView(approval_5, getOaBeanInfo("出差原由：", isEdit));
            initImages(isEdit, approval_5);
        } else if (type == 4) {
            initIncludeView(approval_1, getOaBeanInfo("调休事由：", isEdit));
            initIncludeView(approval_2, getOaBeanInfo("加班时间：", isEdit));
            initIncludeView(approval_3, getOaBeanInfo("调休时间：", isEdit));
            initImages(isEdit, approval_3);
        } else if (type == 6) {
            initIncludeView(approval_1, getOaBeanInfo("申请内容：", isEdit));
            initIncludeView(approval_2, getOaBeanInfo("申请原由：", isEdit));
            initImages(isEdit, approval_2);
        } else if (type == 2) {
            initIncludeView(approval_1, getOaBeanInfo("外出地点：", isEdit));
            initIncludeView(approval_2, getOaBeanInfo("外出时间：", isEdit));
            initIncludeView(approval_3, getOaBeanInfo("返回时间：", isEdit));
            initIncludeView(approval_4, getOaBeanInfo("外出事由：", isEdit));
            initImages(isEdit, approval_4);
        } else if (type == 1) {
            initIncludeView(approval_1, getOaBeanInfo("加班任务：", isEdit));
            initIncludeView(approval_2, getOaBeanInfo("开始时间：", isEdit));
            initIncludeView(approval_3, getOaBeanInfo("结束时间：", isEdit));
            initImages(isEdit, approval_3);
        }
        //初始化审批布局
        if (isEdit) {
            initIncludeView(approvalPerson, getOaBeanInfo("审批人：", isEdit));
            findViewById(R.id.approval_informPerson_margin).setVisibility(View.VISIBLE);
        }
        //初始化知会人
        initIncludeView(informPerson, getOaBeanInfo("知会人：", isEdit));

    }

    /**
     * Looks up and wires the shared views, and must run before initHead and initView. The approver
     * and notifier rows take clicks as a whole, and their content EditTexts are made
     * non-focusable. content_1 is the first row's content, which both category pickers write into.
     */
    private void initViewById() {
        approval_images = (LinearLayout) findViewById(R.id.approval_images);
        approvalPerson = (ViewGroup) findViewById(R.id.approval_approval_layout);
        informPerson = (ViewGroup) findViewById(R.id.approval_inform_layout);
        approvalPerson.setOnClickListener(this);
        informPerson.setOnClickListener(this);
        hideLine(approvalPerson);
        hideLine(informPerson);
        approval_1 = findViewById(R.id.approval_1);
        approval_2 = findViewById(R.id.approval_2);
        approval_3 = findViewById(R.id.approval_3);
        approval_4 = findViewById(R.id.approval_4);
        approval_5 = findViewById(R.id.approval_5);
        content_1 = (EditText) approval_1.findViewById(R.id.approval_item_content);
        informPersonContent = initEditText(informPerson);
        approvalPersonContent = initEditText(approvalPerson);

        approval_submit = (Button) findViewById(R.id.approval_submit);
        approval_submit.setOnClickListener(this);
        approval_btn_addpic = (Button) findViewById(R.id.approval_btn_addpic);
        approval_btn_addpic.setOnClickListener(this);
        approval_btn_addpic_text = (TextView) findView(R.id.approval_btn_addpic_text);
        approval_layout = (LinearLayout) findViewById(R.id.approval_layout);
        approval_first_layout = (LinearLayout) findViewById(R.id.approval_first_layout);
        approval_state_layout = (LinearLayout) findViewById(R.id.approval_state_layout);
        approval_agree = (ViewGroup) findView(R.id.approval_agree);
        approval_agree.setOnClickListener(this);
        approval_refuse = (ViewGroup) findViewById(R.id.approval_refuse);
        approval_refuse.setOnClickListener(this);
        approval_content = (EditText) findViewById(R.id.approval_content);

        // Applies the 100-character cut to the approval comment typed by an approver.
        setTextChangedListener(approval_content);
    }

    /**
     * Edit mode uses the approval_head block; view mode uses approval_head_time and also shows the
     * creation time. The name falls back to synumber when username is null or empty.
     */
    private void initHead(boolean isEdit) {
        View includeView;
        if (!isEdit) {
            //初始化申请人头部信息
            includeView = findViewById(R.id.approval_head_time);
            ((TextView) includeView.findViewById(R.id.oa_approval_time)).setText(approvalBean.ctime);
        } else {
            includeView = findViewById(R.id.approval_head);
        }
        // The header takes focus so that no form EditText holds focus when the screen opens.
        includeView.setVisibility(View.VISIBLE);
        //防止弹出软键盘
        includeView.setFocusable(true);
        includeView.setFocusableInTouchMode(true);
        includeView.requestFocus();

        MyImageLoader.imageLoader.displayImage(approvalBean.logo, ((ImageView) includeView.findViewById(R.id.oa_approval_head_img)),
                MyImageLoader.Circleoptions);
        ((TextView) includeView.findViewById(R.id.oa_approval_branch)).setText(approvalBean.department);
        ((TextView) includeView.findViewById(R.id.oa_approval_name)).setText((approvalBean.username != null && approvalBean.username.length() != 0 ? approvalBean.username
                : approvalBean.synumber));
    }

    /**
     * Acts only in view mode. The add-photo controls are hidden, and with no stored images the
     * image area and the divider of the given last row are hidden too. In edit mode, the add
     * button is set by refreshPics from onResume.
     */
    private void initImages(boolean isEdit, View approval_5) {
        if (!isEdit) {
            approval_btn_addpic_text.setVisibility(View.GONE);
            approval_btn_addpic.setVisibility(View.GONE);
            if (isEmpty(approvalBean.apply_imgs)) {
                hideLine(approval_5);
                findViewById(R.id.approval_images_layout).setVisibility(View.GONE);
            } else {
                showImages(approvalBean.apply_imgs);
            }
        }

    }

    /**
     * Splits the comma-separated URL list and shows at most four images; "a,b,c,d,e" yields four
     * views, for a to d.
     */
    private void showImages(String apply_imgs) {
        String[] data = apply_imgs.split(",");
        int maxImageNum = data.length > 4 ? 4 : data.length;
        for (int i = 0; i < maxImageNum; i++) {
            approval_images.addView(getImageItemView(data, i));
        }
    }

    /**
     * Fetches a row's content EditText and makes it non-focusable, so taps go to click listeners
     * instead of opening the keyboard.
     */
    private EditText initEditText(View view) {
        EditText edit = (EditText) view.findViewById(R.id.approval_item_content);
        edit.setFocusable(false);
        return edit;
    }

    private void hideLine(View view) {
        view.findViewById(R.id.approval_line).setVisibility(View.GONE);
    }

    /**
     * Starts every row as editable according to isEdit, with no arrow, then adjusts by label. Date
     * and time rows and the leave category can't be typed into but show an arrow in edit mode. Day
     * rows can't be typed into and carry the "天" suffix. The approver and notifier rows take their
     * text from userInfo and approvalBean. The icon is chosen per label group, and initLeftText
     * then adds the value, server key, hint and length.
     */
    private OAViewBean getOaBeanInfo(String msg, boolean isEdit) {
        OAViewBean oaBean = new OAViewBean();
        oaBean.setEdit(isEdit);
        oaBean.setLeftText(msg);
        oaBean.setShowArrow(false);
        //出差地点 调休事由 加班时间 申请内容 外出地点 加班任务
        if (msg.equals("出差地点：") || msg.equals("调休事由：") || msg.equals("加班时间：")
                || msg.equals("申请内容：") || msg.equals("外出地点：") || msg.equals("加班任务：")) {
            oaBean.setLeftIcon(!msg.equals("加班时间：") ? R.drawable.oa_approval_place : R.drawable.oa_approval_start);
            //开始日期 开始时间 外出时间
        } else if (msg.equals("开始日期：") || msg.equals("开始时间：") || msg.equals("外出时间：")) {
            oaBean.setLeftIcon(R.drawable.oa_approval_start);
            oaBean.setEdit(false);
            oaBean.setShowArrow(isEdit);
            //结束日期 结束时间 返回时间 请假类别
        } else if (msg.equals("结束日期：") || msg.equals("结束时间：") || msg.equals("返回时间：") || msg.equals("请假类别：")) {
            oaBean.setLeftIcon(msg.equals("请假类别：") ? R.drawable.oa_approval_place : R.drawable.oa_approval_end);
            oaBean.setEdit(false);
            oaBean.setShowArrow(isEdit);
            //出差天数 请假天数
        } else if (msg.equals("请假天数：") || msg.equals("出差天数：")) {
            oaBean.setLeftIcon(R.drawable.oa_approval_day);
            oaBean.setRightContent("天");
            oaBean.setEdit(false);
            //申请原由 外出事由 出差原由 调休时间
        } else if (msg.equals("申请原由：") || msg.equals("外出事由：")
                || msg.equals("出差原由：") || msg.equals("调休时间："
        )) {
            oaBean.setLeftIcon(msg.equals("调休时间：") ? R.drawable.oa_approval_end : R.drawable.oa_approval_reason);
            //审批人
        } else if (msg.equals("审批人：")) {
            oaBean.setLeftIcon(R.drawable.oa_approval_appr_person);
            oaBean.setShowArrow(false);
            // An empty leader also reveals the approval_notify view. Request 10 hides it again
            // once an approver with a name is picked.
            oaBean.setContent((userInfo.leader_name == null ? "" : userInfo.leader_name));
            oaBean.setEdit(false);
            if (isEmpty(userInfo.leader_name)) {
                findViewById(R.id.approval_notify).setVisibility(View.VISIBLE);
            }
            //知会人
        } else if (msg.equals("知会人：")) {
            oaBean.setLeftIcon(R.drawable.oa_approval_inform_person);
            //初始化通知人数据
            oaBean.setContent(approvalBean.notifyList == null ? "" : getUname());
            // The notifier row is never typed into. In edit mode it shows an arrow and opens the
            // picker from onClick.
            oaBean.setEdit(false);
            if (isEdit) {
                oaBean.setShowArrow(true);
            } else {
                oaBean.setShowArrow(false);
            }

        }
        return initLeftText(oaBean, msg);
    }

    /**
     * Parses approvalBean.notifyList and joins the non-null usernames, each followed by four
     * spaces: [{username:A},{username:B}] becomes "A    B    ". Any parse failure yields "".
     */
    private String getUname() {
        String name = "";
        try {
            List<ApprovalBean> notify = getJsonData(new JSONArray(approvalBean.notifyList));
            for (ApprovalBean a : notify) {
                if (a.username != null) {
                    name += a.username + "    ";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            name = "";
        }
        return name;
    }

    /**
     * Maps a row label to its approvalBean field, server key, hint and length value; labels not
     * listed come back unchanged. The row watcher also calls this just to look up the key, which
     * resets the bean's content to the approvalBean value each time.
     */
    private OAViewBean initLeftText(OAViewBean oAViewBean, String msg) {
        if (msg.equals("加班任务：")) {
            oAViewBean.setContent(approvalBean.apply_reason);
            oAViewBean.setKey("apply_reason");
            oAViewBean.setHintContent("(文本)");
            oAViewBean.setInputNum(100);
        } else if (msg.equals("开始时间：")) {
            oAViewBean.setContent(approvalBean.start_time);
            oAViewBean.setKey("start_time");
            oAViewBean.setHintContent("请选择");
            oAViewBean.setInputNum(0);
        } else if (msg.equals("结束时间：")) {
            oAViewBean.setContent(approvalBean.end_time);
            oAViewBean.setKey("end_time");
            oAViewBean.setHintContent("请选择");
            oAViewBean.setInputNum(0);
        } else if (msg.equals("外出地点：")) {
            oAViewBean.setContent(approvalBean.address);
            oAViewBean.setKey("address");
            oAViewBean.setHintContent("(文本)");
            oAViewBean.setInputNum(100);
        } else if (msg.equals("外出时间：")) {
            oAViewBean.setContent(approvalBean.start_time);
            oAViewBean.setKey("start_time");
            oAViewBean.setHintContent("请选择");
            oAViewBean.setInputNum(0);
        } else if (msg.equals("返回时间：")) {
            oAViewBean.setContent(approvalBean.end_time);
            oAViewBean.setKey("end_time");
            oAViewBean.setHintContent("请选择预计返回时间");
            oAViewBean.setInputNum(0);
        } else if (msg.equals("外出事由：")) {
            oAViewBean.setContent(approvalBean.apply_reason);
            oAViewBean.setKey("apply_reason");
            oAViewBean.setHintContent("(文本)");
            oAViewBean.setInputNum(100);
        } else if (msg.equals("请假类别：")) {
            oAViewBean.setContent(approvalBean.leave_type);
            oAViewBean.setKey("leave_type");
            oAViewBean.setHintContent("请选择");
            oAViewBean.setInputNum(0);
        } else if (msg.equals("开始日期：")) {
            oAViewBean.setContent(approvalBean.start_time);
            oAViewBean.setKey("start_time");
            oAViewBean.setHintContent("请选择");
            oAViewBean.setInputNum(0);
        } else if (msg.equals("结束日期：")) {
            oAViewBean.setContent(approvalBean.end_time);
            oAViewBean.setKey("end_time");
            oAViewBean.setHintContent("请选择");
            oAViewBean.setInputNum(0);
        } else if (msg.equals("请假天数：")) {
            oAViewBean.setContent(approvalBean.days);
            oAViewBean.setKey("days");
            oAViewBean.setHintContent("(文本)");
            oAViewBean.setInputNum(0);
        } else if (msg.equals("申请原由：")) {
            oAViewBean.setContent(approvalBean.apply_reason);
            oAViewBean.setKey("apply_reason");
            oAViewBean.setHintContent("(文本)");
            oAViewBean.setInputNum(100);
        } else if (msg.equals("调休事由：")) {
            oAViewBean.setContent(approvalBean.apply_reason);
            oAViewBean.setKey("apply_reason");
            oAViewBean.setHintContent("(文本)");
            oAViewBean.setInputNum(100);
        } else if (msg.equals("加班时间：")) {
            oAViewBean.setContent(approvalBean.off_over_time);
            oAViewBean.setKey("off_over_time");
            oAViewBean.setHintContent("(文本)");
            oAViewBean.setInputNum(100);
        } else if (msg.equals("调休时间：")) {
            oAViewBean.setContent(approvalBean.off_rest_time);
            oAViewBean.setKey("off_rest_time");
            oAViewBean.setHintContent("(文本)");
            oAViewBean.setInputNum(100);
        } else if (msg.equals("出差地点：")) {
            oAViewBean.setContent(approvalBean.address);
            oAViewBean.setKey("address");
            oAViewBean.setHintContent("(文本)");
            oAViewBean.setInputNum(100);
        } else if (msg.equals("出差天数：")) {
            oAViewBean.setContent(approvalBean.days);
            oAViewBean.setKey("days");
            oAViewBean.setHintContent("(文本)");
            oAViewBean.setInputNum(0);
        } else if (msg.equals("出差原由：")) {
            oAViewBean.setContent(approvalBean.apply_reason);
            oAViewBean.setKey("apply_reason");
            oAViewBean.setHintContent("(文本)");
            oAViewBean.setInputNum(100);
        } else if (msg.equals("申请内容：")) {
            oAViewBean.setContent(approvalBean.general_content);
            oAViewBean.setKey("general_content");
            oAViewBean.setHintContent("(文本)");
            oAViewBean.setInputNum(100);
        }
        return oAViewBean;
    }

    /**
     * Hides the keyboard for whichever view has focus, and does nothing when no view does.
     */
    private void hideSoftInput() {
        InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View cView = getCurrentFocus();
        if (cView != null) {
            mInputMethodManager.hideSoftInputFromWindow(cView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * True only when the text equals the name of a loaded leave category, so it is always false
     * before typeList arrives.
     */
    private boolean checkLeaveType(String type) {
        if (typeList == null || typeList.size() == 0) {
            return false;
        }
        for (ApprovalBean b : typeList) {
            if (type.equals(b.name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks up a category name by its id, returning "" when typeList is empty or no id matches.
     */
    private String getCheckLeave(String type) {
        if (typeList == null || typeList.size() == 0) {
            return "";
        }
        for (ApprovalBean b : typeList) {
            if (b.id.equals(type)) {
                return b.name;
            }
        }
        return "";
    }

    /**
     * Binds one row: icon, label, focusability, value and suffix. It stores the label as the
     * content's tag, which onClick and the watcher use to tell rows apart. Setting the text at the
     * end runs the watcher, so any preset value is copied into inputInfo before the user touches
     * the row.
     */
    private void initIncludeView(View includeView, OAViewBean oAViewBean) {
        includeView.setVisibility(View.VISIBLE);
        ImageView icon = (ImageView) includeView.findViewById(R.id.approval_item_icon);
        TextView leftText = (TextView) includeView.findViewById(R.id.approval_item_text);
        EditText content = (EditText) includeView.findViewById(R.id.approval_item_content);
        ImageView arrow = (ImageView) includeView.findViewById(R.id.approval_item_arrow);
        TextView rightText = (TextView) includeView.findViewById(R.id.approval_item_right_text);
        if (oAViewBean.getLeftIcon() != 0) {
            icon.setImageResource(oAViewBean.getLeftIcon());
        }
        leftText.setText(oAViewBean.getLeftText());
        content.setFocusable(oAViewBean.isEdit());
        content.setTag(oAViewBean.getLeftText());
        content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The checks below run in edit mode only. A rejected value is replaced with the
                // last stored one and the method returns; that setText re-enters this watcher, and
                // the nested call stores the restored value. The category row rejects names not in
                // typeList. Date and time rows reject text that fails
                // TradeStringUtil.checkDateType, unless type is 4. Day rows accept only
                // countWordDay, and for "出差天数" rows this holds even for empty text.
                String s2 = s.toString();
                if (isEdit) {
                    if (!isEmpty(s2) && oAViewBean.getLeftText().contains("请假类别")) {//请假类别
                        if (!checkLeaveType(s2)) {
                            SouYueToast.makeText(mContext, "类别输入错误", Toast.LENGTH_SHORT).show();
                            s2 = inputInfo.get("leave_type");
                            content.setText(s2);
                            return;
                        }
                    } else if (!isEmpty(s2) && (oAViewBean.getLeftText().contains("日期") || oAViewBean.getLeftText().contains("时间"))) {
                        if (!TradeStringUtil.checkDateType(s2) && type != 4) {
                            SouYueToast.makeText(mContext, "格式输入错误", Toast.LENGTH_SHORT).show();
                            s2 = inputInfo.get(oAViewBean.getLeftText());
                            // The restored value comes from the label key that the picker writes,
                            // trimmed to at most 16 characters.
                            if (!isEmpty(s2) && s2.length() > 16) {
                                s2 = s2.substring(0, 16);
                            }
                            content.setText(s2);
                            return;
                        }
                    } else if ((!isEmpty(s2) && oAViewBean.getLeftText().contains("请假天数"))
                            || oAViewBean.getLeftText().contains("出差天数")) {
                        if (!s2.equals(countWordDay)) {
                            content.setText(countWordDay);
                            return;
                        }
                    }
                }

                // The value is stored under the row's server key, then checked with
                // TradeStringUtil.computerStrLen and a limit of 101. When that returns a different
                // string, the field is rewritten, the cursor moves to the end and a toast shows,
                // and the shortened text replaces the stored value.
                inputInfo.put(initLeftText(oAViewBean, oAViewBean.getLeftText()).getKey(),
                        s2);

                String input = TradeStringUtil.computerStrLen(s2, 101);
                if (!input.equals(s2)) {
                    content.setText(input);
                    content.setSelection(input.length());
                    SouYueToast.makeText(mContext, "输入字符不能超过100个", Toast.LENGTH_SHORT).show();
                }
                inputInfo.put(initLeftText(oAViewBean, oAViewBean.getLeftText()).getKey(), input);
            }

            @Override
            public void beforeTextChanged(
                    CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The day row is remembered so that loadCountWordDayCallback can write the server count
        // into it.
        if (oAViewBean.getLeftText().contains("请假天数") || oAViewBean.getLeftText().contains("出差天数")) {
            dayEdit = content;
        }
        // In edit mode every row's content sends taps to onClick, and the approver row gets the
        // "请添加审批人" hint in place of its bean hint.
        if (isEdit
                || isEdit && oAViewBean.getLeftText().contains("审批人") && isEmpty(userInfo.leader_name)) {
            content.setOnClickListener(this);
            content.setHint(oAViewBean.getLeftText().contains("审批人") ? "请添加审批人" : oAViewBean.getHintContent());
        }
        content.setText(oAViewBean.getContent());
        if (oAViewBean.getRightContent() != null && oAViewBean.getRightContent().length() > 0) {
            rightText.setText(oAViewBean.getRightContent());
            rightText.setVisibility(View.VISIBLE);
        } else {
            rightText.setVisibility(View.GONE);
        }
        // Touches on the arrow are forwarded to the content view, so tapping the arrow triggers
        // the same click handling as tapping the field.
        if (oAViewBean.isShowArrow()) {
            arrow.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return content.onTouchEvent(event);
                }
            });
            arrow.setTag(oAViewBean.getLeftText());
            arrow.setVisibility(View.VISIBLE);
        } else {
            arrow.setVisibility(View.GONE);
        }
    }

    /**
     * 检测时间是否输入完毕
     */
    private void checkTimeInputFinish(String tag, String milliseconds) {
        // Called from the date picker with the row label and the picked value, and from submit
        // with two empty strings, which store nothing. It checks whichever pair has a value: out
        // and return time first, then start and end time, then start and end date. With one side
        // of the pair missing, the picked text is simply shown. With both present, checkDate
        // decides between showing the text and a toast; for types 3 and 5, a valid range also
        // requests the day count.
        if (!isEmpty(milliseconds) || (!isEmpty(tag))) {
            inputInfo.put(tag, milliseconds + ":00");
        }
        String startDate;
        String endDate;
        if (isEmpty(inputInfo.get("外出时间：")) && isEmpty(inputInfo.get("返回时间："))) {
            if (isEmpty(inputInfo.get("开始时间：")) && isEmpty(inputInfo.get("结束时间："))) {
                startDate = inputInfo.get("开始日期：");
                endDate = inputInfo.get("结束日期：");
            } else {
                startDate = inputInfo.get("开始时间：");
                endDate = inputInfo.get("结束时间：");
            }
        } else {
            startDate = inputInfo.get("外出时间：");
            endDate = inputInfo.get("返回时间：");
        }
        // An incomplete pair can't be compared, so the value is shown without a range check.
        if (isEmpty(startDate) || isEmpty(endDate)) {
            if (!isEmpty(milliseconds)) {
                currentEdit.setText(milliseconds);
            }
            return;
        }

        boolean check = TradeStringUtil.checkDate(startDate, endDate);
        // On a failed check the field keeps its old text, but the picked value stays in inputInfo
        // under its label.
        if (!check) {
            if (isEmpty(inputInfo.get("外出时间：")) && isEmpty(inputInfo.get("返回时间："))) {
                if (isEmpty(inputInfo.get("开始时间：")) && isEmpty(inputInfo.get("结束时间："))) {
                    SouYueToast.makeText(mContext, "结束日期应该大于开始日期", Toast.LENGTH_SHORT).show();
                } else {
                    SouYueToast.makeText(mContext, "结束时间应该大于开始时间", Toast.LENGTH_SHORT).show();
                }
            } else {
                SouYueToast.makeText(mContext, "返回时间应该大于外出时间", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (!isEmpty(milliseconds)) {
                currentEdit.setText(milliseconds);
            }
            // Only the leave and business-trip forms have a day-count row, so only they ask the
            // server for the count.
            if (type == 3 || type == 5) {
                loadCountWordDay(userInfo.uid, startDate, endDate, type + "");
            }
        }
    }

    /**
     * 判断用户是否存在企业信息
     *
     * @return
     */
    private UserEnterpriseInfo userCompanyExist() {
        // Reads the per-user "enterprise" preference and parses it with Gson; an empty value gives
        // null.
        String enterprise = TradeSharedPreferences.getInstance().getString(TradeStringUtil.getStringWithUserName("enterprise"), "");
        if (!TextUtils.isEmpty(enterprise)) {
            Gson gson = new Gson();
            return gson.fromJson(enterprise, UserEnterpriseInfo.class);
        } else {
            return null;
        }
    }

    /**
     * Also treats the literal text "null" as empty, which covers server fields serialized as that
     * word.
     */
    private boolean isEmpty(String str) {
        return str == null
                || "null".equals(str) || str.length() == 0;
    }

    /**
     * Builds the picker entries from typeList, in the same order. Callers check that the list is
     * non-empty first.
     */
    private String[] getData() {
        String[] data = new String[typeList.size()];
        for (int i = 0, size = typeList.size(); i < size; i++) {
            data[i] = typeList.get(i).name;
        }
        return data;
    }

    /**
     * 检测输入内容是否合法
     *
     * @param content
     * @return true 非法
     */
    private boolean checkInput(String content) {
        return false;
    }

    /**
     * Checks the required fields of the current type in display order, and stops at the first
     * empty one with a toast naming it. For type 3, the category name is first swapped in place
     * for its id, so a repeated call finds an id, matches no name and keeps the id. Last, the
     * approver comes from userInfo or, failing that, from the picked approvalPersonInfo, which is
     * copied into userInfo.
     */
    private boolean conditionCheck() {
        if (type == 3) {//请假申请
            if (typeList == null) {
                inputInfo.put("leave_type", "");
            } else {
                String value = inputInfo.get("leave_type");
                for (ApprovalBean b : typeList) {
                    if (value.equals(b.name)) {
                        inputInfo.put("leave_type", "" + b.id);
                    }
                }
            }
            if (isEmpty(inputInfo.get("leave_type"))) {
                SouYueToast.makeText(this, "请输入请假类别", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (isEmpty(inputInfo.get("start_time"))) {
                SouYueToast.makeText(this, "请输入开始日期", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (isEmpty(inputInfo.get("end_time"))) {
                SouYueToast.makeText(this, "请输入结束日期", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (isEmpty(inputInfo.get("days"))) {
                SouYueToast.makeText(this, "请输入请假天数", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (isEmpty(inputInfo.get("apply_reason")) || checkInput(inputInfo.get("apply_reason"))) {
                if (checkInput(inputInfo.get("apply_reason"))) {
                    SouYueToast.makeText(this, "申请原由中包含特殊字符", Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    SouYueToast.makeText(this, "请输入申请原由", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        } else if (type == 5) {
            if (isEmpty(inputInfo.get("address")) || checkInput(inputInfo.get("address"))) {
                if (checkInput(inputInfo.get("address"))) {
                    SouYueToast.makeText(this, "出差地点中包含特殊字符", Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    SouYueToast.makeText(this, "请输入出差地点", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            if (isEmpty(inputInfo.get("start_time"))) {
                SouYueToast.makeText(this, "请输入开始日期", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (isEmpty(inputInfo.get("end_time"))) {
                SouYueToast.makeText(this, "请输入结束日期", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (isEmpty(inputInfo.get("days"))) {
                SouYueToast.makeText(this, "请输入出差天数", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (isEmpty(inputInfo.get("apply_reason")) || checkInput(inputInfo.get("apply_reason"))) {
                if (checkInput(inputInfo.get("apply_reason"))) {
                    SouYueToast.makeText(this, "出差原由中包含特殊字符", Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    SouYueToast.makeText(this, "请输入出差原由", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        } else if (type == 4) {
            if (isEmpty(inputInfo.get("apply_reason")) || checkInput(inputInfo.get("apply_reason"))) {
                if (checkInput(inputInfo.get("apply_reason"))) {
                    SouYueToast.makeText(this, "调休事由中包含特殊字符", Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    SouYueToast.makeText(this, "请输入调休事由", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            if (isEmpty(inputInfo.get("off_over_time")) || checkInput(inputInfo.get("off_over_time"))) {
                if (checkInput(inputInfo.get("off_over_time"))) {
                    SouYueToast.makeText(this, "加班时间中包含特殊字符", Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    SouYueToast.makeText(this, "请输入加班时间", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            if (isEmpty(inputInfo.get("off_rest_time")) || checkInput(inputInfo.get("off_rest_time"))) {
                if (checkInput(inputInfo.get("off_rest_time"))) {
                    SouYueToast.makeText(this, "调休时间中包含特殊字符", Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    SouYueToast.makeText(this, "请输入调休时间", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        } else if (type == 6) {
            if (isEmpty(inputInfo.get("general_content")) || checkInput(inputInfo.get("general_content"))) {
                if (checkInput(inputInfo.get("general_content"))) {
                    SouYueToast.makeText(this, "申请内容中包含特殊字符", Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    SouYueToast.makeText(this, "请输入申请内容", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            if (isEmpty(inputInfo.get("apply_reason")) || checkInput(inputInfo.get("apply_reason"))) {
                if (checkInput(inputInfo.get("apply_reason"))) {
                    SouYueToast.makeText(this, "申请原由中包含特殊字符", Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    SouYueToast.makeText(this, "请输入申请原由", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        } else if (type == 2) {
            if (isEmpty(inputInfo.get("address")) || checkInput(inputInfo.get("address"))) {
                if (checkInput(inputInfo.get("address"))) {
                    SouYueToast.makeText(this, "外出地点中包含特殊字符", Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    SouYueToast.makeText(this, "请输入外出地点", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            if (isEmpty(inputInfo.get("start_time"))) {
                SouYueToast.makeText(this, "请输入外出时间", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (isEmpty(inputInfo.get("end_time"))) {
                SouYueToast.makeText(this, "请输入返回时间", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (isEmpty(inputInfo.get("apply_reason")) || checkInput(inputInfo.get("apply_reason"))) {
                if (checkInput(inputInfo.get("apply_reason"))) {
                    SouYueToast.makeText(this, "外出事由中包含特殊字符", Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    SouYueToast.makeText(this, "请输入外出事由", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        } else if (type == 1) {
            if (isEmpty(inputInfo.get("apply_reason")) || checkInput(inputInfo.get("apply_reason"))) {
                if (checkInput(inputInfo.get("apply_reason"))) {
                    SouYueToast.makeText(this, "加班任务中包含特殊字符", Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    SouYueToast.makeText(this, "请输入加班任务", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            if (isEmpty(inputInfo.get("start_time"))) {
                SouYueToast.makeText(this, "请输入开始时间", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (isEmpty(inputInfo.get("end_time"))) {
                SouYueToast.makeText(this, "请输入结束时间", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        // Once this copy is made, leader_name is no longer empty, so later taps on the approver
        // row no longer open the picker.
        if (isEmpty(userInfo.leader_name)) {
            userInfo.leader_name = approvalPersonInfo == null ? "" : approvalPersonInfo.uname;
            userInfo.leader_synumber = approvalPersonInfo == null ? "" : approvalPersonInfo.synumber;
        }
        if (isEmpty(userInfo.leader_name)) {
            SouYueToast.makeText(this, "请添加审批人", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that TradeStringUtil.isFastClick reports as too quick are dropped.
        if (TradeStringUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            // Row content taps, told apart by the label tag set in initIncludeView; only edit mode
            // reacts to them.
            case R.id.approval_item_content:
                if (!isEdit) {
                    return;
                }
                String data = (String) v.getTag();
                if (data.contains("日期") || data.contains("外出时间")
                        || data.contains("开始时间") || data.contains("结束时间")
                        || data.contains("返回时间")) {
                    hideSoftInput();
                    currentEdit = (EditText) v;
                    // A second tap while the picker is still open is ignored, so at most one time
                    // picker is open at once.
                    if (timeWidgit != null && timeWidgit.isShowing()) {
                        return;
                    }
                    final String tag = data;
                    timeWidgit = new OATimeWidgit(this, new PopWindowUtil.PopCallBack() {

                        @Override
                        public void callBack(Object obj) {
                            // The label "起始日期：" is folded onto the "开始日期：" key that
                            // checkTimeInputFinish reads.
                            if (tag.equals("起始日期：")) {
                                inputInfo.put("开始日期：", ((String) obj) + ":00");
                            } else {
                                inputInfo.put(tag, ((String) obj) + ":00");
                            }
                            checkTimeInputFinish(tag, (String) obj);
                        }
                    });
                    // Pickers start at the current time, with seconds turned off.
                    timeWidgit.isNeedSecond(false);
                    timeWidgit.initTime(System.currentTimeMillis());
                    timeWidgit.setAnimationStyle(R.style.pop_style_oa);
                    timeWidgit.showAtLocation(findViewById(R.id.approval_root), Gravity.BOTTOM, 0, 0);
                } else if (data.contains("请假类别")) {//类别选择
                    hideSoftInput();
                    // With no categories loaded, the tap does nothing. Otherwise the chosen name
                    // is written into content_1, whose watcher validates and stores it.
                    if (typeList == null || typeList.size() == 0) {
                        return;
                    } else {
                        final OATimeWidgit typeWidgit = new OATimeWidgit(this, new PopWindowUtil.PopCallBack() {

                            @Override
                            public void callBack(Object obj) {
                                content_1.setText((String) obj);
                            }
                        });
                        typeWidgit.init(mContext, getData());
                        typeWidgit.setAnimationStyle(R.style.pop_style_oa);
                        typeWidgit.showAtLocation(findViewById(R.id.approval_root), Gravity.BOTTOM, 0, 0);
                    }
                } else if (data.contains("知会人")) {//添加知会人
                    isApproval = false;
                    startNotifyList();
                } else if (data.contains("审批人") && isEmpty(userInfo.leader_name)) {
                    // The approver can be chosen here only when the enterprise record names no
                    // leader.
                    isApproval = true;
                    startApprovalPersonPage();
                }
                break;
            case R.id.approval_item_arrow://箭头图标

                String arrowData = (String) v.getTag();
                break;
            case R.id.approval_btn_addpic://添加照片
                hideSoftInput();
                SELECTPIC = true;
                showAddPhoto();
                break;
            // Agreeing copies the typed comment and the current leader's name and synumber into
            // approvalBean, then hands the bean to PopWindowUtil.showRecordPopWindow.
            case R.id.approval_agree://同意
                if (checkInput(approval_content.getText().toString())) {
                    SouYueToast.makeText(this, "审批意见中包含特殊字符", Toast.LENGTH_SHORT).show();
                } else {
                    popWindowUtil = new PopWindowUtil(this);
                    popWindowUtil.setFlag(true);
                    approvalBean.content = approval_content.getText().toString();

                    approvalBean.txt3 = userInfo.leader_name;
                    approvalBean.txt4 = userInfo.leader_synumber;
                    popWindowUtil.showRecordPopWindow(v, approvalBean, new PopWindowUtil.PopCallBack() {

                        @Override
                        public void callBack(Object obj) {

                        }
                    });
                }
                break;
            case R.id.approval_refuse://拒绝
                // Refusing sends the application id, the current user name, two empty name fields,
                // status "2" and the typed comment directly to loadProcessApplyData.
                popWindowUtil = new PopWindowUtil(this);
                popWindowUtil.setFlag(true);
                popWindowUtil.loadProcessApplyData(approvalBean.id, SYUserManager.getInstance().getUserName(), "", "", "2", approval_content.getText().toString());
                break;
            case R.id.approval_inform_layout://添加知会人
                if (isEdit) {
                    isApproval = false;
                    startNotifyList();
                }
                break;
            case R.id.approval_submit://提交按钮，包括所有的提交数据
                // While the day count is still being computed, submit shows a wait toast and
                // re-runs the date check with empty arguments; that requests the count again when
                // both dates are present and valid. Otherwise photos are uploaded first and the
                // form is posted from UploadBack. Without photos, the form is posted directly.
                if (!isCommit) {
                    if (calculateTiming) {
                        if (type == 3) {
                            SouYueToast.makeText(this, "正在计算请假天数，请稍后", Toast.LENGTH_SHORT).show();
                        } else if (type == 5) {
                            SouYueToast.makeText(this, "正在计算出差天数，请稍后", Toast.LENGTH_SHORT).show();
                        }
                        checkTimeInputFinish("", "");
                        return;
                    }
                    boolean checkSuccess = conditionCheck();
                    if (checkSuccess) {
                        if (!NetWorkUtils.isNetworkAvailable()) {
                            SouYueToast.makeText(this, R.string.neterror, SouYueToast.LENGTH_SHORT).show();
                            return;
                        }
                        hideSoftInput();
                        if (exception_images.size() > 0) {
                            upLoadBitmap();
                        } else {
                            upLoadExceptions();
                        }
                    }
                }

                break;

            // Camera button of the OACommonDialog built in showDialog. It creates an empty media
            // store row for the photo and starts the camera only when some app can handle the
            // intent; result 2 then processes the photo.
            case R.id.common_dialog_btn_sure://拍照
                if (cm != null) {
                    cm.dismiss();
                }
                if (SELECTPIC) {
                    try {
                        imageFileUri = getContentResolver().insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                        if (imageFileUri != null) {
                            Intent captureIntent = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);

                            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    imageFileUri);
                            if (isIntentSafe(this, captureIntent)) {
                                startActivityForResult(captureIntent, 2);
                            }
                        }
                    } catch (Exception ex) {

                    }
                }
                break;
            // Gallery button of the same dialog. The picked image comes back as request 1 and goes
            // on to cropping.
            case R.id.common_dialog_btn_cancel://从系统里面选择图片
                if (cm != null) {
                    cm.dismiss();
                }
                if (SELECTPIC) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setDataAndType(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "image/*");
                    startActivityForResult(intent, 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Ignores empty text and non-focusable fields, and applies the same 101-limit cut as the form
     * rows. Rewriting the text re-enters this watcher with the shortened value.
     */
    private void setTextChangedListener(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String s2 = s.toString();
                if (isEmpty(s2)) {
                    return;
                }
                if (!editText.isFocusable()) {
                    return;
                }
                String input = TradeStringUtil.computerStrLen(s2, 101);
                if (!input.equals(s2)) {
                    editText.setText(input);
                    editText.setSelection(input.length());
                    SouYueToast.makeText(mContext, "输入字符不能超过100个", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void beforeTextChanged(
                    CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    //上传图片
    private void upLoadBitmap() {
        // Starts one upload per saved photo and passes its index, so each UploadBack call can put
        // its URL into the matching arr slot. arr and callbackCount are reset first so that an
        // earlier round does not count.
        arr.clear();
        callbackCount = 0;
        progressDialog.showLoading();
        progressDialog.setText("正在上传...");
        for (int i = 0; i < exception_images.size(); i++) {
            http.uploadCardImages(this, Long.parseLong(SYUserManager
                    .getInstance().getUserId()), new File(exception_images
                    .get(i)), i, new UploadBack());
        }
    }

    //提交数据
    public void upLoadExceptions() {
        // Joins the uploaded URLs in index order: arr {0: u0, 1: u1} with callbackCount 2 gives
        // "u0,u1". The rest of the map comes from userInfo, inputInfo and the current user.
        // content prefers a "content" key and falls back to general_content. The approver fields
        // use userInfo, which conditionCheck may have filled from the picker.
        urls = "";
        for (int i = 0; i < callbackCount; i++) {
            if (i == 0) {
                urls += arr.get(i);
            } else {
                urls += "," + arr.get(i);
            }
        }
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("userid", userInfo.uid);
        data.put("username", userInfo.name);
        data.put("synumber", userInfo.syname);
        data.put("companyId", userInfo.companyId);
        data.put("department", userInfo.department);
        data.put("apply_type", type);
        data.put("apply_reason", inputInfo.get("apply_reason"));
        data.put("apply_imgs", urls);
        data.put("start_time", inputInfo.get("start_time"));
        data.put("end_time", inputInfo.get("end_time"));
        data.put("days", inputInfo.get("days"));
        data.put("leave_type", inputInfo.get("leave_type"));
        data.put("off_over_time", inputInfo.get("off_over_time"));
        data.put("off_rest_time", inputInfo.get("off_rest_time"));
        data.put("address", inputInfo.get("address"));
        User user = SYUserManager.getInstance().getUser();
        String logo = "";
        // A missing user or image sends an empty logo rather than null.
        if (user == null) {
            logo = "";
        } else {
            if (user.image() == null) {
                logo = "";
            } else {
                logo = user.image();
            }
        }
        data.put("logo", logo);
        data.put("content", inputInfo.get("content") == null ? inputInfo.get("general_content") : inputInfo.get("content"));
        data.put("notifyList", getNotifyList());
        data.put("psynumber", userInfo.leader_synumber);
        data.put("handler", userInfo.leader_name);
        addApplyInfos(data);

    }

    /**
     * 将知会人列表转成json字符串
     *
     * @return String
     */
    private String getNotifyList() {
        // Converts each picked notifier into an OAApplyInfoBean holding its uname and synumber,
        // and serializes the list with Gson. With no selection it returns "".
        if (notifyList == null) {
            return "";
        }
        ArrayList<OAApplyInfoBean> info = new ArrayList<OAApplyInfoBean>();
        for (ApprovalBean s : notifyList) {
            OAApplyInfoBean node = new OAApplyInfoBean();
            node.setUsername(s.uname);
            node.setSynumber(s.synumber);
            info.add(node);
        }
        String jsonStr = new Gson().toJson(info);
        if (jsonStr == null) {
            jsonStr = "";
        }
        return jsonStr;
    }

    //跳转到知会人选择界面
    private void startNotifyList() {
        // Opens the shared person picker for notifiers, with flag false and the previous selection
        // for preselection. The result comes back as request 10, where isApproval tells it apart
        // from the approver picker.
        Intent it = new Intent(this, ApprovalNotifyListActivity.class);
        it.putExtra("url", TradeUrlConfig.APPROVAL_NOTIFY_URL + "?synumber=" + SYUserManager.getInstance().getUserName());
        Bundle b = new Bundle();
        b.putSerializable("notifyData", oldNotifyData);
        it.putExtra("b", b);
        it.putExtra("flag", false);
        startActivityForResult(it, 10);
        oldNotifyData = null;
    }

    private View getImageItemView(final String[] data, final int position) {
        // Builds a view-mode image cell. Tapping the image opens CardExceptionAccessoryWatch with
        // every URL, the tapped position and the width of the screen root. The button removes only
        // this cell from approval_images.
        View view2 = FrameLayout.inflate(this, R.layout.oa_approval_image_item, null);

        ImageView imageView = (ImageView) view2.findViewById(R.id.approval_image_name);
        MyImageLoader.imageLoader.displayImage(data[position], imageView, MyImageLoader.options);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OAApprovalApplyActivity.this, CardExceptionAccessoryWatch.class);
                intent.putExtra("url", data);
                intent.putExtra("width", findViewById(R.id.approval_root).getWidth());
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        Button btn = (Button) view2.findViewById(R.id.approval_image_desc);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                approval_images.removeView(view2);
            }
        });

        return view2;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // refreshPics runs here so that deletions left in IntentCacheHelper by another screen are
        // applied when this screen returns.
        PopWindowUtil.UPLOADINFO = false;
        refreshPics();
    }

    /**
     * Appends a thumbnail cell and rewires all cells. exception_images must already hold the new
     * path, because setImageClk reads one path per cell.
     */
    private void addPic(Bitmap bm) {
        View view = LayoutInflater.from(this).inflate(R.layout.oa_approval_image_item, null);
        ImageView child = (ImageView) view.findViewById(R.id.approval_image_name);
        child.setImageBitmap(bm);
        child.setScaleType(ImageView.ScaleType.FIT_XY);
        approval_images.addView(view);
        setImageClk();
    }

    /**
     * Rebuilds the position-to-path entries in arr and a click handler for every cell. Each
     * handler opens Card_ImageFragment with the full path list and its own position as a string.
     * Every child index needs a matching entry in exception_images.
     */
    private void setImageClk() {
        arr.clear();
        for (int i = 0; i < approval_images.getChildCount(); i++) {
            View childView = approval_images.getChildAt(i);
            arr.put(i, exception_images.get(i));
            final String pos = String.valueOf(i);
            childView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("images", exception_images);
                    bundle.putString("pos", pos);
                    Card_CalenderCommonActivity.startActivity(OAApprovalApplyActivity.this,
                            Card_ImageFragment.class, bundle);
                }
            });
        }
    }

    // 删除指定位置图片
    private void refreshPics() {
        // Applies the deletions left in IntentCacheHelper as position strings. Removals run in
        // list order, so each position refers to the lists as already shortened by earlier
        // removals. The cache is cleared afterwards so that the same deletions are not applied
        // twice, and in edit mode the add button is refreshed.
        List<String> list = IntentCacheHelper.getInstance(List.class)
                .getObject();
        if (list != null) {
            del_pics.addAll(list);

            for (int i = 0; i < list.size(); i++) {
                int pos = Integer.parseInt(list.get(i));
                exception_images.remove(pos);
                approval_images.removeViewAt(pos);
            }
            approval_images.invalidate();// 删除了就更新

            del_pics.clear();

            setImageClk();
            IntentCacheHelper.getInstance(List.class).setObject(null);
        }
        if (isEdit) {
            refreshAddState();
        }
    }

    private void setPicToView(Intent picdata) {
        // Takes the cropped bitmap from the "data" extra. A side under 100 pixels is raised to 100
        // while the other side keeps its size, so 80 x 120 becomes 100 x 120. The result is
        // written as JPEG at quality 100 into profileImgFile. The add controls are then updated
        // from the current cell count, and the button hides at 3 or more cells.
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            int width = 100;
            if (photo.getWidth() >= width) {
                width = photo.getWidth();
            }
            int height = 100;
            if (photo.getHeight() >= height) {
                height = photo.getHeight();
            }
            if (photo.getWidth() < 100 || photo.getHeight() < 100) {
                photo = Bitmap.createScaledBitmap(photo, width, height, false);
            }

            try {
                FileOutputStream out = new FileOutputStream(profileImgFile);
                photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            boolean exit = profileImgFile.exists();
            if (exit) {

                if (approval_images.getChildCount() >= 3) {
                    approval_btn_addpic.setVisibility(View.GONE);
                } else {
                    if (approval_images.getChildCount() > 0) {
                        approval_btn_addpic_text.setVisibility(View.GONE);
                    } else {
                        approval_btn_addpic_text.setVisibility(View.VISIBLE);
                    }
                    approval_btn_addpic.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    /**
     * True when at least one activity resolves the intent, so startActivityForResult will not fail
     * for lack of a handler.
     */
    public boolean isIntentSafe(Activity activity, Intent intent) {
        PackageManager packageManager = activity.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(
                intent, 0);
        return activities.size() > 0;
    }

    public String getPicPathFromUri(Uri uri, Activity activity) {
        // Media store URIs, whose path starts with "/external", are resolved to a file path
        // through the DATA column; other URIs return their own path.
        String value = uri.getPath();
        if (value.startsWith("/external")) {// 媒体库地址，查询实际文件路径

            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = activity.managedQuery(uri, proj, null,
                    null, null);
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            value = cursor.getString(column_index);
        }
        return value;
    }

    public void startPhotoZoom(Uri uri) {
        // Asks the system crop activity for a square crop, returned inline as a 100 x 100 bitmap.
        // The result arrives as request 3 and goes to setPicToView.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result lowers SELECTPIC. Requests: 1 is a gallery pick that goes
        // to cropping, 2 is a camera photo that goes to scaleAndSaveBitmap, 3 is the crop result,
        // 10 is the person picker, and 11 is a person picked together with an application item.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        Uri uri = data.getData();
                        startPhotoZoom(uri);// 裁剪
                    }
                    break;
                case 2:
                    String picPath = null;

                    // The camera wrote into imageFileUri, so the file path is resolved from it. A
                    // null URI means no target was set up, and only a toast is shown.
                    if (imageFileUri != null) {
                        picPath = Utils.getPicPathFromUri(imageFileUri, this);
                        scaleAndSaveBitmap(picPath);
                    } else {
                        SouYueToast
                                .makeText(
                                        this,
                                        getResources().getString(R.string.self_get_image_error),
                                        SouYueToast.LENGTH_SHORT).show();
                    }
                    break;
                case 3:
                    if (data != null) {
                        setPicToView(data);
                    }
                    SELECTPIC = false;
                    break;
                case 10:
                    // 知会人、审批人选择回调
                    Bundle bundle = data.getBundleExtra("bundle");
                    // Both pickers return an ArrayList of ApprovalBean under "selectBean", inside
                    // the "bundle" extra.
                    ArrayList<ApprovalBean> selectBean = null;
                    if (bundle != null) {
                        selectBean = (ArrayList<ApprovalBean>) bundle.getSerializable("selectBean");
                    }
                    String names = "";
                    if (selectBean != null && selectBean.size() != 0) {
                        // Only the first picked approver is used. Picking one without a name shows
                        // the approval_notify view again.
                        if (isApproval) {//选择的审批人
                            approvalPersonInfo = selectBean.get(0);
                            approvalPersonContent.setText(approvalPersonInfo.uname);
                            if (isEmpty(approvalPersonInfo.uname)) {
                                findViewById(R.id.approval_notify).setVisibility(View.VISIBLE);
                            } else {
                                findViewById(R.id.approval_notify).setVisibility(View.GONE);
                            }
                            oldApprovalData = selectBean;
                        } else {
                            // Notifier names are joined with two spaces each. The selection is
                            // kept both for submission and for preselection next time.
                            for (ApprovalBean appBean : selectBean) {
                                names += appBean.uname + "  ";
                            }
                            notifyList = selectBean;
                            oldNotifyData = selectBean;
                            informPersonContent.setText(names);
                        }
                        SELECTPIC = false;
                    } else {
                        // An empty selection clears the field text and the choice.
                        if (isApproval) {
                            approvalPersonContent.setText("");
                            approvalPersonInfo = null;
                        } else {
                            informPersonContent.setText("");
                            notifyList = null;
                        }
                    }

                    break;
                case 11:
                    // 审批OA
                    ApprovalBean selectBean2 = null;
                    Bundle bundle2 = data.getBundleExtra("bundle");
                    ArrayList<ApprovalBean> selectList = null;
                    if (bundle2 != null) {
                        selectList = (ArrayList<ApprovalBean>) bundle2
                                .getSerializable("selectBean");
                    }
                    // The application comes in the "item" extra, and the person is the first
                    // "selectBean" entry. loadProcessApplyData receives the person's synumber and
                    // uname, status "3" and the item's content, and runs only when both the item
                    // and the person are present.
                    selectBean2 = (ApprovalBean) data.getSerializableExtra("item");

                    if (selectList != null && selectList.size() > 0 && selectBean2 != null) {

                        ApprovalBean bean = selectList.get(0);
                        PopWindowUtil win = new PopWindowUtil(this);
                        win.setFlag(true);
                        win.loadProcessApplyData(
                                selectBean2.id,
                                SYUserManager.getInstance()
                                        .getUserName(), bean.synumber,
                                bean.uname, "3", selectBean2.content);
                    }

                    SELECTPIC = false;
                    break;
                default:
                    break;
            }
        } else {
            SELECTPIC = false;
        }
    }

    //底部dialog弹出
    private void showDialog(String optionsA, String optionsB, String content, String title) {
        // Passes this activity as the listener for both dialog buttons, so their taps reach
        // onClick as common_dialog_btn_sure and common_dialog_btn_cancel.
        cm = new OACommonDialog(this, 2, optionsA, optionsB, this, this, title, content);
        cm.show();
    }

    private void showAddPhoto() {
        // Toggles the photo source panel between visible and gone.
        if (findViewById(R.id.card_pic_layout).getVisibility() == View.VISIBLE) {
            findViewById(R.id.card_pic_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.card_pic_layout).setVisibility(View.VISIBLE);
        }
    }

    public void isShowPicLayout(View view) {
        showAddPhoto();
    }

    //拍照
    public void startPhotographClick(View view) {
        // Closes the panel, then starts the camera.
        showAddPhoto();
        takePicture();
    }

    //取消
    public void startCancelClick(View view) {
        showAddPhoto();
    }

    private void takePicture() {
        // The camera needs a target URI, so an empty media store row is inserted first. A missing
        // camera app, a failed insert or any exception only shows a toast.
        try {
            imageFileUri = getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            if (imageFileUri != null) {
                Intent captureIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        imageFileUri);
                if (Utils.isIntentSafe(this, captureIntent)) {
                    startActivityForResult(captureIntent, 2);
                } else {
                    SouYueToast
                            .makeText(this,
                                    getString(R.string.dont_have_camera_app),
                                    SouYueToast.LENGTH_SHORT).show();
                }
            } else {
                SouYueToast.makeText(this,
                        getString(R.string.cant_insert_album),
                        SouYueToast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            SouYueToast.makeText(this,
                    getString(R.string.cant_insert_album),
                    SouYueToast.LENGTH_SHORT).show();
        }
    }

    //选择图片后图片操作：按照添加按钮的宽度缩放用于显示，压缩原图并保存到文件
    private void scaleAndSaveBitmap(String picPath) {
        // Two bitmaps come from the same file: a thumbnail scaled to a square the width of the add
        // button, for the grid, and a copy limited to MAXNUMOFPIXELS, saved as <name>.jpg in the
        // cache dir for upload. The file name falls back to the current time in milliseconds. The
        // path is added before addPic because setImageClk reads it by cell index.
        File diskCacheDir = ImageUtil.getDiskCacheDir(this, "cardexception_temporary");
        String fileName = ImageUtil.getFileName(picPath);
        if (TextUtils.isEmpty(fileName)) {
            fileName = "" + System.currentTimeMillis();
        }
        Bitmap bm = ImageUtil.extractThumbNail(picPath);

        bm = ImageUtil.zoomImg(bm, approval_btn_addpic.getWidth(), approval_btn_addpic.getWidth());
        Bitmap smallBitmap = ImageUtil.getSmallBitmap(picPath, MAXNUMOFPIXELS);

        String savePath = ImageUtil.saveBitmap(this, smallBitmap, diskCacheDir, fileName
                + ".jpg");
        exception_images.add(savePath);
        // refreshAddState runs before the new cell exists, so it sees the count without the new
        // photo. When a fourth photo is added, it sees 3 and keeps the button visible.
        refreshAddState();
        addPic(bm);
        imageFileUri = null;
    }

    //刷新添加按钮状态
    private void refreshAddState() {
        // Hides the add button when there are more than three cells. Otherwise it shows the
        // button, with its caption only while the grid is empty.
        if (approval_images.getChildCount() > 3) {
            approval_btn_addpic.setVisibility(View.GONE);
        } else {
            if (approval_images.getChildCount() > 0) {
                approval_btn_addpic_text.setVisibility(View.GONE);
            } else {
                approval_btn_addpic_text.setVisibility(View.VISIBLE);
            }
            approval_btn_addpic.setVisibility(View.VISIBLE);
        }
    }

    private void initEditTextMaxInput(EditText editText, int max) {
        editText.setMaxHeight(max);
    }

    private void changeViewHeight(View view, int height) {
        // Replaces the view's layout height, in pixels.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * Shows the category list pop-up. A tapped entry writes its name into content_1 and closes the
     * pop-up.
     */
    private void initAddPop(final List<ApprovalBean> list) {
        if (popWindowUtil != null) {
            popWindowUtil = null;
        }
        popWindowUtil = new PopWindowUtil(this);
        popAdapter = new ApprovalPopAdapter(this, list);
        popWindowUtil.showApprovalTypePop(popAdapter);
        popWindowUtil.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
        popWindowUtil.setOnPopItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                content_1.setText(list.get(position).name);
                popWindowUtil.dismiss();
            }
        });
    }

    //审批人列表
    private void startApprovalPersonPage() {
        // Opens the same picker for the approver, with flag true, the previous approver for
        // preselection and the application as "item". The result comes back as request 10.
        Intent it = new Intent(this, ApprovalNotifyListActivity.class);
        it.putExtra("url", TradeUrlConfig.APPROVAL_LEADER_URL + "?synumber=" + SYUserManager.getInstance().getUserName());
        Bundle b = new Bundle();
        b.putSerializable("notifyData", oldApprovalData);
        it.putExtra("b", b);
        it.putExtra("item", approvalBean);
        it.putExtra("flag", true);
        startActivityForResult(it, 10);
        oldApprovalData = null;
    }

    /**
     * Counts slots, not calls: callbackCount rises only the first time a slot is filled, and the
     * form is posted when the count equals the number of photos. With 3 photos, count 1 stores, 2
     * stores, and 3 stores and posts. With 1 photo, the first callback stores and posts. An empty
     * URL hides the loading view, re-enables submit and shows a failure toast without storing
     * anything.
     */
    class UploadBack implements UploadCallBack {

        @Override
        public void callBack(String str, int count) {
            if (str == null || str.length() == 0) {
                progressDialog.goneLoading();

                isCommit = false;
                ApprovalToast.makeText(mContext, "提交失败", R.drawable.approval_toast_errar, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0).show();

                return;
            }
            if (isEmpty(arr.get(count))) {
                callbackCount++;
            }
            if (callbackCount > 1 && callbackCount < exception_images.size()) {
                arr.put(count, str);
            } else if (callbackCount == 1) {//初始加载位置
                arr.put(count, str);
                if (exception_images.size() == callbackCount) {
                    upLoadExceptions();
                }
            } else if (callbackCount == exception_images.size()) {
                arr.put(count, str);
                upLoadExceptions();
            }
        }
    }

    /**
     * 计算请假（出差）天数
     *
     * @param uid
     * @param startTime
     * @param endTime
     * @param apply_type
     */
    public void loadCountWordDay(String uid, String startTime, String endTime, String apply_type) {
        // calculateTiming is raised before the network check and lowered only by
        // loadCountWordDayCallback. The callback is named by string, so its public name and
        // signature must stay in step with this call.
        calculateTiming = true;
        if (!NetWorkUtils.isNetworkAvailable()) {
            SouYueToast.makeText(this, R.string.neterror, SouYueToast.LENGTH_SHORT)
                    .show();
            return;
        }
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("uid", uid);
        data.put("startTime", startTime);
        data.put("endTime", endTime);
        data.put("apply_type", apply_type);
        AQueryHelper.loadOrHistoryData(aQuery, TradeUrlConfig.APPROVAL_COUNTWORDDAY_URL, data, this, "loadCountWordDayCallback", true);
    }

    public void loadCountWordDayCallback(String url, File cacheFile,
                                         AjaxStatus status) {
        // countWordDay is set before dayEdit's text, so the day row's watcher accepts the new
        // value instead of restoring the old one. A parse error keeps the previous count, and the
        // pending flag is cleared either way.
        String info = TradeFileUtils.readDataFromFile(cacheFile);
        JSONObject data;
        try {
            data = new JSONObject(info);
            if (data != null) {
                countWordDay = data.getString("workDays");
                dayEdit.setText(countWordDay);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        calculateTiming = false;
    }

    //加载请假类型
    public void loadLeaveTypeData() {
        // Fetches the leave categories; the reply arrives in loadLeaveTypeDataCallback, which is
        // named by string.
        AQueryHelper.loadOrHistoryData(aQuery, TradeUrlConfig.APPROVAL_LEACEYYPE_URL, this, "loadLeaveTypeDataCallback", true);

    }

    public void loadLeaveTypeDataCallback(String url, File cacheFile, AjaxStatus status) {
        // Only an HTTP 200 reply with a non-empty "data" array replaces typeList; otherwise
        // typeList keeps its value.
        if (status.getCode() == 200) {
            String info = TradeFileUtils.readDataFromFile(cacheFile);
            JSONObject data;
            try {
                data = new JSONObject(info);
                if (data != null) {
                    JSONArray array = data.getJSONArray("data");
                    if (array != null && array.length() > 0) {
                        typeList = getJsonData(array);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //提交申请数据
    public void addApplyInfos(Map<String, Object> data) {
        // isCommit is raised before posting, so repeated submit taps are ignored until
        // addApplyInfosCallback clears it.
        isCommit = true;
        AQueryHelper.loadOrHistoryData(aQuery, TradeUrlConfig.APPROVAL_ADDAPPLYINFO_URL, data, this, "addApplyInfosCallback", true);
    }

    public void addApplyInfosCallback(String url, File cacheFile, AjaxStatus status) {
        // An HTTP error keeps the screen open for a retry. A 200 reply closes the screen whether
        // the body's "state" is "200", with a success toast, or not, with a failure toast. A body
        // that fails JSON parsing shows a failure toast and keeps the screen open.
        if (status.getCode() != 200) {
            progressDialog.goneLoading();

            isCommit = false;
            ApprovalToast.makeText(this, "提交失败", R.drawable.approval_toast_errar, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0).show();
        } else {
            progressDialog.goneLoading();
            String info = TradeFileUtils.readDataFromFile(cacheFile);
            JSONObject data;
            try {
                data = new JSONObject(info);
                if (data != null) {
                    if ("200".equals(data.getString("state"))) {
                        ApprovalToast.makeText(this, "提交成功", R.drawable.approval_toast_icon, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0).show();
                    } else {
                        ApprovalToast.makeText(this, "提交失败", R.drawable.approval_toast_errar, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0).show();
                    }
                    isCommit = false;
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                isCommit = false;
                ApprovalToast.makeText(this, "提交失败", R.drawable.approval_toast_errar, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0).show();
            }
        }
    }

    /**
     * Converts each element with ApprovalBean.newInstanceWithStr. A JSONException stops the loop,
     * and the entries converted so far are returned.
     */
    public List<ApprovalBean> getJsonData(JSONArray data) {
        List<ApprovalBean> lists = new ArrayList<ApprovalBean>();
        try {
            for (int i = 0; i < data.length(); i++) {
                JSONObject jsonData = data.getJSONObject(i);
                ApprovalBean vo = ApprovalBean.newInstanceWithStr(jsonData);
                lists.add(vo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lists;
    }

    /**
     * Same conversion for process steps, using ProccessBean.newInstanceWithStr; it also returns
     * the partial list on error.
     */
    public List<ProccessBean> getProccessJsonData(JSONArray data) {
        List<ProccessBean> lists = new ArrayList<ProccessBean>();
        try {
            for (int i = 0; i < data.length(); i++) {
                JSONObject jsonData = data.getJSONObject(i);
                ProccessBean vo = ProccessBean.newInstanceWithStr(jsonData);
                lists.add(vo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lists;
    }

    /**
     * Gives Chinese numerals for 1 to 9, used in the approver ordinal labels. Other values fall
     * back to decimal digits, so 10 gives "10".
     */
    private String getNumString(int index) {
        String data = "";
        switch (index) {
            case 1:
                data = "一";
                break;
            case 2:
                data = "二";
                break;
            case 3:
                data = "三";
                break;
            case 4:
                data = "四";
                break;
            case 5:
                data = "五";
                break;
            case 6:
                data = "六";
                break;
            case 7:
                data = "七";
                break;
            case 8:
                data = "八";
                break;
            case 9:
                data = "九";
                break;
        }
        if (isEmpty(data)) {
            data = index + "";
        }
        return data;
    }
}
