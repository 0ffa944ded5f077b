/*
 * Home page fragment that fills a carousel, the user's enterprise card and five horizontal grid
 * sections: followed enterprises, entered enterprises, recommended companies, followed stores and
 * category hot products. onCreateView binds views, shows the cached enterprise card and starts the
 * product load, and onResume reloads the enterprise and recommended lists plus, for user type "1",
 * the followed-enterprise chain. Each section starts a frame animation on its loading image, fires
 * an AQueryHelper request whose callback is named by a string, then stops the animation, parses
 * JSON and shows or hides its views. A failure with no earlier data shows a retry text that the
 * shared click listener maps back to the same request. The followed section needs two requests in
 * order: the Http subscription list, then a by-name lookup built from its "@" keywords.
 */
package com.veldania.souyue.trade.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.activity.NewHomeActivity;
import com.veldania.souyue.activity.SRPActivity;
import com.veldania.souyue.fragment.SRPFragment;
import com.veldania.souyue.module.SubscribeItem;
import com.veldania.souyue.module.User;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.trade.activity.EnterPriseCommonActivity;
import com.veldania.souyue.trade.model.EnterpriseInfo;
import com.veldania.souyue.trade.model.EnterpriseProducts;
import com.veldania.souyue.trade.model.UserEnterpriseInfo;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.helper.IntentHelper;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
import com.veldania.souyue.trade.ui.helper.QyzcCarouselHelper;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.trade.util.TradeHomeHelper;
import com.veldania.souyue.trade.util.TradeSharedPreferences;
import com.veldania.souyue.trade.util.TradeStringUtil;
import com.veldania.souyue.trade.view.MyHorizontalGridView;
import com.veldania.souyue.trade.view.MyHorizontalGridView.OnMoreClickListener;
import com.veldania.souyue.utils.IntentUtil;
import com.veldania.souyue.utils.NetWorkUtils;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页Fragment
 */
public class NoLoginHomePageFragment extends SRPFragment implements LoadingHelp.LoadingClickListener {
	/**
	 * Bound to the host activity; used for the logo image, for every AQueryHelper load and for the
	 * carousel helper.
	 */
	private AQuery aQuery;
	/**
	 * Serves as the parser for three sections: its getEnterpriseList turns a JSON array into
	 * EnterpriseInfo items for the entered, followed and recommended grids.
	 */
	private EnterpriseInfo enterpriseInfo;// 首页的公司信息
	private List<EnterpriseInfo> enterpriseInfoList;
	private Bitmap no_pic;
	private LinearLayout ll_my_enterprise_info, ll_view_pager, ll_enterprise_mycompany, ll_attention_store,
			ll_category_products, ll_trade_attention_enterprise, ll_enter_enterprise, ll_recomm_company,
			ll_attention_enterprise_more, ll_enter_enterprise_more, ll_recomm_company_more, ll_my_company;
	private RelativeLayout rl_enterprise_products;
	private View pview, view_line;
	private ImageView iv_no_login_enterprise_icon, iv_my_company, iv_attention_enterprise, iv_enter_enterprise,
			iv_recomm_company, iv_attention_store, iv_category_products;
	private TextView tv_no_login_enterprise_company_name, tv_no_login_enterprise_company_position,
			tv_no_login_enterprise_name, tv_my_company, tv_attention_enterprise, tv_enter_enterprise,
			tv_recomm_company, tv_attention_store, tv_category_products;
	private MyHorizontalGridView hg_attention_enterprise, hg_enter_enterprise, hg_recomm_company, hg_attention_store,
			hg_category_products;
	/**
	 * Read here only for the carousel flag in initCarouselView.
	 */
	private SYSharedPreferences sysp = SYSharedPreferences.getInstance();
	private View rootView;
	/**
	 * Loaded from the "carouselisshow" preference, defaulting to true when the key is absent.
	 */
	private boolean carouselIsShow;
	private View mCarouselView;
	private QyzcCarouselHelper mCarouselHelper;
	private LoadingHelp mLloadingHelp;
	private String token;// 登录token
	private User user;
	DisplayImageOptions options;
	private Http http;
	private List<SubscribeItem> keywordList; // 订阅关键字列表
	private List<EnterpriseInfo> recommCompanyList;
	private List<EnterpriseProducts> enterpriseProductsList;
	private EnterpriseProducts enterpriseProductsInfo;// 公司热销产品信息
	private List<EnterpriseProducts.Data> attentionStoreData;
	private List<EnterpriseProducts.Data> categoryProducts;
	private List<EnterpriseInfo> attentionEnterpriseList;// 公司关注的企业列表
	private AnimationDrawable an_my_company, an_attention_enterprise, an_enter_enterprise, an_recomm_company,
			an_attention_store, an_category_products;// 各个板块的动画
	private List<SubscribeItem> mSubscribeItemsList;
	/**
	 * Last successful response bodies. While mEnterpriseByNameJson, mRecommCompanyJson and
	 * mEnterpriseProductsJson are null, and while mEnterpriseJson is "", no data has been shown,
	 * and only then does a failed request reveal the retry text. mEnterpriseKey holds the request
	 * URL, which doubles as the preference key for the cached enterprise list.
	 */
	private String mEnterpriseByNameJson, mRecommCompanyJson, mEnterpriseProductsJson, mEnterpriseKey = "",
			mEnterpriseJson = "";
	private TradeSharedPreferences shared;
	/**
	 * JSON for the enterprise card, either read from TradeSharedPreferences or produced by Gson in
	 * setUserInfo; null or "" hides the card.
	 */
	private String myEnterpriseInfo;
	/**
	 * Each is set to true when its product list comes back empty, and when both are true the whole
	 * products block is hidden.
	 */
	private boolean attention = false, category = false;
	private int mScreenWidth;
	private static final float IMG_HEIGHT = 0.5f;
	private String keyWord = "", srpid = "";
	/**
	 * isShowProgress starts true and turns false on the first getSubscribeList call.
	 * haveEnterpriseProducts is true only after the last by-name lookup returned code "1" with at
	 * least one enterprise. onResume reads both to choose the followed section's visibility before
	 * its refresh returns.
	 */
	private boolean isShowProgress = true, haveEnterpriseProducts = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_trade_no_login_home_page, null);
		aQuery = new AQuery(activity);
		// The order is required: initView assigns the animation-list drawables that initData
		// casts, and initCarouselView needs rootView and ll_view_pager. Only the product sections
		// load here; the other sections load in onResume.
		initView(rootView);
		initData();
		initCarouselView(inflater);
		getEnterpriseProducts();
		return rootView;
	}

	/**
	 * Acts only while the fragment is either visible or hidden through the fragment manager, so
	 * calls before it is added are ignored. A non-null value is turned into JSON with Gson and
	 * goes through the same parser as the cached card, so it must carry logo, company, department,
	 * name, keyword and srpid, or the card falls back to the retry text. It then refreshes the
	 * followed list with the current token. A null value clears the card and hides the followed
	 * section.
	 */
	public void setUserInfo(UserEnterpriseInfo userEnterpriseInfo) {
		if (isVisible() || isHidden()) {
			if (userEnterpriseInfo != null) {
				Gson gson = new Gson();
				myEnterpriseInfo = gson.toJson(userEnterpriseInfo);
				setMyEnterpriseInfo(myEnterpriseInfo);
				getSubscribeList(SYUserManager.getInstance().getToken());
			} else {
				// 我的关注
				myEnterpriseInfo = "";
				setMyEnterpriseInfo(myEnterpriseInfo);
				ll_trade_attention_enterprise.setVisibility(View.GONE);
			}
		}
	}

	private void initData() {
		// Screen width in pixels, taken from the default display.
		mScreenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		enterpriseInfo = new EnterpriseInfo();
		enterpriseProductsInfo = new EnterpriseProducts();
		enterpriseInfoList = new ArrayList<EnterpriseInfo>();
		recommCompanyList = new ArrayList<EnterpriseInfo>();
		enterpriseProductsList = new ArrayList<EnterpriseProducts>();
		attentionStoreData = new ArrayList<EnterpriseProducts.Data>();
		categoryProducts = new ArrayList<EnterpriseProducts.Data>();
		attentionEnterpriseList = new ArrayList<EnterpriseInfo>();
		// 加载动画
		an_my_company = (AnimationDrawable) iv_my_company.getDrawable();
		an_attention_enterprise = (AnimationDrawable) iv_attention_enterprise.getDrawable();
		an_enter_enterprise = (AnimationDrawable) iv_enter_enterprise.getDrawable();
		an_recomm_company = (AnimationDrawable) iv_recomm_company.getDrawable();
		an_attention_store = (AnimationDrawable) iv_attention_store.getDrawable();
		an_category_products = (AnimationDrawable) iv_category_products.getDrawable();

		shared = new TradeSharedPreferences();
		// The key combines "enterprise" with the current user through TradeStringUtil, so each
		// account keeps its own card; a missing entry gives null, which is treated as no
		// enterprise.
		myEnterpriseInfo = shared.getString(TradeStringUtil.getStringWithUserName("enterprise"), null);
		// The default company icon covers loading, an empty URI and failure. The images are cached
		// in memory and on disk, and resetViewBeforeLoading clears the view before each new load.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.trade_company_deafult_icon)
				.showImageForEmptyUri(R.drawable.trade_company_deafult_icon)
				.showImageOnFail(R.drawable.trade_company_deafult_icon).cacheInMemory(true).cacheOnDisc(true)
				.resetViewBeforeLoading(true).build();
		token = SYUserManager.getInstance().getToken();
		http = new Http(this);
		keywordList = new ArrayList<SubscribeItem>();
		user = SYUserManager.getInstance().getUser();
		// Renders the cached card at once, so it appears before any network reply.
		setMyEnterpriseInfo(myEnterpriseInfo);
	}

	/**
	 * There are three outcomes. Valid JSON with all six keys shows the card, hides the placeholder
	 * and stores keyWord and srpid. JSON that is malformed or lacks a key throws JSONException,
	 * which shows the retry text and hides the card. A null or "" value hides both the card and
	 * the loading image.
	 */
	private void setMyEnterpriseInfo(String myEnterpriseInfo) {
		// The animation is stopped on every branch below, so it never keeps running after this
		// method returns.
		an_my_company.start();
		if (myEnterpriseInfo != null && !"".equals(myEnterpriseInfo)) {
			try {
				JSONObject jsonObj = new JSONObject(myEnterpriseInfo);
				String logo = jsonObj.getString("logo");
				String company = jsonObj.getString("company");
				String department = jsonObj.getString("department");
				String name = jsonObj.getString("name");
				an_my_company.stop();
				ll_my_enterprise_info.setVisibility(View.VISIBLE);
				ll_my_company.setVisibility(View.VISIBLE);
				tv_my_company.setVisibility(View.GONE);
				iv_my_company.setVisibility(View.GONE);
				// These keys are read after the card has been made visible. If "keyword" or
				// "srpid" is missing, the catch still runs and hides ll_my_enterprise_info again,
				// while ll_my_company stays visible.
				keyWord = jsonObj.getString("keyword");
				srpid = jsonObj.getString("srpid");
				no_pic = BitmapFactory.decodeResource(activity.getResources(), R.drawable.default_image);
				aQuery.id(iv_no_login_enterprise_icon).image(logo, true, true, 0, 0, no_pic, -1);
				ImageLoader.getInstance().displayImage(logo, iv_no_login_enterprise_icon, options);
				tv_no_login_enterprise_company_name.setText(company);
				tv_no_login_enterprise_company_position.setText(department);
				tv_no_login_enterprise_name.setText(name);
			} catch (JSONException e) {
				e.printStackTrace();
				an_my_company.stop();
				tv_my_company.setVisibility(View.VISIBLE);
				ll_my_enterprise_info.setVisibility(View.GONE);
			}
		} else {
			an_my_company.stop();
			iv_my_company.setVisibility(View.GONE);
			ll_my_enterprise_info.setVisibility(View.GONE);
		}
	}

	private void initView(View rootView) {
		ll_view_pager = (LinearLayout) rootView.findViewById(R.id.ll_view_pager);
		hg_attention_enterprise = (MyHorizontalGridView) rootView.findViewById(R.id.hg_attention_enterprise);
		// "More" opens AttentionEnterpriseListFragment inside EnterPriseCommonActivity with the
		// title "列表页". An item tap casts its object to EnterpriseInfo, so this grid's setData must
		// receive EnterpriseInfo items.
		hg_attention_enterprise.onClickCallBack(new OnMoreClickListener() {

			@Override
			public void onMoreClickCallBack() {
				EnterPriseCommonActivity.startActivity(NoLoginHomePageFragment.this.activity,
						AttentionEnterpriseListFragment.class, "列表页", "");
			}

			@Override
			public void onItemClickCallBack(Object obj) {
				EnterpriseInfo entInfo = (EnterpriseInfo) obj;
				// 打开SRP
				Intent intent = new Intent(NoLoginHomePageFragment.this.activity, SRPActivity.class);
				// The SRP page receives the enterprise's ei_name as the keyword and its srpid as
				// "srpId".
				intent.putExtra("keyword", entInfo.ei_name);
				intent.putExtra("srpId", entInfo.srpid);
				IntentHelper.startActivityWithAnim(NoLoginHomePageFragment.this.activity, intent);
			}
		});
		hg_enter_enterprise = (MyHorizontalGridView) rootView.findViewById(R.id.hg_enter_enterprise);
		hg_enter_enterprise.onClickCallBack(new OnMoreClickListener() {

			@Override
			public void onMoreClickCallBack() {
				EnterPriseCommonActivity.startActivity(NoLoginHomePageFragment.this.activity,
						NewEnterpriseListFragment.class, "列表页", "");
			}

			@Override
			public void onItemClickCallBack(Object obj) {
				EnterpriseInfo entInfo = (EnterpriseInfo) obj;
				// 打开SRP
				Intent intent = new Intent(NoLoginHomePageFragment.this.activity, SRPActivity.class);
				intent.putExtra("keyword", entInfo.ei_name);
				intent.putExtra("srpId", entInfo.srpid);
				IntentHelper.startActivityWithAnim(NoLoginHomePageFragment.this.activity, intent);
			}
		});
		hg_recomm_company = (MyHorizontalGridView) rootView.findViewById(R.id.hg_recomm_company);
		hg_recomm_company.onClickCallBack(new OnMoreClickListener() {

			@Override
			public void onMoreClickCallBack() {
				EnterPriseCommonActivity.startActivity(NoLoginHomePageFragment.this.activity,
						CompanyListFragment.class, "列表页", "");
			}

			@Override
			public void onItemClickCallBack(Object obj) {
				EnterpriseInfo entInfo = (EnterpriseInfo) obj;
				// 打开SRP
				Intent intent = new Intent(NoLoginHomePageFragment.this.activity, SRPActivity.class);
				// Unlike the two enterprise grids, this keyword is "@" followed by com_name, the
				// same "@" form that subscribeListSuccess keeps as enterprise subscriptions.
				intent.putExtra("keyword", "@" + entInfo.com_name);
				intent.putExtra("srpId", entInfo.srpid);
				IntentHelper.startActivityWithAnim(NoLoginHomePageFragment.this.activity, intent);
			}
		});
		hg_attention_store = (MyHorizontalGridView) rootView.findViewById(R.id.hg_attention_store);
		// The store and product grids open web pages through IntentUtil.gotoWeb rather than SRP;
		// their items must be EnterpriseProducts.Data.
		hg_attention_store.onClickCallBack(new OnMoreClickListener() {
			@Override
			public void onMoreClickCallBack() {
				IntentUtil.gotoWeb(NoLoginHomePageFragment.this.activity,
						"http://mall.vendor.example/ptmall/yuemall/m/shop/shops", "interactWeb");
			}

			@Override
			public void onItemClickCallBack(Object obj) {
				EnterpriseProducts.Data data = (EnterpriseProducts.Data) obj;
				IntentUtil.gotoWeb(NoLoginHomePageFragment.this.activity,
						"http://mall.vendor.example/ptmall/yuemall/m/shop/" + data.id, "interactWeb");
			}
		});
		hg_category_products = (MyHorizontalGridView) rootView.findViewById(R.id.hg_category_products);
		hg_category_products.onClickCallBack(new OnMoreClickListener() {
			@Override
			public void onMoreClickCallBack() {
				IntentUtil.gotoWeb(NoLoginHomePageFragment.this.activity,
						"http://mall.vendor.example/ptmall/yuemall/m/search/search", "interactWeb");
			}

			@Override
			public void onItemClickCallBack(Object obj) {
				EnterpriseProducts.Data data = (EnterpriseProducts.Data) obj;
				IntentUtil.gotoWeb(NoLoginHomePageFragment.this.activity,
						"http://mall.vendor.example/ptmall/yuemall/m/search/search?islink=1&shelfId=" + data.id,
						"interactWeb");
			}
		});
		ll_my_enterprise_info = (LinearLayout) rootView.findViewById(R.id.ll_my_enterprise_info);
		iv_no_login_enterprise_icon = (ImageView) rootView.findViewById(R.id.iv_no_login_enterprise_icon);
		tv_no_login_enterprise_company_name = (TextView) rootView
				.findViewById(R.id.tv_no_login_enterprise_company_name);
		tv_no_login_enterprise_company_position = (TextView) rootView
				.findViewById(R.id.tv_no_login_enterprise_company_position);
		tv_no_login_enterprise_name = (TextView) rootView.findViewById(R.id.tv_no_login_enterprise_name);

		ll_trade_attention_enterprise = (LinearLayout) rootView.findViewById(R.id.ll_trade_attention_enterprise);
		ll_attention_store = (LinearLayout) rootView.findViewById(R.id.ll_attention_store);
		ll_category_products = (LinearLayout) rootView.findViewById(R.id.ll_category_products);
		rl_enterprise_products = (RelativeLayout) rootView.findViewById(R.id.rl_enterprise_products);
		view_line = rootView.findViewById(R.id.view_line);
		ll_enter_enterprise = (LinearLayout) rootView.findViewById(R.id.ll_enter_enterprise);
		ll_recomm_company = (LinearLayout) rootView.findViewById(R.id.ll_recomm_company);
		ll_enterprise_mycompany = (LinearLayout) rootView.findViewById(R.id.ll_enterprise_mycompany);
		ll_attention_enterprise_more = (LinearLayout) rootView.findViewById(R.id.ll_attention_enterprise_more);
		ll_enter_enterprise_more = (LinearLayout) rootView.findViewById(R.id.ll_enter_enterprise_more);
		ll_recomm_company_more = (LinearLayout) rootView.findViewById(R.id.ll_recomm_company_more);
		// A single listener dispatches on view id; the "more" rows, the my-company row and the
		// retry texts all register with it.
		ll_enterprise_mycompany.setOnClickListener(listener);
		ll_attention_enterprise_more.setOnClickListener(listener);
		ll_enter_enterprise_more.setOnClickListener(listener);
		ll_recomm_company_more.setOnClickListener(listener);
		ll_my_company = (LinearLayout) rootView.findViewById(R.id.ll_my_company);
		ll_my_company.setOnClickListener(listener);
		iv_my_company = (ImageView) rootView.findViewById(R.id.iv_my_company);
		iv_attention_enterprise = (ImageView) rootView.findViewById(R.id.iv_attention_enterprise);
		iv_enter_enterprise = (ImageView) rootView.findViewById(R.id.iv_enter_enterprise);
		iv_recomm_company = (ImageView) rootView.findViewById(R.id.iv_recomm_company);
		iv_attention_store = (ImageView) rootView.findViewById(R.id.iv_attention_store);
		iv_category_products = (ImageView) rootView.findViewById(R.id.iv_category_products);
		// All six placeholders share one animation-list resource; initData casts their drawables,
		// so these calls must come before initData.
		iv_my_company.setImageResource(R.drawable.enterprise_animation_list);
		iv_attention_enterprise.setImageResource(R.drawable.enterprise_animation_list);
		iv_enter_enterprise.setImageResource(R.drawable.enterprise_animation_list);
		iv_recomm_company.setImageResource(R.drawable.enterprise_animation_list);
		iv_attention_store.setImageResource(R.drawable.enterprise_animation_list);
		iv_category_products.setImageResource(R.drawable.enterprise_animation_list);
		tv_my_company = (TextView) rootView.findViewById(R.id.tv_my_company);
		tv_attention_enterprise = (TextView) rootView.findViewById(R.id.tv_attention_enterprise);
		tv_enter_enterprise = (TextView) rootView.findViewById(R.id.tv_enter_enterprise);
		tv_recomm_company = (TextView) rootView.findViewById(R.id.tv_recomm_company);
		tv_attention_store = (TextView) rootView.findViewById(R.id.tv_attention_store);
		tv_category_products = (TextView) rootView.findViewById(R.id.tv_category_products);
		tv_my_company.setOnClickListener(listener);
		tv_attention_enterprise.setOnClickListener(listener);
		tv_enter_enterprise.setOnClickListener(listener);
		tv_recomm_company.setOnClickListener(listener);
		tv_attention_store.setOnClickListener(listener);
		tv_category_products.setOnClickListener(listener);
	}

	private OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.ll_enterprise_mycompany:
			case R.id.ll_my_company:
				((NewHomeActivity) NoLoginHomePageFragment.this.getActivity()).naviBarHelper.showCurrentFragment(TradeHomeHelper.NAV_HOME);
				break;
			case R.id.ll_attention_enterprise_more:// 关注企业
				EnterPriseCommonActivity.startActivity(NoLoginHomePageFragment.this.activity,
						AttentionEnterpriseListFragment.class, "列表页", "");
				break;
			case R.id.tv_attention_enterprise:
				// This retry runs only for user type "1"; for other users the tap does nothing.
				if ("1".equals(SYUserManager.getInstance().getUserType())) {
					getSubscribeList(SYUserManager.getInstance().getToken());
				}
				break;
			case R.id.ll_enter_enterprise_more:// 入驻企业
				EnterPriseCommonActivity.startActivity(NoLoginHomePageFragment.this.activity,
						NewEnterpriseListFragment.class, "列表页", "");
				break;
			case R.id.tv_enter_enterprise:
				// The retry text is hidden first, so the loading image that getEnterpriseData
				// shows takes its place.
				tv_enter_enterprise.setVisibility(View.GONE);
				getEnterpriseData();
				break;
			case R.id.ll_recomm_company_more:// 推荐企业
				EnterPriseCommonActivity.startActivity(NoLoginHomePageFragment.this.activity,
						CompanyListFragment.class, "列表页", "");
				break;
			case R.id.tv_recomm_company:
				tv_recomm_company.setVisibility(View.GONE);
				getRecommCompany();
				break;
			case R.id.tv_attention_store: // 关注的店铺
				// Both product retry texts are hidden, because one request feeds both product
				// sections.
				tv_attention_store.setVisibility(View.GONE);
				tv_category_products.setVisibility(View.GONE);
				getEnterpriseProducts();
				break;
			case R.id.tv_category_products:// 分类热销产品
				tv_attention_store.setVisibility(View.GONE);
				tv_category_products.setVisibility(View.GONE);
				getEnterpriseProducts();
				break;
			default:
				break;
			}
		}
	};

	private void initCarouselView(LayoutInflater inflater) {
		// Defaults to true when the preference has never been written.
		carouselIsShow = sysp.getBoolean("carouselisshow", true);
		View view = rootView.findViewById(R.id.load1);
		// LoadingHelp wraps the load1 view, with this fragment as its click listener.
		mLloadingHelp = new LoadingHelp(view, this);
		mCarouselView = inflater.inflate(R.layout.trade_carousel, null, false);
		mCarouselHelper = new QyzcCarouselHelper(activity, mCarouselView, aQuery, inflater, 1);
		pview = mCarouselHelper.getPview();
		// The helper's page view goes into ll_view_pager, and carouResult and loadNoticeData then
		// fill it. Rotation itself starts only from startHomePageCarousel.
		ll_view_pager.addView(pview);
		mCarouselHelper.carouResult();
		mCarouselHelper.loadNoticeData();
	}

	// 企业数据
	private void getEnterpriseData() {
		// Loads cache first. If the preference under the URL key holds a body, it is rendered at
		// once and the loader is hidden. The request still runs, and getEnterpriseDataSuccess
		// re-renders only when the new body differs, so the same body causes no re-parse and a
		// changed body is stored and drawn.
		try {
			an_enter_enterprise.start();
			iv_enter_enterprise.setVisibility(View.VISIBLE);
			String url = TradeUrlConfig.ENTERPRISE + "0/10";
			mEnterpriseKey = url;
			mEnterpriseJson = shared.getString(mEnterpriseKey, "");
			if (!"".equals(mEnterpriseJson)) {
				an_enter_enterprise.stop();
				iv_enter_enterprise.setVisibility(View.GONE);
				tv_enter_enterprise.setVisibility(View.GONE);
				enterpriseDataJsonBusiness(mEnterpriseJson);
			}
			AQueryHelper.loadOrHistoryData(aQuery, url, this, "getEnterpriseDataSuccess", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Named by the string given to AQueryHelper.loadOrHistoryData, so its name and its (String,
	 * File, AjaxStatus) parameters must match that string.
	 */
	public void getEnterpriseDataSuccess(String url, File cacheFile, AjaxStatus status) {
		an_enter_enterprise.stop();
		iv_enter_enterprise.setVisibility(View.GONE);
		if (status.getCode() == 200) {
			tv_enter_enterprise.setVisibility(View.GONE);
			String json = TradeFileUtils.readDataFromFile(cacheFile);
			// Identical bodies skip both the save and the re-render, keeping the cached list as it
			// is.
			if (!json.equals(mEnterpriseJson)) {
				shared.putString(mEnterpriseKey, json);
				enterpriseDataJsonBusiness(json);
			}
		} else {
			// On failure the retry text appears only when nothing was cached, so a cached list
			// stays on screen.
			if ("".equals(mEnterpriseJson)) {
				tv_enter_enterprise.setVisibility(View.VISIBLE);
			} else {
				tv_enter_enterprise.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * A "code" of "1" means success. The "data" array is parsed and handed to the grid with mode
	 * 1, and the section shows only when the list is non-empty. Any other code hides the section,
	 * and a JSONException leaves the views unchanged.
	 */
	private void enterpriseDataJsonBusiness(String json) {
		try {
			JSONObject jsonObj = new JSONObject(json);
			String code = jsonObj.getString("code");
			if (code.equals("1")) {
				JSONArray jsonArray = jsonObj.getJSONArray("data");
				enterpriseInfoList = enterpriseInfo.getEnterpriseList(jsonArray);
				hg_enter_enterprise.setData(enterpriseInfoList, 1, "");
				if (enterpriseInfoList.size() > 0) {
					ll_enter_enterprise.setVisibility(View.VISIBLE);
					hg_enter_enterprise.setVisibility(View.VISIBLE);
					iv_enter_enterprise.setVisibility(View.GONE);
					tv_enter_enterprise.setVisibility(View.GONE);
				} else {
					ll_enter_enterprise.setVisibility(View.GONE);
				}
				// The "more" row appears only above 8 items: 10 items show it, exactly 8 hide it.
				if (enterpriseInfoList.size() > 8) {
					ll_enter_enterprise_more.setVisibility(View.VISIBLE);
				} else {
					ll_enter_enterprise_more.setVisibility(View.GONE);
				}
			} else {
				ll_enter_enterprise.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从后台获取请求用户关键字列表（包括企业名）
	 */
	private void getSubscribeList(String token) {
		// Marks that the followed-enterprise chain has started; onResume relies on this.
		isShowProgress = false;
		// The loader shows only before any subscription reply has arrived, so later refreshes
		// update silently.
		if (mSubscribeItemsList == null) {
			an_attention_enterprise.start();
			iv_attention_enterprise.setVisibility(View.VISIBLE);
			tv_attention_enterprise.setVisibility(View.GONE);
		}
		// When offline, the retry text is shown and Http is not called.
		if (NetWorkUtils.isNetworkAvailable()) {
			// The result is handled in subscribeListSuccess.
			http.subscribeList(token, 1);
		} else {
			if (an_attention_enterprise.isRunning()) {
				an_attention_enterprise.stop();
			}
			iv_attention_enterprise.setVisibility(View.GONE);
			tv_attention_enterprise.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取用户关键词列表
	 */
	public void subscribeListSuccess(List<SubscribeItem> mSubscribeItems, AjaxStatus status) {
		// The list is stored even when the status is a failure, so a later getSubscribeList skips
		// the loader.
		this.mSubscribeItemsList = mSubscribeItems;
		if (an_attention_enterprise.isRunning()) {
			an_attention_enterprise.stop();
		}
		iv_attention_enterprise.setVisibility(View.GONE);
		// keywordList is rebuilt from scratch on each reply.
		if (keywordList.size() > 0) {
			keywordList.clear();
		}
		if (status.getCode() == 200) {
			// A 200 status with a null list leaves every view as it was.
			if (mSubscribeItems != null) {
				for (SubscribeItem subscribeItem : mSubscribeItems) {
					// Only keywords containing "@" are kept as enterprise subscriptions.
					if (subscribeItem.keyword().indexOf("@") != -1) {
						keywordList.add(subscribeItem);
					}
				}
				String newname = "";
				// 判断是否有企业名字
				for (int i = 0; i < keywordList.size(); i++) {
					if ("".equals(newname))
						newname = keywordList.get(i).keyword();
					else
						newname += "|||" + keywordList.get(i).keyword();
				}
				if (!"".equals(newname)) {
					getEnterpriseByName(newname);
				} else {
					ll_trade_attention_enterprise.setVisibility(View.GONE);
				}
			}
		} else {
			tv_attention_enterprise.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 通过公司名称获取企业信息
	 */
	private void getEnterpriseByName(String name) {
		// The loader shows only until a lookup reply has been stored in mEnterpriseByNameJson.
		try {
			if (mEnterpriseByNameJson == null) {
				an_attention_enterprise.start();
				iv_attention_enterprise.setVisibility(View.VISIBLE);
				tv_attention_enterprise.setVisibility(View.GONE);
			}
			// Fixed query parameters are followed by the joined name string as enterpriseName, and
			// the whole URL then passes through Utils.encryptWebUrl before the request.
			String url = TradeUrlConfig.ENTERPRISEBYNAME + "?isEncryption=1&sign=vendor.example&source=CA"
					+ "&enterpriseName=" + name;
			url = Utils.encryptWebUrl(url);
			AQueryHelper.loadOrHistoryData(aQuery, url, this, "getEnterpriseByNameSuccess", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 我的关注页面的公司列表
	 */
	public void getEnterpriseByNameSuccess(String url, File cacheFile, AjaxStatus status) {
		// Named by the string given to AQueryHelper. Any failure path clears
		// haveEnterpriseProducts, which onResume reads.
		if (an_attention_enterprise.isRunning()) {
			an_attention_enterprise.stop();
		}
		iv_attention_enterprise.setVisibility(View.GONE);
		if (status.getCode() == 200) {
			String json = TradeFileUtils.readDataFromFile(cacheFile);
			// The body is kept before parsing, so even a body that fails to parse stops later
			// failures from showing the retry text.
			mEnterpriseByNameJson = json;
			try {
				JSONObject jsonObj = new JSONObject(json);
				String code = jsonObj.getString("code");
				if ("1".equals(code)) {
					JSONArray jsonArray = jsonObj.getJSONArray("data");
					if (attentionEnterpriseList.size() > 0) {
						attentionEnterpriseList.clear();
					}
					// The list is replaced by a new one from getEnterpriseList.
					attentionEnterpriseList = enterpriseInfo.getEnterpriseList(jsonArray);
					// Same threshold as the other grids: the "more" row appears only above 8
					// enterprises.
					if (attentionEnterpriseList.size() > 8) {
						ll_attention_enterprise_more.setVisibility(View.VISIBLE);
					} else {
						ll_attention_enterprise_more.setVisibility(View.GONE);
					}
					hg_attention_enterprise.setData(attentionEnterpriseList, 1, "");
					if (attentionEnterpriseList.size() > 0) {
						ll_trade_attention_enterprise.setVisibility(View.VISIBLE);
						hg_attention_enterprise.setVisibility(View.VISIBLE);
						iv_attention_enterprise.setVisibility(View.GONE);
						haveEnterpriseProducts = true;
					} else {
						ll_trade_attention_enterprise.setVisibility(View.GONE);
						haveEnterpriseProducts = false;
					}
				} else {
					ll_trade_attention_enterprise.setVisibility(View.GONE);
					haveEnterpriseProducts = false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				haveEnterpriseProducts = false;
			}
		} else {
			if (mEnterpriseByNameJson == null) {
				tv_attention_enterprise.setVisibility(View.VISIBLE);
				iv_attention_enterprise.setVisibility(View.GONE);
			}
			haveEnterpriseProducts = false;
		}
	}

	/**
	 * 推荐企业列表
	 */
	private void getRecommCompany() {
		// Unlike getEnterpriseData, nothing is rendered from a cache first, and the section
		// changes only in the callback. The request body is a UTF-8 form with pagenum=1, passed
		// under AQuery's "%entity" key.
		try {
			an_recomm_company.start();
			iv_recomm_company.setVisibility(View.VISIBLE);
			tv_recomm_company.setVisibility(View.GONE);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// 从第1页开始获取
			nameValuePairs.add(new BasicNameValuePair("pagenum", "1"));
			HttpEntity entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("%entity", entity);
			AQueryHelper.loadOrHistoryData(aQuery, TradeUrlConfig.RECOMMCOMPANY, params, this,
					"getRecommCompanySuccess", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This endpoint signals success with "state" equal to "200" and nests "total" and "lists"
	 * under "data", unlike the "code" "1" replies. The total goes to the grid along with mode 5.
	 */
	public void getRecommCompanySuccess(String url, File cacheFile, AjaxStatus status) {
		an_recomm_company.stop();
		iv_recomm_company.setVisibility(View.GONE);
		if (status.getCode() == 200) {
			String json = TradeFileUtils.readDataFromFile(cacheFile);
			mRecommCompanyJson = json;
			try {
				JSONObject jsonObj = new JSONObject(json);
				String state = jsonObj.getString("state");
				if (state.equals("200")) {
					JSONObject jsonObject = jsonObj.getJSONObject("data");
					String total = jsonObject.getString("total");
					JSONArray jsonArray = jsonObject.getJSONArray("lists");
					recommCompanyList = enterpriseInfo.getEnterpriseList(jsonArray);
					hg_recomm_company.setData(recommCompanyList, 5, total);
					if (recommCompanyList.size() > 0) {
						ll_recomm_company.setVisibility(View.VISIBLE);
						hg_recomm_company.setVisibility(View.VISIBLE);
						iv_recomm_company.setVisibility(View.GONE);
						tv_recomm_company.setVisibility(View.GONE);
					} else {
						ll_recomm_company.setVisibility(View.GONE);
					}
					// The "more" row appears only when more than 8 companies came back.
					if (recommCompanyList.size() > 8) {
						ll_recomm_company_more.setVisibility(View.VISIBLE);
					} else {
						ll_recomm_company_more.setVisibility(View.GONE);
					}
				} else {
					ll_recomm_company.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// The retry text appears only when no recommended list has been received before.
			if (mRecommCompanyJson == null) {
				tv_recomm_company.setVisibility(View.VISIBLE);
				iv_recomm_company.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 获取企业热销产品列表
	 */
	private void getEnterpriseProducts() {
		// One request feeds both the store and category sections, so both loaders start together.
		// The form body carries a fixed mall id and an empty callback parameter.
		try {
			an_attention_store.start();
			an_category_products.start();
			iv_attention_store.setVisibility(View.VISIBLE);
			iv_category_products.setVisibility(View.VISIBLE);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("mallid", "yuemall"));
			nameValuePairs.add(new BasicNameValuePair("callback", ""));
			HttpEntity entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("%entity", entity);
			AQueryHelper.loadOrHistoryData(aQuery, TradeUrlConfig.MALL_LOAD_DATA, params, this,
					"getEnterpriseProductsSuccess", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理热销产品数据
	 */
	public void getEnterpriseProductsSuccess(String url, File cacheFile, AjaxStatus status) {
		an_attention_store.stop();
		an_category_products.stop();
		iv_attention_store.setVisibility(View.GONE);
		iv_category_products.setVisibility(View.GONE);
		if (status.getCode() == 200) {
			String json = TradeFileUtils.readDataFromFile(cacheFile);
			// The unstripped body is kept, and only its null test matters, in the failure branch.
			mEnterpriseProductsJson = json;
			// The response text is stored as received, and then the callback name with its '(' and
			// the closing ')' around the object are removed so that JSONObject can parse it.
			json = json.replaceAll("^[^{]*\\(", "");
			json = json.replaceAll("\\)[^}]*$", "");
			try {
				// For example, cb({"window":[]}) becomes {"window":[]}) after the first pattern
				// and {"window":[]} after the second. A body that starts with "{" and ends with
				// "}" matches neither pattern and is left unchanged.
				JSONObject jsonObj = new JSONObject(json);
				JSONArray jsonArr = jsonObj.getJSONArray("window");
				enterpriseProductsList = enterpriseProductsInfo.parseActiveInfoList(jsonArr);
				// 首先对集合中的数进行拆解。 再进行判断
				attentionStoreData.clear();
				categoryProducts.clear();
				for (int i = 0; i < enterpriseProductsList.size(); i++) {
					EnterpriseProducts products = enterpriseProductsList.get(i);
					// A window of type "3" feeds the store grid and type "2" feeds the category
					// grid; other types are skipped. Several windows of the same type are merged.
					if ("3".equals(products.window_type)) {
						attentionStoreData.addAll(products.windowContent.dataList);
					}
					if ("2".equals(products.window_type)) {
						categoryProducts.addAll(products.windowContent.dataList);
					}
				}
				// Grid modes 2 and 3 select the store and product layouts for the
				// EnterpriseProducts.Data items.
				hg_attention_store.setData(attentionStoreData, 2, "");
				hg_category_products.setData(categoryProducts, 3, "");

				// Each section is judged on its own. The shared container rl_enterprise_products
				// and view_line are shown when either section has items.
				if (attentionStoreData.size() == 0) {
					attention = true;
					ll_attention_store.setVisibility(View.GONE);
				} else {
					ll_attention_store.setVisibility(View.VISIBLE);
					rl_enterprise_products.setVisibility(View.VISIBLE);
					view_line.setVisibility(View.VISIBLE);
					hg_attention_store.setVisibility(View.VISIBLE);
					iv_attention_store.setVisibility(View.GONE);
				}
				if (categoryProducts.size() == 0) {
					category = true;
					ll_category_products.setVisibility(View.GONE);
				} else {
					ll_category_products.setVisibility(View.VISIBLE);
					rl_enterprise_products.setVisibility(View.VISIBLE);
					view_line.setVisibility(View.VISIBLE);
					hg_category_products.setVisibility(View.VISIBLE);
					iv_category_products.setVisibility(View.GONE);
				}
				// 如果两个都是 为空
				if (attention && category) {
					ll_attention_store.setVisibility(View.GONE);
					ll_category_products.setVisibility(View.GONE);
					rl_enterprise_products.setVisibility(View.GONE);
					view_line.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// Retry texts appear only before any product body has been received.
			if (mEnterpriseProductsJson == null) {
				tv_attention_store.setVisibility(View.VISIBLE);
				tv_category_products.setVisibility(View.VISIBLE);
				iv_attention_store.setVisibility(View.GONE);
				iv_category_products.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onLoadFromError(LoadingHelp loadingHelp) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// For user type "1", the followed section is shown while no subscription request has
		// started yet, so its loader can appear. After that it stays visible only if the last
		// lookup found enterprises, until the refresh below replaces it. Every resume also reloads
		// the entered and recommended lists.
		if ("1".equals(SYUserManager.getInstance().getUserType())) {
			if (isShowProgress) {
				ll_trade_attention_enterprise.setVisibility(View.VISIBLE);
			} else {
				if (!isShowProgress && haveEnterpriseProducts) {
					ll_trade_attention_enterprise.setVisibility(View.VISIBLE);
				} else {
					ll_trade_attention_enterprise.setVisibility(View.GONE);
				}
			}
			getSubscribeList(SYUserManager.getInstance().getToken());
		} else {
			// 未登录
			ll_trade_attention_enterprise.setVisibility(View.GONE);
		}
		getEnterpriseData();
		getRecommCompany();
	}

	/**
	 * 开启热点轮播
	 */
	public void startHomePageCarousel() {
		if (mCarouselHelper != null) {
			mCarouselHelper.startCarousel();
		}
	}
}
