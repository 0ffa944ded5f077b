/*
 * Shares one image loader and two sets of display options across the app. The default set shows a
 * placeholder while loading and on failure. The avatar set also uses the head placeholder for an
 * empty URI and draws the result as a circle. Both sets cache in memory and on disk.
 */
package com.veldania.souyue.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.veldania.qiyezhichuang.R;

/**
 * 图片加载（MainApplication 中初始化）和两种显示方式：普通图片和圆形头像
 */
public class MyImageLoader {
	public static ImageLoader imageLoader = ImageLoader.getInstance();

	public static DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_image)
			.showImageOnFail(R.drawable.default_image).cacheInMemory(true).cacheOnDisk(true).build();

	/**
	 * 圆形头像，没有或加载失败时显示默认头像
	 */
	public static DisplayImageOptions Circleoptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_head)
			.showImageForEmptyUri(R.drawable.default_head).showImageOnFail(R.drawable.default_head).cacheInMemory(true)
			.cacheOnDisk(true).displayer(new CircleBitmapDisplayer()).build();
}
