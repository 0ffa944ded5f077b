/*
 * Builds the social home tab: an auto-sliding carousel of server items on top and a grid of
 * recommended interest circles below, each filled by one AQuery request sent from onCreateView.
 * mCarouselItems is shared by the pager adapter, the title listener and the slide runnable.
 * Sliding is one Handler runnable that reposts itself every SLIDE_DELAY. startSociallyCarousel,
 * onHiddenChanged and onDestroyView add or remove it, and mCarouselOn keeps a start request made
 * before the view existed. onDestroyView clears the pager and adapter, so late callbacks drop
 * their results.
 */
package com.veldania.souyue.trade.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.trade.adapter.SociallyTjqzListAdapter;
import com.veldania.souyue.trade.model.SociallyAdItem;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.utils.IntentUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 社交主页：推荐轮播和推荐兴趣圈
 */
public class TradeSociallyFragment extends Fragment {
	/**
	 * 轮播间隔
	 */
	private static final long SLIDE_DELAY = 4000;

	private AQuery aQuery;
	private ViewPager mViewPager;
	private TextView mCarouselTitle;
	private GridView mGridView;
	private SociallyTjqzListAdapter mAdapter;
	/**
	 * Starts as an empty array, so the pager count is 0 and the runnable moves nothing until the
	 * carousel response arrives.
	 */
	private JSONArray mCarouselItems = new JSONArray();
	private DisplayImageOptions options;
	/**
	 * Created without a looper argument, so it runs the slide runnable on the looper of the thread
	 * that builds the fragment.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Set by startSociallyCarousel. Before the view exists it only remembers the request, and
	 * onCreateView starts the carousel then.
	 */
	private boolean mCarouselOn;

	/**
	 * Moves one page forward and wraps at the end: with 3 items, page 2 goes to (2+1)%3 = 0. With
	 * 0 or 1 items or no pager it skips the move.
	 */
	private Runnable mNextSlide = new Runnable() {
		@Override
		public void run() {
			if (mViewPager != null && mCarouselItems.length() > 1) {
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mCarouselItems.length(), true);
			}
			// Reposting happens even when nothing moved, so the loop keeps running until
			// removeCallbacks stops it.
			mHandler.postDelayed(this, SLIDE_DELAY);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.trade_socially_fragment, container, false);
		aQuery = new AQuery(getActivity());
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.trade_socially_carousel_default)
				.showImageForEmptyUri(R.drawable.trade_socially_carousel_default)
				.showImageOnFail(R.drawable.trade_socially_carousel_default).cacheInMemory(true).cacheOnDisk(true)
				.build();
		mCarouselTitle = (TextView) rootView.findViewById(R.id.socially_carousel_title);
		mViewPager = (ViewPager) rootView.findViewById(R.id.socially_carousel_pager);
		mViewPager.setAdapter(new CarouselAdapter());
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The position always fits mCarouselItems because the pager count is its length.
				mCarouselTitle.setText(mCarouselItems.optJSONObject(position).optString("title"));
			}
		});
		mGridView = (GridView) rootView.findViewById(R.id.socially_tjqz_grid);
		mAdapter = new SociallyTjqzListAdapter(getActivity());
		mGridView.setAdapter(mAdapter);
		// Both requests run on every view creation, so a recreated view fetches fresh data.
		getCarousel();
		getMyInterest();
		// Applies a start requested before the view existed, but not while the tab is hidden;
		// onHiddenChanged starts it when the tab is shown.
		if (mCarouselOn && !isHidden()) {
			startSociallyCarousel();
		}
		return rootView;
	}

	/**
	 * 开始自动轮播。在界面创建前调用时，等界面创建后再开始
	 */
	public void startSociallyCarousel() {
		mCarouselOn = true;
		// Removing first leaves at most one pending runnable, so repeated calls do not make the
		// slides faster.
		mHandler.removeCallbacks(mNextSlide);
		// Before the view exists only the flag is set; onCreateView posts the runnable later.
		if (mViewPager != null) {
			mHandler.postDelayed(mNextSlide, SLIDE_DELAY);
		}
	}

	/**
	 * 获取推荐兴趣圈。界面还没创建时不做事，onCreateView 会再取
	 */
	public void getMyInterest() {
		// mAdapter is null both before onCreateView and after onDestroyView. In the first case
		// aQuery is also still null, so the check keeps the call below from failing.
		if (mAdapter == null) {
			return;
		}
		aQuery.ajax(TradeUrlConfig.SOCIALLY_INTEREST, JSONArray.class, new AjaxCallback<JSONArray>() {
			@Override
			public void callback(String url, JSONArray json, AjaxStatus status) {
				// A failed request gives null json and leaves the grid unchanged; a null mAdapter
				// means the view was destroyed while the request ran.
				if (json == null || mAdapter == null) {
					return;
				}
				// Gson maps each array element onto SociallyAdItem by field name.
				List<SociallyAdItem> items = new Gson().fromJson(json.toString(),
						new TypeToken<List<SociallyAdItem>>() {
						}.getType());
				mAdapter.setDatas(items);
			}
		});
	}

	/**
	 * 获取轮播内容
	 */
	private void getCarousel() {
		aQuery.ajax(TradeUrlConfig.SOCIALLY_CAROUSEL, JSONArray.class, new AjaxCallback<JSONArray>() {
			@Override
			public void callback(String url, JSONArray json, AjaxStatus status) {
				if (json == null || mViewPager == null) {
					return;
				}
				// The whole list is replaced; getItemPosition returns POSITION_NONE, so the pager
				// rebuilds every page instead of keeping stale ones.
				mCarouselItems = json;
				mViewPager.getAdapter().notifyDataSetChanged();
				if (json.length() > 0) {
					// The title is set directly because ViewPager does not call onPageSelected
					// when it is already on page 0.
					mViewPager.setCurrentItem(0);
					mCarouselTitle.setText(json.optJSONObject(0).optString("title"));
				}
			}
		});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The home keeps this tab alive while hidden; slide only while it is shown.
		if (hidden) {
			mHandler.removeCallbacks(mNextSlide);
		} else if (mCarouselOn) {
			startSociallyCarousel();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the loop but keeps mCarouselOn, so a recreated view starts sliding again.
		mHandler.removeCallbacks(mNextSlide);
		// With these null, pending ajax callbacks return early and the runnable skips its move.
		mViewPager = null;
		mAdapter = null;
	}

	/**
	 * 轮播页：图片和点击打开的链接
	 */
	private class CarouselAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mCarouselItems.length();
		}

		@Override
		public int getItemPosition(Object object) {
			// New data replaces every page.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the ImageView that instantiateItem added, so identity comparison
			// is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The item is captured final so each page's click opens its own "url" through
			// IntentUtil.gotoWeb with "interactWeb".
			final JSONObject item = mCarouselItems.optJSONObject(position);
			ImageView image = (ImageView) LayoutInflater.from(container.getContext()).inflate(
					R.layout.trade_socially_carousel_item, container, false);
			// The shared options show the default carousel drawable while loading, for an empty
			// URI and on failure, and cache in memory and on disk.
			ImageLoader.getInstance().displayImage(item.optString("image"), image, options);
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentUtil.gotoWeb(v.getContext(), item.optString("url"), "interactWeb");
				}
			});
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

}
