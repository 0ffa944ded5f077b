package com.veldania.souyue.trade.ui.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.service.LoadImgsService;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.utils.IntentUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 企业之窗首页轮播图和公告（布局 trade_carousel）
 */
public class QyzcCarouselHelper {

	/**
	 * 自动轮播间隔
	 */
	private static final long CAROUSEL_DELAY = 4000;
	/**
	 * 轮播图高度占屏幕宽度的比例
	 */
	private static final float IMG_HEIGHT = 0.5f;

	private Activity mActivity;
	private View mCarouselView;
	private AQuery mAQuery;
	private LayoutInflater mInflater;
	private View mPagerFrame;
	private ViewPager mViewPager;
	private LinearLayout mDotLayout;
	private TextView mNoticeText;
	private List<View> mSlideViews = new ArrayList<View>();
	private String mCarouselJson = "", mNoticeJson = "";
	private Handler mHandler = new Handler();

	// 翻到下一张，到最后一张后回到第一张
	private Runnable mNextSlide = new Runnable() {
		@Override
		public void run() {
			int count = mSlideViews.size();
			if (count > 1) {
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
			}
			mHandler.postDelayed(this, CAROUSEL_DELAY);
		}
	};

	/**
	 * mode 为轮播所在页面，1 为未登录首页（目前只有这一种）
	 */
	public QyzcCarouselHelper(Activity activity, View carouselView, AQuery aQuery, LayoutInflater inflater,
			int mode) {
		mActivity = activity;
		mCarouselView = carouselView;
		mAQuery = aQuery;
		mInflater = inflater;
		mPagerFrame = carouselView.findViewById(R.id.fl_trade_carousel);
		mViewPager = (ViewPager) carouselView.findViewById(R.id.vp_trade_carousel);
		mDotLayout = (LinearLayout) carouselView.findViewById(R.id.ll_trade_carousel_dots);
		mNoticeText = (TextView) carouselView.findViewById(R.id.tv_trade_carousel_notice);
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		mViewPager.getLayoutParams().height = (int) (width * IMG_HEIGHT);
		mViewPager.setAdapter(new CarouselAdapter());
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
		// 从第一次显示起就轮播
		startCarousel();
	}

	/**
	 * 轮播控件，加到页面里
	 */
	public View getPview() {
		return mCarouselView;
	}

	/**
	 * 加载轮播图，先用缓存再联网
	 */
	public void carouResult() {
		AQueryHelper.loadOrHistoryData(mAQuery, TradeUrlConfig.CAROUSEL, this, "carouselCallback", false);
	}

	/**
	 * 加载公告
	 */
	public void loadNoticeData() {
		AQueryHelper.loadOrHistoryData(mAQuery, TradeUrlConfig.NOTICE, this, "noticeCallback", false);
	}

	/**
	 * 开始自动轮播，重复调用不会叠加
	 */
	public void startCarousel() {
		mHandler.removeCallbacks(mNextSlide);
		mHandler.postDelayed(mNextSlide, CAROUSEL_DELAY);
	}

	/**
	 * 必须是 public，AQueryHelper 按名字反射调用
	 */
	public void carouselCallback(String url, File cacheFile, AjaxStatus status) {
		if (status.getCode() != 200) {
			return;
		}
		String json = TradeFileUtils.readDataFromFile(cacheFile);
		// 缓存和联网结果一样时不重建
		if (json == null || json.equals(mCarouselJson)) {
			return;
		}
		try {
			JSONObject jsonObj = new JSONObject(json);
			if (jsonObj.optInt("state") != 200) {
				return;
			}
			JSONArray slides = jsonObj.optJSONArray("data");
			mCarouselJson = json;
			mSlideViews.clear();
			for (int i = 0; slides != null && i < slides.length(); i++) {
				mSlideViews.add(createSlide(slides.getJSONObject(i)));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		mViewPager.getAdapter().notifyDataSetChanged();
		mViewPager.setCurrentItem(0, false);
		initDots();
		mPagerFrame.setVisibility(mSlideViews.isEmpty() ? View.GONE : View.VISIBLE);
	}

	/**
	 * 必须是 public，AQueryHelper 按名字反射调用
	 */
	public void noticeCallback(String url, File cacheFile, AjaxStatus status) {
		if (status.getCode() != 200) {
			return;
		}
		String json = TradeFileUtils.readDataFromFile(cacheFile);
		if (json == null || json.equals(mNoticeJson)) {
			return;
		}
		StringBuilder text = new StringBuilder();
		try {
			JSONObject jsonObj = new JSONObject(json);
			if (jsonObj.optInt("state") != 200) {
				return;
			}
			JSONArray notices = jsonObj.optJSONArray("data");
			for (int i = 0; notices != null && i < notices.length(); i++) {
				if (text.length() > 0) {
					text.append("        ");
				}
				text.append(notices.getJSONObject(i).optString("content"));
			}
			mNoticeJson = json;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		mNoticeText.setText(text);
		mNoticeText.setVisibility(text.length() == 0 ? View.GONE : View.VISIBLE);
		// 选中后才会跑马灯滚动
		mNoticeText.setSelected(true);
	}

	/**
	 * 一张轮播图：先用 LoadImgsService 存好的本地图片，没有再联网加载
	 */
	private View createSlide(JSONObject slide) {
		ImageView imageView = (ImageView) mInflater.inflate(R.layout.trade_carousel_item, mViewPager, false);
		final String link = slide.optString("url");
		String image = slide.optString("image");
		imageView.setContentDescription(slide.optString("title"));
		File local = LoadImgsService.getImageFile(mActivity, slide.optString("id"));
		Bitmap bitmap = local.length() > 0 ? BitmapFactory.decodeFile(local.getPath()) : null;
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else if (image.length() > 0) {
			mAQuery.id(imageView).image(image, true, true);
		}
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (link.length() > 0) {
					IntentUtil.gotoWeb(mActivity, link, "interactWeb");
				}
			}
		});
		return imageView;
	}

	private void initDots() {
		mDotLayout.removeAllViews();
		// 只有一张时不显示指示点
		if (mSlideViews.size() < 2) {
			return;
		}
		int size = mActivity.getResources().getDimensionPixelSize(R.dimen.trade_carousel_dot_size);
		for (int i = 0; i < mSlideViews.size(); i++) {
			View dot = new View(mActivity);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.leftMargin = size / 2;
			params.rightMargin = size / 2;
			mDotLayout.addView(dot, params);
		}
		selectDot(mViewPager.getCurrentItem());
	}

	private void selectDot(int position) {
		for (int i = 0; i < mDotLayout.getChildCount(); i++) {
			mDotLayout.getChildAt(i).setBackgroundResource(i == position ? R.color.trade_carousel_dot_selected
					: R.color.trade_carousel_dot_normal);
		}
	}

	private class CarouselAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mSlideViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = mSlideViews.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		// 数据刷新后全部重建
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
}
