/*
 * Keeps a lazily created shared instance with helpers that start LoadImgsService and swap which of
 * two title views is shown.
 */
package com.veldania.souyue.trade.business;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.veldania.souyue.trade.service.LoadImgsService;

/**
 * 行业中国servie01定制化业务逻辑层
 */
public class HomeBusiness {
	
	private static HomeBusiness sInstance = null;
	
	public static HomeBusiness getInstance() {
		// Checked again inside the lock so threads racing past the first check still create one
		// instance.
		if (sInstance == null) {
			synchronized (HomeBusiness.class) {
				if (sInstance == null) {
					sInstance = new HomeBusiness();
				}
			}
		}
		return sInstance;
	}

	/**
	 * 开启后台轮播图片服务
	 */
	public void startLoadIndexImgs(Context context) {
		// 加载轮播图片服务
		Intent service = new Intent(context, LoadImgsService.class);
		context.startService(service);
	}

	/**
	 * True hides trade_titleView with GONE and shows titleView; false shows trade_titleView and
	 * makes titleView INVISIBLE, keeping its space; each swap runs only if trade_titleView is not
	 * already in that state.
	 */
	public void showTitleBar(boolean isShow, View trade_titleView, View titleView) {
		if (isShow) {
			// 显示状态栏
			if (trade_titleView.getVisibility() != View.GONE) {
				trade_titleView.setVisibility(View.GONE);
				titleView.setVisibility(View.VISIBLE);
			}
		} else {
			if (trade_titleView.getVisibility() != View.VISIBLE) {
				trade_titleView.setVisibility(View.VISIBLE);
				titleView.setVisibility(View.INVISIBLE);
			}
		}

	}

}
