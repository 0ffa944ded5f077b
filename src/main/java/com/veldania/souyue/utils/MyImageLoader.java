package com.veldania.souyue.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.veldania.qiyezhichuang.R;

/**
 * 图片加载，MainApplication 中初始化
 */
public class MyImageLoader {
	public static ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * 圆形头像，没有或加载失败时显示默认头像
	 */
	public static DisplayImageOptions Circleoptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_head)
			.showImageForEmptyUri(R.drawable.default_head).showImageOnFail(R.drawable.default_head).cacheInMemory(true)
			.cacheOnDisk(true).displayer(new CircleBitmapDisplayer()).build();
}
