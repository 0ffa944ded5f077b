/*
 * Shows the signed-in user's own contact card and lets it be shared. The card loads only when
 * Logic reports an enterprise user. checkUserInfo requests the card through AQueryHelper, which
 * calls back checkUserInfoSuccess by name, and the parsed ContactInfo fills the text views.
 * Sharing needs both user and info to be present. showShareWindow builds a link from the card
 * fields and opens ShareMenuDialog. The dialog's choice comes back through loadData, which hands
 * the card to an OAShareUtil created for that share. onActivityResult passes results on to the
 * same OAShareUtil for Sina authorization.
 */
package com.veldania.souyue.trade.oa.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.activity.PickerMethod;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.service.download.Md5Util;
import com.veldania.souyue.share.ShareMenuDialog;
import com.veldania.souyue.trade.model.UserEnterpriseInfo;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.oa.Logic;
import com.veldania.souyue.trade.oa.OAShareUtil;
import com.veldania.souyue.trade.ui.CardLoadingHelper;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.utils.StringUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @function 我的名片
 */
public class ContactsMyCardActivity extends BaseActivity implements PickerMethod{
	private ShareMenuDialog mShareMenuDialog;
	private TextView contact_mycard_name, contact_job, contact_company,contact_tel,contact_line,contact_email;
	/**
	 * Card loaded from the server; it stays null until a successful response parses, and while
	 * null the share click does nothing.
	 */
	private ContactInfo info;
	private AQuery aQuery;
	private CardLoadingHelper cardLoadingHelper;
	/**
	 * Read once when the activity is constructed; every later load and retry is skipped if it was
	 * null then.
	 */
	private UserEnterpriseInfo user = Logic.getInstance().userCompanyExist();
	private Http http;
	private OAShareUtil shareUtil;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oa_contacts_mycard);
		http = new Http(this);
		aQuery = new AQuery(this);
		cardLoadingHelper = new CardLoadingHelper(this, findViewById(R.id.ll_data_loading), false);
		// The retry tap re-runs the same request, guarded by the same null check as the first
		// load.
		cardLoadingHelper.setProgressBarClickListener(new CardLoadingHelper.ProgressBarClickListener() {
			
			@Override
			public void clickRefresh() {
				if (user != null) {
					checkUserInfo();
				}
			}
		});
		((TextView) findViewById(R.id.activity_bar_title)).setText("我的名片");
		contact_mycard_name = (TextView) findViewById(R.id.contact_mycard_name);
		contact_job = (TextView) findViewById(R.id.contact_job);
		contact_company = (TextView) findViewById(R.id.contact_company);
		contact_tel = (TextView) findViewById(R.id.contact_tel);
		contact_line = (TextView) findViewById(R.id.contact_line);
		contact_email = (TextView) findViewById(R.id.contact_email);
		if (user != null) {
			checkUserInfo();
		}
	}
	
	private void setData(ContactInfo contactInfo) {
		contact_mycard_name.setText(contactInfo.uname);
		contact_job.setText(contactInfo.grade);
		// The company name comes from the stored enterprise info, not from the server response.
		contact_company.setText(Logic.getInstance().userCompanyExist().company);
		contact_tel.setText("手机: " + contactInfo.utel);
		contact_line.setText("座机："+ contactInfo.plane);
		contact_email.setText("电邮：" + contactInfo.email);
	}
	
	/** 点击分享 */
	public void myCardShareClick(View v) {
		if (user != null && info != null) {
			showShareWindow();
		}
	}
	
	public void goBackClick(View v) {
		finish();
	}
	
	private void showShareWindow() {
		shareUtil = new OAShareUtil();
		// Field values are joined into the query string unencoded; the whole link is encoded only
		// when stored on the next line.
		String url = TradeUrlConfig.CONTACT_SHARE_URL + "?name=" + info.uname
				+ "&position=" + info.grade + "&company="
				+ Logic.getInstance().userCompanyExist().company
				+ "&cellphone=" + info.utel + "&telephone=" + info.plane
				+ "&email=" + info.email;
		// The encoded link is stored in joblevel, so it travels inside info when loadData hands
		// info to the share helper.
		info.joblevel = StringUtils.enCodeRUL(url);
		http.shortURL(url);
		if (mShareMenuDialog == null) {
			// Created once and reused; this activity is both the context and the PickerMethod that
			// receives the chosen option.
			mShareMenuDialog = new ShareMenuDialog(this, this, "67");
		}
		mShareMenuDialog.showBottonDialog();

	}

	/**
	 * Hands the shortened link to the OAShareUtil made by the latest showShareWindow call.
	 */
	public void shortURLSuccess(String data) {
		shareUtil.setShortUrl(data);
	}

	@Override
	public void loadData(int position) {
		// PickerMethod callback from the share menu; position is the picked option.
		shareUtil.homePageShareHelper(this, position, info,aQuery);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (shareUtil != null) {
			shareUtil.authorizeSINA(requestCode, resultCode, data);
		}
	}
	
	/**
	 * 查询我的名片
	 * */
	public void checkUserInfo() {
		cardLoadingHelper.showLoading();
		// uid is sent both as uid and as cuid, and departmentId is the MD5 of the user's name. The
		// string names the method AQuery reflects back to with the result.
		AQueryHelper.loadOrHistoryData(aQuery,
				TradeUrlConfig.CONTACT_HOME_CHECK_USERINFO
						+ "?uid="
						+ Logic.getInstance().userCompanyExist().uid + "&cuid="
						+ Logic.getInstance().userCompanyExist().uid
						+ "&departmentId="
						+ Md5Util.getMD5Str(Logic.getInstance()
								.userCompanyExist().name), this,
				"checkUserInfoSuccess", true);
	}
	
	public void checkUserInfoSuccess(String url, File cacheFile,
			AjaxStatus status) {
		// Only HTTP 200 hides the loader and parses the file; any other code shows the
		// network-error state.
		if (status.getCode() == 200) {
			cardLoadingHelper.goneLoading();
			String json = TradeFileUtils.readDataFromFile(cacheFile);
			JSONObject data;
			try {
				// Expects a top-level object whose "data" holds the card. A parse error is only
				// logged, leaving the loader hidden and no card shown.
				data = new JSONObject(json).getJSONObject("data");
				info = ContactInfo.newInstanceWithStr(data);
				if (info != null) {
					setData(info);
				}else {
					cardLoadingHelper.showNoData();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			cardLoadingHelper.showNetError();
		}
	}
}
