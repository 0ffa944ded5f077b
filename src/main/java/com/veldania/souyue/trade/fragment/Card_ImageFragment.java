/*
 * Previews a list of local image paths in a ViewPager with a "current/total" title and lets the
 * user delete the page on screen. Each delete records the position it removed and republishes the
 * whole list of positions through IntentCacheHelper, so the caller can replay them in order.
 * Deleting the last image finishes the activity.
 */
package com.veldania.souyue.trade.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.trade.adapter.ImagePagerAdapter;
import com.veldania.souyue.utils.IntentCacheHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 预览本地图片（"images"，从 "pos" 那张开始）并删除；删除的位置按删除时的顺序（每个都是前面删完之后的位置）
 * 通过 IntentCacheHelper(List.class) 交回调用页
 */
public class Card_ImageFragment extends Fragment {
	private ArrayList<String> mImages;
	private List<String> mDeleted = new ArrayList<String>();
	private ImagePagerAdapter mAdapter;
	private ViewPager mPager;
	private TextView mTitle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.card_image_fragment, container, false);
		// A copy is made so removals do not change the list held in the arguments.
		mImages = new ArrayList<String>(getArguments().getStringArrayList("images"));
		mTitle = (TextView) view.findViewById(R.id.activity_bar_title);
		mPager = (ViewPager) view.findViewById(R.id.card_image_pager);
		mAdapter = new ImagePagerAdapter(mImages);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle();
			}
		});
		// "pos" is stored as a string and must parse as an int, or this throws
		// NumberFormatException.
		mPager.setCurrentItem(Integer.parseInt(getArguments().getString("pos")));
		showTitle();
		view.findViewById(R.id.card_image_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delete();
			}
		});
		return view;
	}

	private void delete() {
		int position = mPager.getCurrentItem();
		mImages.remove(position);
		// Positions are taken after earlier deletions. Example: with five images, deleting
		// position 2 and then position 2 again records "2","2", which removes what were images 2
		// and 3.
		mDeleted.add(String.valueOf(position));
		// The list is published before the empty check, so the caller also sees the deletion that
		// closes the screen.
		IntentCacheHelper.getInstance(List.class).setObject(mDeleted);
		if (mImages.isEmpty()) {
			getActivity().finish();
			return;
		}
		mAdapter.notifyDataSetChanged();
		showTitle();
	}

	private void showTitle() {
		// Example: the third of four images shows "3/4".
		mTitle.setText((mPager.getCurrentItem() + 1) + "/" + mImages.size());
	}
}
