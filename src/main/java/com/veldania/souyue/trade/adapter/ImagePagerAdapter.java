/*
 * Pager adapter that makes one ImageView per path and loads it through MyImageLoader, reading the
 * list it was given by reference.
 */
package com.veldania.souyue.trade.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veldania.souyue.utils.MyImageLoader;

import java.util.List;

/**
 * 一页一张图片：网络地址或本地文件路径
 */
public class ImagePagerAdapter extends PagerAdapter {
	private List<String> mImages;

	public ImagePagerAdapter(List<String> images) {
		mImages = images;
	}

	@Override
	public int getCount() {
		return mImages.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(container.getContext());
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		String path = mImages.get(position);
		MyImageLoader.imageLoader.displayImage(path.startsWith("http") ? path : "file://" + path, image, MyImageLoader.options);
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * 删除图片后各页重建
	 */
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes ViewPager drop each page on notifyDataSetChanged and call
		// instantiateItem again.
		return POSITION_NONE;
	}
}
