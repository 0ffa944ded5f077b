/*
 * Base Fragment that keeps its host activity from onAttach, so getRes4String works only while
 * attached; before that, context is null.
 */
package com.veldania.souyue.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Fragment 基类
 */
public class BaseFragment extends Fragment {

	/**
	 * 所在的 Activity，onAttach 时设置
	 */
	protected Activity context;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	public String getRes4String(int resId) {
		return context.getString(resId);
	}
}
