/*
 * Base fragment for keyword pages: it keeps the attached activity for subclasses and opens a new
 * SRPActivity when a web page reports an interest click.
 */
package com.veldania.souyue.fragment;

import android.app.Activity;
import android.content.Intent;

import com.veldania.souyue.activity.SRPActivity;
import com.veldania.souyue.module.JSClick;
import com.veldania.souyue.ui.ProgressBarHelper;

/**
 * 与关键词（SRP）相关的页面基类
 */
public class SRPFragment extends BaseFragment {
	/**
	 * This is set in onAttach, so it is null before the fragment is attached; toInterest needs it
	 * to build the intent.
	 */
	protected Activity activity;
	protected String keyWord = "";
	protected ProgressBarHelper pbHelper;
	/**
	 * It starts as an empty string, so getSrpId returns "" rather than null by default.
	 */
	private String srpId = "";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	public String getSrpId() {
		return srpId;
	}

	/**
	 * 网页里点了兴趣：打开该关键词的 SRP
	 */
	protected void toInterest(JSClick jsc) {
		Intent intent = new Intent(activity, SRPActivity.class);
		intent.putExtra("keyword", jsc.getKeyword());
		intent.putExtra("srpId", jsc.getSrpId());
		startActivity(intent);
	}
}
