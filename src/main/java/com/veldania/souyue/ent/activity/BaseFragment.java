/*
 * Abstract base for office list fragments. It gives empty IVolleyResponse handlers and an empty
 * progress hook, so subclasses override only what they use.
 */
package com.veldania.souyue.ent.activity;

import android.support.v4.app.Fragment;

import com.veldania.souyue.net.volley.CVolleyRequest;
import com.veldania.souyue.net.volley.IVolleyResponse;

/**
 * 办公列表页 Fragment 的基类；Volley 的回调由 CTradeHttp 转给子类，这里不处理
 */
public abstract class BaseFragment extends Fragment implements IVolleyResponse {

	/**
	 * 加载进度的回调，子类按需处理
	 */
	protected void progressCallBack() {
	}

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
