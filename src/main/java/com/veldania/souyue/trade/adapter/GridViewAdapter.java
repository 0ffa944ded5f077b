/*
 * Holds one shared set of image-loader options for circle logos. They give round display, a
 * default logo for loading, an empty URL and failure, and caching in memory and on disk.
 */
package com.veldania.souyue.trade.adapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.veldania.qiyezhichuang.R;

/**
 * 兴趣圈宫格的图片显示参数
 */
public class GridViewAdapter {

	private static DisplayImageOptions circleoptions;

	/**
	 * 圆形的圈子logo，加载中或失败时显示默认logo
	 */
	public static DisplayImageOptions getCircleoptions() {
		// Built on the first call and reused afterwards.
		if (circleoptions == null) {
			circleoptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.trade_socially_circle_default)
					.showImageForEmptyUri(R.drawable.trade_socially_circle_default)
					.showImageOnFail(R.drawable.trade_socially_circle_default).cacheInMemory(true).cacheOnDisk(true)
					.displayer(new CircleBitmapDisplayer()).build();
		}
		return circleoptions;
	}

}
