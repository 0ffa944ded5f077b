/*
 * Base for FragmentActivity screens. It keeps the activity in mContext once created, gives
 * title-bar buttons a back handler, and implements IVolleyResponse with empty methods so
 * subclasses override only what they need.
 */
package com.veldania.souyue.bases;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.veldania.souyue.net.volley.CVolleyRequest;
import com.veldania.souyue.net.volley.IVolleyResponse;

/**
 * Activity 基类
 */
public class BaseActivity extends FragmentActivity implements IVolleyResponse {

	/**
	 * 标题栏的返回
	 */
	public void onBackPressClick(View view) {
		finish();
	}

	/**
	 * Null before onCreate; subclasses should read it only after calling super.onCreate.
	 */
	protected Activity mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	/**
	 * 返回 View，由调用处转型（参数为 View 的重载如 showAtLocation 也就不会有歧义）
	 */
	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}

	/**
	 * Same lookup as findViewById under a shorter name.
	 */
	public View findView(int id) {
		return findViewById(id);
	}

	/**
	 * Volley 的回调由 CTradeHttp 转给子类，这里不处理
	 */
	@Override
	public void onHttpStart(CVolleyRequest request) {
	}

	@Override
	public void onHttpResponse(CVolleyRequest request) {
	}

	@Override
	public void onHttpError(CVolleyRequest request) {
	}
}
