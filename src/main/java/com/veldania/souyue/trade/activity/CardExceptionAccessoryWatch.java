/*
 * Full-screen image viewer that pages through the URL array passed as extra "url", starting at
 * extra "position". It keeps a "current/total" label in step as pages change.
 */
package com.veldania.souyue.trade.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.trade.adapter.ImagePagerAdapter;

import java.util.Arrays;

/**
 * 查看大图：extra "url" 为全部图片地址，从 "position" 那张开始，左右滑动切换
 */
public class CardExceptionAccessoryWatch extends BaseActivity {
	private String[] mUrls;
	private TextView mIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_exception_accessory_watch);
		mUrls = getIntent().getStringArrayExtra("url");
		mIndex = (TextView) findViewById(R.id.accessory_index);
		ViewPager pager = (ViewPager) findViewById(R.id.accessory_pager);
		pager.setAdapter(new ImagePagerAdapter(Arrays.asList(mUrls)));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		int position = getIntent().getIntExtra("position", 0);
		pager.setCurrentItem(position);
		// ViewPager reports no selection when the start position is already current (0), so the
		// label is set here too; e.g. position 2 of 5 images shows 3/5.
		showIndex(position);
	}

	private void showIndex(int position) {
		mIndex.setText((position + 1) + "/" + mUrls.length);
	}
}
