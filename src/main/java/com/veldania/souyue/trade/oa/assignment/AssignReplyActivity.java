/*
 * Lets the user write a reply on an assignment task, or mark it with one of several status changes
 * chosen by the TYPE intent extra, and attach photos from the camera or a picker. Each photo is
 * scaled, saved to a disk cache and shown as a thumbnail; exception_images holds the saved paths
 * in the same order as the children of sign_images. On submit, upLoadBitmap uploads every saved
 * path (or reuses a URL cached in imageHp), and UploadBack collects the returned URLs in arr by
 * position. When all have arrived, upLoadExceptions joins them and posts the form, and the reply
 * flows back through onTradeResponse into commitAssignmentInfoCallback. The isCommit flag blocks a
 * second submit while a request is in flight.
 */
package com.veldania.souyue.trade.oa.assignment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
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
import android.view.LayoutInflater;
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
import com.veldania.souyue.trade.oa.approval.ApprovalToast;
import com.veldania.souyue.trade.oa.approval.OACommonDialog;
import com.veldania.souyue.trade.ui.CardLoadingHelper;
import com.veldania.souyue.trade.util.TradeStringUtil;
import com.veldania.souyue.ui.SouYueToast;
import com.veldania.souyue.utils.ImageUtil;
import com.veldania.souyue.utils.IntentCacheHelper;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务回复,任务完成，任务取消
 */
public class AssignReplyActivity extends BaseActivity implements View.OnClickListener, CTradeHttp.ITradeVolleyResPonse {
    /**
     * 添加拍照时MediaStore的Uri
     */
    private Uri imageFileUri;
    /**
     * 作业照片根布局
     */
    private LinearLayout sign_images;
    /**
     * 请求的回调次数
     */
    private int callbackCount = 0;
    /**
     * 作业图片数组
     */
    private ArrayList<String> exception_images = new ArrayList<String>();
    /**
     * 删除图片数组
     */
    private ArrayList<String> del_pics = new ArrayList<String>();
    /**
     * 是否是添加图片
     */
    private boolean SELECTPIC;
    /**
     * Loading overlay shown while photos upload and the form posts; it is hidden on a server reply
     * or on an upload failure.
     */
    private CardLoadingHelper progressDialog;
    /**
     * 添加图片按钮
     */
    private Button sign_btn_addpic;
    /**
     * 文本显示添加图片
     */
    private TextView sign_btn_addpic_text;
    /**
     * 回复内容
     */
    private EditText sign_reply_content;
    /**
     * Pixel budget passed to ImageUtil.getSmallBitmap for the copy that is saved and uploaded; the
     * on-screen thumbnail is made separately.
     */
    private final static int MAXNUMOFPIXELS = 256000;
    private TextView activity_bar_title; // 标题
    private TextView trade_card_titlebar_search; // 提交头
    private AQuery mAQuery;
    /**
     * Set to true just before the upload/post chain starts and back to false on a parsed reply, a
     * non-200 status or an empty upload URL, so the submit branch of onClick does nothing in
     * between.
     */
    private boolean isCommit;// 是否正在提交
    /**
     * Confirmation dialog used only for types 1 and 2; onClick dismisses it first on any click it
     * handles.
     */
    OACommonDialog dialog;
    /**
     * 任务Id
     */
    private String taskId;
    /**
     * Read from the ASSIGNMENTBEAN extra; it supplies taskId for the post and taskStatus for the
     * confirmation text.
     */
    private AssignmentBean assignmentBean;

    /**
     * Its uid is sent as the userId parameter of every post.
     */
    private UserEnterpriseInfo userInfo;// 该用户详情（userId...）
    /**
     * Values 1 to 6 each select a title, a hint and an endpoint; any other value, including the -1
     * used when the extra is absent, is handled as a plain reply.
     */
    private int type = 0; //0是正常回复，1是任务完成
    private String replyUser = ""; //要@的用户，可能为空
    /**
     * Intent extra key under which callers pass the user to mention.
     */
    public static final String REPLYUSER="REPLYUSER";

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.oa_assign_reply_layout);
        isCommit = false;
        mAQuery = new AQuery(this);
        mVolleyHttp = new CTradeHttp(this, this);
        // Without this extra, taskId stays null and is posted as such.
        assignmentBean = (AssignmentBean) getIntent().getSerializableExtra("ASSIGNMENTBEAN");
        if (assignmentBean != null) {
            taskId = assignmentBean.taskId;
        }
        // A missing extra gives -1, which falls through to the plain-reply branch below.
        type = getIntent().getIntExtra("TYPE", -1);
        replyUser=getIntent().getStringExtra(REPLYUSER);
        Logic.getInstance().initHeadView(findView(R.id.sign_reply_head),"回复",this);
        trade_card_titlebar_search = (TextView) findView(R.id.trade_card_titlebar_search);
        trade_card_titlebar_search.setOnClickListener(this);
        activity_bar_title = (TextView) findView(R.id.sign_reply_head).findViewById(R.id.activity_bar_title);
        sign_reply_content = (EditText) findView(R.id.sign_reply_content);
        if (type == 1) {
            activity_bar_title.setText("任务完成");
            sign_reply_content.setHint("请在此输入任务完成说明");
        } else if (type == 2) {
            activity_bar_title.setText("任务取消");
            sign_reply_content.setHint("请在此输入任务取消说明");
        }else if (type == 3) {
            activity_bar_title.setText("执行完成");
            sign_reply_content.setHint("请在此输入执行完成说明");
        }else if (type == 4) {
            activity_bar_title.setText("无法完成");
            sign_reply_content.setHint("请在此输入无法完成说明");
        }else if (type == 5) {
            activity_bar_title.setText("取消执行完成");
            sign_reply_content.setHint("请在此输入取消执行完成说明");
        }else if (type == 6) {
            activity_bar_title.setText("取消无法完成");
            sign_reply_content.setHint("请在此输入取消无法完成说明");
        } else {
            // A plain reply shows either a generic hint or the mentioned user, matching the prefix
            // added in upLoadExceptions.
            if(Logic.getInstance().isEmpty(replyUser)){
                sign_reply_content.setHint("请在此输入回复内容");
            }else{
                sign_reply_content.setHint("@"+replyUser);
            }
        }
        sign_reply_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // containsEmoji returns text that differs from the input when emoji were present.
                // Writing the result back fires this watcher again, and that second pass takes the
                // else branch because the text no longer changes.
                String str = Logic.getInstance().containsEmoji(s.toString());
                if (!str.equals(s.toString())) {
                    SouYueToast.makeText(mContext, "不支持输入表情符号", Toast.LENGTH_SHORT).show();
                    sign_reply_content.setText(str);
                    sign_reply_content.setSelection(str.length());
                } else {
                    // The submit button stays disabled only when the trimmed text is empty; for
                    // example "  " disables it and "a" enables it, since the trimmed length must
                    // also be 0.
                    boolean isNotCommit = s == null || TradeStringUtil.getChineseLen(s.toString().trim()) == 0;
                    showPublishNotClick((isNotCommit && s.toString().trim().length() == 0)?true:false);
                }
            }
        });
        // The loading overlay is bound to the load_root_card view of this layout.
        progressDialog = new CardLoadingHelper(this,findViewById(R.id.load_root_card),true);
        sign_btn_addpic = (Button) findView(R.id.sign_btn_addpic);
        Logic.getInstance().initImageViewLayout(mContext,sign_btn_addpic);
        sign_btn_addpic.setOnClickListener(this);
        sign_btn_addpic_text = (TextView) findView(R.id.sign_btn_addpic_text);
        sign_images = (LinearLayout) findViewById(R.id.sign_images);
        // 获取用户企业信息
        userInfo = Logic.getInstance().userCompanyExist();
        // Submit starts disabled because the content box is empty when the screen opens.
        showPublishNotClick(true);
    }

    /**
     * 添加不可点击
     *
     * @param isNotCommit true不可点击
     */
    private void showPublishNotClick(boolean isNotCommit) {
        // The selected state changes the button's look and enabled blocks taps; both are flipped
        // together.
        if (isNotCommit) {
            trade_card_titlebar_search.setSelected(true);
            trade_card_titlebar_search.setEnabled(false);
        } else {
            trade_card_titlebar_search.setSelected(false);
            trade_card_titlebar_search.setEnabled(true);
        }
    }

    public void onClick(View view) {
        // Any handled click closes an open confirmation dialog before acting.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        // Rapid repeat taps are ignored entirely by the empty branch.
        if (TradeStringUtil.isFastClick()) {
        } else {
            switch (view.getId()) {
                case R.id.trade_card_titlebar_search: {
                    if (!isCommit) {
                        hideSoftInput();
                        String content = sign_reply_content.getText().toString();
                        // This checks the untrimmed length, so only a completely empty box is
                        // rejected here; whitespace-only text is already blocked by the disabled
                        // button.
                        if (content.length() == 0) {
                            SouYueToast.makeText(mContext, "请输入回复内容", 1000).show();
                            return;
                        }
                        if (!NetWorkUtils.isNetworkAvailable()) {
                            SouYueToast.makeText(AssignReplyActivity.this, R.string.neterror, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Completing or cancelling the task asks for confirmation first; the other
                        // types submit at once.
                        if (type == 2 || type == 1) {
                            int taskStatus = Integer.parseInt(assignmentBean.taskStatus);
                            String str = "";
                            // taskStatus 0 adds a note that some executors have not finished yet;
                            // 1 adds nothing.
                            if(taskStatus == 0){
                                str = "还有执行者未完成,";
                            }else if(taskStatus == 1){
                                str = "";
                            }
                            dialog = new OACommonDialog(mContext, 2, "确定", "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Confirming starts the same chain as the direct path: upload
                                    // photos first if there are any, otherwise post straight away.
                                    isCommit = true;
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
                            }, "提示", activity_bar_title.getText() + "后不可更改," + str + "确定要标记为" + activity_bar_title.getText() + "吗？");
                            dialog.show();
                        } else {
                            isCommit = true;
                            if (exception_images.size() > 0)
                                upLoadBitmap();
                            else
                                upLoadExceptions();
                        }

                    }
                }
                break;
                case R.id.sign_btn_addpic: {
                    hideSoftInput();
                    // Marks that the shared common dialog buttons below now mean camera (sure) or
                    // gallery (cancel).
                    SELECTPIC = true;
                    showAddPhoto();
                }
                break;
                case R.id.common_dialog_btn_sure: {
                    if (SELECTPIC) {
                        try {
                            // An empty MediaStore row is inserted to get a URI for the camera to
                            // write into; onActivityResult reads it back under request code 2.
                            imageFileUri = getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    new ContentValues());
                            if (imageFileUri != null) {
                                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                i.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
                                // The capture intent is launched only if some installed activity
                                // can handle it.
                                if (isIntentSafe(this, i)) {
                                    this.startActivityForResult(i, 2);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                break;
                case R.id.common_dialog_btn_cancel: {
                    if (SELECTPIC) {
                        Intent intent;
                        // Opens the system picker under request code 1; onActivityResult does not
                        // act on a RESULT_OK for that code, because its switch only handles code
                        // 2.
                        intent = new Intent(Intent.ACTION_PICK);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, 1);
                    }
                }
                break;
            }
        }

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the camera capture started with imageFileUri as its output.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2: {

                    if (imageFileUri != null) {
                        // The content URI is turned into a file path so it can be decoded and
                        // rescaled.
                        String picPath = Utils.getPicPathFromUri(imageFileUri, this);
                        scaleAndSaveBitmap(picPath);
                    } else {
                        SouYueToast.makeText(this, getResources().getString(R.string.self_get_image_error),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
                default:
                    break;
            }

        } else if(resultCode == CircleSelImgGroupActivity.RESULT_SELECTED) {//来自选择图片的返回，处理所选图片
			List<String> imgseldata = new ArrayList<String>();
			imgseldata = data.getStringArrayListExtra("imgseldata");
			for (int i = 0; i < imgseldata.size(); i++) {
				try {
					String picPath = imgseldata.get(i);
					// A path that fails to process shows a toast, and the loop goes on to the next
					// one.
					scaleAndSaveBitmap(picPath);
				} catch (Exception e) {
					SouYueToast.makeText(this, "无法选择此图片", Toast.LENGTH_SHORT).show();
				}
			}
		}

    }

    /**
     * Same capture flow as the common-dialog branch of onClick, but it reports a missing camera
     * app or a failed MediaStore insert with a toast.
     */
    private void takePicture() {
        try {
            imageFileUri = getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new ContentValues());

            if (imageFileUri != null) {
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                i.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
                if (Utils.isIntentSafe(this, i)) {
                    this.startActivityForResult(i, 2);
                } else {
                    SouYueToast.makeText(this, getString(R.string.dont_have_camera_app),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                SouYueToast.makeText(this, getString(R.string.cant_insert_album),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            SouYueToast.makeText(this, getString(R.string.cant_insert_album),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Maps a photo position to a string. setImageClk fills it with local paths, upLoadBitmap
     * clears it, and UploadBack then stores uploaded URLs by position for upLoadExceptions to
     * join.
     */
    private SparseArray<String> arr = new SparseArray<String>();

    /**
     * 上传图片
     */
    private void upLoadBitmap() {
        // Resetting the map and the counter lets the callbacks of this round count from zero.
        arr.clear();
        callbackCount = 0;
        progressDialog.showLoading();
        progressDialog.setText("正在上传...");
        Http web = new Http(this);
        UploadBack b;
        for (int i = 0; i < exception_images.size(); i++) {
            // A path already uploaded in an earlier attempt reuses its cached URL and calls the
            // callback directly, without a network call.
            if (imageHp.containsKey(exception_images.get(i))) {
                b = new UploadBack();
                b.callBack(imageHp.get(exception_images.get(i)), i);
            } else {
                // The list index travels with the upload so the callback can store the URL at the
                // matching position.
                web.uploadCardImages(this, Long.parseLong(SYUserManager.getInstance().getUserId()), new File(exception_images.get(i)), i,
                        new UploadBack());
            }
        }
    }

    /**
     * 上传选择
     */
    private void upLoadExceptions() {
        progressDialog.showLoading();
        // Joins arr entries 0 to callbackCount-1 with commas; for example, a count of 3 with {0:a,
        // 1:b, 2:c} gives "a,b,c". With no photos on a first submit the count is 0, so picURL is
        // empty.
        urls = "";
        for (int i = 0; i < callbackCount; i++) {
            if (i == 0) {
                urls = urls + arr.get(i);
            } else {
                urls = urls + "," + arr.get(i);
            }
        }
        String replyContent = sign_reply_content.getText().toString().trim();
        String path =  TradeUrlConfig.ASSIGNMENT_REPLY_PATH;
        // The endpoint follows the same type codes as the title in onCreate; any other type posts
        // to the reply path.
        if (type == 1)
            path = TradeUrlConfig.ASSIGNMENT_COMPLETE_PATH;
        else if (type == 2)
            path =  TradeUrlConfig.ASSIGNMENT_CANCLE_PATH;
        else if (type == 3)
            path = TradeUrlConfig.EXECUTE_COMPLETE_PATH;
        else if (type == 4)
            path =  TradeUrlConfig.NOT_COMPLETE_PATH;
        else if (type == 5)
            path = TradeUrlConfig.CANCLE_EXECUTE_COMPLETE_PATH;
        else if (type == 6)
            path =  TradeUrlConfig.CANCLE_NOT_COMPLETE_PATH;
        CVolleyRequest request = new CVolleyRequest();
        request.addParams("taskId", taskId);
        request.addParams("userId", userInfo.uid);
        // For example, replyUser "name" and content "ok" post "@name：ok", using a full-width
        // colon.
        if(!Logic.getInstance().isEmpty(replyUser))
            replyContent = "@"+replyUser+"："+replyContent;
        request.addParams("replyContent", replyContent);
        request.addParams("picURL", urls);
        request.setUrl(path);
        mVolleyHttp.sendPostRequest(request, this);
    }

    /**
     * 任务回复
     *
     * @param str
     */
    public void commitAssignmentInfoCallback(String str) {
        // The overlay is hidden before parsing, so it disappears even if parsing throws.
        progressDialog.goneLoading();
        try {
            JSONObject mJSONObject = new JSONObject(str);
            if (mJSONObject != null) {
                isCommit = false;
                // The server's own state field, compared as the string "200", decides success,
                // separately from the HTTP status checked in onTradeResponse.
                if ("200".equals(mJSONObject.getString("state"))) {
                    ApprovalToast.makeText(this, "提交成功", R.drawable.approval_toast_icon, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0).show();
                    // Sets the static refresh flag on AssignDetailActivity before this screen
                    // closes.
                    AssignDetailActivity.IFNEEDREDRESH = true;
                    finish();
                } else {
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                    isCommit = false;
                    ApprovalToast.makeText(this, "提交失败", R.drawable.approval_toast_errar, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0).show();
                }
            }
        } catch (JSONException e) {
            // A body that fails to parse is only logged; no toast is shown.
            e.printStackTrace();
        }
    }

    /**
     * 处理选择的异常图片
     *
     * @param url
     */
    private void scaleAndSaveBitmap(String url) {
        // Two bitmaps are made from one source. The thumbnail is zoomed to the add button's width
        // in both dimensions for display, and a copy bounded by MAXNUMOFPIXELS is saved as a jpg
        // in a cache folder and later uploaded.
        File diskCacheDir = ImageUtil.getDiskCacheDir(this, "cardexception_temporary");
        String fileName = ImageUtil.getFileName(url);
        if (TextUtils.isEmpty(fileName)) {
            // When no name can be derived from the path, the current time in milliseconds is used
            // as the file name.
            fileName = System.currentTimeMillis() + "";
        }
        Bitmap bm = ImageUtil.extractThumbNail(url);
        bm = ImageUtil.zoomImg(bm, sign_btn_addpic.getWidth(), sign_btn_addpic.getWidth());
        Bitmap newbm = ImageUtil.getSmallBitmap(url, MAXNUMOFPIXELS);
        String s = ImageUtil.saveBitmap(this, newbm, diskCacheDir, fileName + ".jpg");
        // Appending here and adding the view in addPic keeps the list index equal to the child
        // index in sign_images.
        exception_images.add(s);
        addPic(bm);
        // Clears the camera URI so a later result cannot reuse a stale capture.
        imageFileUri = null;
        refreshAddState();
    }

    /**
     * 展示图片选择布局
     *
     * @param v
     */
    public void isShowPicLayout(View v) {
        showAddPhoto();
    }

    // 缓存已上传图片的地址
    HashMap<String, String> imageHp = new HashMap<String, String>();

    /**
     * 添加图片
     *
     * @param bm
     */
    private void addPic(Bitmap bm) {
        // Each thumbnail is inflated from its own item layout and sized by Logic like the add
        // button.
        View view = LayoutInflater.from(this).inflate(R.layout.oa_assign_image_item, null);
        ImageView child = (ImageView) view.findViewById(R.id.approval_image_name);
        Logic.getInstance().initImageViewLayout(mContext,child);
        child.setImageBitmap(bm);
        child.setScaleType(ImageView.ScaleType.FIT_XY);
        sign_images.addView(view);
        // Rebinding after each add refreshes the position of every child and the arr entries.
        setImageClk();
    }

    private void refreshPics() {
        // Positions are read as strings from IntentCacheHelper; each one is parsed and removed
        // from both exception_images and sign_images, so the two stay the same length.
        List<String> array = IntentCacheHelper.getInstance(List.class)
                .getObject();
        if (array != null) {
            del_pics.addAll(array);
            for (int i = 0; i < array.size(); i++) {
                int pos = Integer.parseInt(array.get(i));
                exception_images.remove(pos);
                sign_images.removeViewAt(pos);
            }
            sign_images.invalidate();
            del_pics.clear();
            setImageClk();
            // Emptying the cache keeps the next onResume from removing the same positions again.
            IntentCacheHelper.getInstance(List.class).setObject(null);
        }
        refreshAddState();
        String str = "" + sign_reply_content.getText();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including coming back from the image viewer opened
        // in setImageClk.
        refreshPics();
    }
    private void refreshAddState() {
        // With 5 or more photos the add button is hidden; with 1 to 4 only its hint text is
        // hidden; with 0 both show.
        if (sign_images.getChildCount() > 4){
            sign_btn_addpic.setVisibility(View.GONE);
        }else{
            if (sign_images.getChildCount() > 0) {
                sign_btn_addpic_text.setVisibility(View.GONE);
            } else {
                sign_btn_addpic_text.setVisibility(View.VISIBLE);
            }
            sign_btn_addpic.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 取图片图片进入详情
     */
    private void setImageClk() {
        // Rebuilds arr from scratch so each index again holds the path at that child position.
        arr.clear();
        for (int i = 0; i < sign_images.getChildCount(); i++) {
            final View childView = sign_images.getChildAt(i);
            arr.put(i, exception_images.get(i));
            // The index is captured as a string per child, because the viewer bundle takes "pos"
            // as a string.
            final String pos = String.valueOf(i);
            childView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle mBundle = new Bundle();
                    mBundle.putStringArrayList("images",
                            exception_images);
                    mBundle.putString("pos", pos);
                    // The viewer receives the whole path list plus the tapped position.
                    Card_CalenderCommonActivity.startActivity(mContext,
                            Card_ImageFragment.class, mBundle);
                }
            });
        }
    }

    /**
     * 开始取照片
     *
     * @param view
     */
    public void startPhotographClick(View view) {
        if (TradeStringUtil.isFastClick()) {
        } else {
            // Toggling here hides the photo chooser panel before the camera opens.
            showAddPhoto();
            takePicture();
        }
    }

    /**
     * 开始选择本地相册
     *
     * @param view
     */
    public void startLocalAlbumClick(View view) {

        if (TradeStringUtil.isFastClick()) {
        } else {
            showAddPhoto();
            Intent intent = new Intent(this, CircleSelImgGroupActivity.class);
            // Passes the current photo count plus 4 to the picker as piclen.
            intent.putExtra("piclen", exception_images.size()+4);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * 取消选择本地图片
     *
     * @param view
     */
    public void startCancelClick(View view) {
        if (TradeStringUtil.isFastClick()) {
        } else {
            showAddPhoto();
        }
    }

    /**
     * 切换图片选择布局的显示
     */
    private void showAddPhoto() {
        // Each call flips the chooser panel between shown and gone, so callers that open an action
        // also close the panel.
        if (findViewById(R.id.card_pic_layout).getVisibility() == View.VISIBLE) {
            findViewById(R.id.card_pic_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.card_pic_layout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 判断intent是否存在
     *
     * @param activity
     * @param intent
     * @return true存在,false不存在
     */
    public boolean isIntentSafe(Activity activity, Intent intent) {
        // Returns true when at least one installed activity can resolve the intent.
        PackageManager packageManager = activity.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(
                intent, 0);
        return activities.size() > 0;
    }

    private void hideSoftInput() {
        InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden through the focused view's window token; with no focused view
        // nothing happens.
        View cView = getCurrentFocus();
        if (cView != null) {
            mInputMethodManager.hideSoftInputFromWindow(cView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Comma-joined URL list last built by upLoadExceptions and sent as picURL.
     */
    private String urls = "";

    /**
     * Receives one result per photo; it may be called synchronously for cached paths or later for
     * network uploads, and it fires the post once every position has a URL.
     */
    class UploadBack implements UploadCallBack {

        @Override
        public void callBack(String url, int positon) {
            // An empty or null URL means that upload failed, which aborts the submit.
            if (url != null && url.length() != 0) {
                if (!imageHp.containsKey(exception_images.get(positon))) {
                    imageHp.put(exception_images.get(positon), url);
                }
                // The count grows only the first time a position reports, because arr is empty for
                // it until then.
                if (Logic.getInstance().isEmpty(arr.get(positon))) {
                    callbackCount++;
                }
                // Trace with 3 photos: count 1 stores and waits, count 2 stores because 1<2<3, and
                // count 3 reaches the last branch, stores and posts. With one photo the count-1
                // branch posts at once; with two, count 2 goes to the last branch.
                if (callbackCount > 1 && callbackCount < exception_images.size()) {
                    arr.put(positon, url);
                } else if (callbackCount == 1) {
                    arr.put(positon, url);
                    if (exception_images.size() == callbackCount) {
                        upLoadExceptions();
                    }
                } else {
                    if (callbackCount == exception_images.size()) {
                        arr.put(positon, url);
                        upLoadExceptions();
                    }
                }
            } else {
                // Resets the loading view and isCommit so the user can try again; URLs already
                // cached in imageHp are reused on the retry.
                progressDialog.goneLoading();
                isCommit = false;
                ApprovalToast.makeText(mContext, "提交失败", R.drawable.approval_toast_errar, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0).show();
            }
        }

    }

    /**
     * Created in onCreate with this activity as the response listener for sendPostRequest.
     */
    protected CTradeHttp mVolleyHttp;

    /**
     * 请求返回
     */
    @Override
    public void onTradeResponse(TradeVolleyModel tradeVolleyModel) {
        // A non-200 HTTP status hides the loading view, shows a failure toast and lets the user retry.
        if (tradeVolleyModel.getStatusCode() != 200) {
            if (progressDialog != null) {
                progressDialog.goneLoading();
            }
            isCommit = false;
            ApprovalToast.makeText(this, "提交失败", R.drawable.approval_toast_errar, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0).show();
            return;
        }

        // Only a non-null JSON body is passed on; it is turned back into a string and parsed again
        // with org.json in commitAssignmentInfoCallback.
        HttpJsonResponse tradeJsonResponse = tradeVolleyModel.getResponse();
        JsonObject response = tradeJsonResponse.json;
        if (response != null) {
            commitAssignmentInfoCallback(response.toString());
        }
    }
}
