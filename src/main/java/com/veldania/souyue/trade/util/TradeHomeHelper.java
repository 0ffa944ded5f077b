/*
 * Drives the bottom-tab navigation of NewHomeActivity: it holds one instance of each tab fragment
 * and swaps them inside R.id.home_content through showCurrentFragment, which hides the last
 * fragment and adds or shows the next. tabClickListener maps a tab tag to a NAV_ constant, updates
 * the activity's title and buttons, and then switches. The home tab alternates between the
 * logged-in page and the no-login page through showHome and a two-stage flip animation, but only
 * once initBottomGuidForEnterprise has supplied enterprise info. The helper also builds share
 * content for the enterprise page and dispatches it to the chosen channel.
 */
package com.veldania.souyue.trade.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.activity.NewHomeActivity;
import com.veldania.souyue.circle.model.Posts;
import com.veldania.souyue.content.ShareContent;
import com.veldania.souyue.countUtils.UpEventAgent;
import com.veldania.souyue.fragment.MsgTabFragment;
import com.veldania.souyue.fragment.SouYueNewsFragment;
import com.veldania.souyue.im.ac.IMShareActivity;
import com.veldania.souyue.im.module.ImShareNews;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.share.ShareByEmailOrOther;
import com.veldania.souyue.share.ShareByTencentQQ;
import com.veldania.souyue.share.ShareByTencentQQZone;
import com.veldania.souyue.share.ShareByWeibo;
import com.veldania.souyue.share.ShareByWeixin;
import com.veldania.souyue.trade.fragment.NoLoginHomePageFragment;
import com.veldania.souyue.trade.fragment.TradeSociallyFragment;
import com.veldania.souyue.trade.fragment.TradeWebFragment;
import com.veldania.souyue.trade.model.UserEnterpriseInfo;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.ui.SouYueToast;
import com.veldania.souyue.utils.LocalBroadCastHelper;
import com.veldania.souyue.utils.StringUtils;
import com.veldania.souyue.utils.Utils;

public class TradeHomeHelper {

	/**
	 * Replaced by every getInstance call.
	 */
	private static TradeHomeHelper instance;
	/**
	 * Null means no enterprise, which makes every home switch land on the no-login page.
	 */
	public UserEnterpriseInfo info;
	private TradeWebFragment tradeWebFragment;
	private MsgTabFragment msgTabFragment;
	private SouYueNewsFragment souYueNewsFragment;
	private TradeSociallyFragment tradeSociallyFragment;
	public NoLoginHomePageFragment nologinFragment;
	public TradeWebFragment homeFragment;
	
	/**
	 * Remembers which home page was chosen last, so returning from another tab restores it.
	 */
	public boolean isHome = true;
	/**
	 * Alternates between 90 and -90, so successive flips turn in opposite directions.
	 */
	private int rotationAngle = 90;
	private String shortUrl;
	private String company;
	private NewHomeActivity context;
	
	/**
	 * 新闻
	 */
	public static final int NAV_YAOWEN = 4;
	/**
	 * 消息
	 */
	public static final int NAV_MSG = 3;
	/**
	 * 登录前首页
	 */
	public static final int NAV_NOLOGIN = 2;
	/**
	 * 个人商城
	 */
	public static final int NAV_MALL = 1;
	/**
	 * 社交主页
	 */
	public static final int NAV_SOCIAL = 0;
	/**
	 * 登录后首页
	 */
	public static final int NAV_HOME = 5;
	
	/**
	 * Set by the Weibo share path and used later by authorizeSINA.
	 */
	private SsoHandler mSsoHandler;

	/**
	 * Creates every fragment up front; homeFragment has no URL until initBottomGuidForEnterprise
	 * sets one.
	 */
	private TradeHomeHelper(NewHomeActivity context){
		this.context = context;
		tradeWebFragment = TradeWebFragment.getIntance(TradeUrlConfig.YUEMALL_INDEX);
		msgTabFragment = new MsgTabFragment();
		souYueNewsFragment = new SouYueNewsFragment(true);
		tradeSociallyFragment = new TradeSociallyFragment();
		nologinFragment = new NoLoginHomePageFragment();
		homeFragment = new TradeWebFragment();
		context.showRightBtn(0);
	}
	
	/**
	 * Each call builds a new helper with fresh fragments rather than reusing the stored one.
	 */
	public static TradeHomeHelper getInstance(NewHomeActivity context){
		instance = new TradeHomeHelper(context);
		return instance;
	}
	
	/**
	 * Fragment currently shown; null until the first switch.
	 */
	Fragment laseFragment;


	
	/**
	 * Leaves context and every fragment null, so only the share methods, which use neither, work
	 * on such an instance.
	 */
	public TradeHomeHelper() {
	}
	
	/**
	 * 底部导航的点击切换
	 */
	public void tabClickListener(View view) {
		// The tag must be a numeric string. Tags are offset from the NAV_ constants, for example
		// tag 1 gives NAV_SOCIAL (0). A non-numeric tag throws NumberFormatException, and numbers
		// outside 1–5 do nothing.
		String tag = (String) view.getTag();
		switch (Integer.valueOf(tag)) {
		case 1:// 社交
			if (tradeSociallyFragment != null) {
				tradeSociallyFragment.startSociallyCarousel();
				tradeSociallyFragment.getMyInterest();
			}
			
			MainApplication.index_bottom = NAV_SOCIAL;
			context.setTitle("社交");
			context.showLeftMenu(false);
			context.showRightBtn(1);
			this.showCurrentFragment(TradeHomeHelper.NAV_SOCIAL);
			break;
		case 2:// 商城
			MainApplication.index_bottom = NAV_MALL;
			context.setTitle("商城");
			context.showLeftMenu(false);
			context.showRightBtn(0);
			context.showRightSearch(false);
			this.showCurrentFragment(TradeHomeHelper.NAV_MALL);
			break;
		// With enterprise info, tapping home while a home page is visible flips to the other one;
		// arriving from another tab restores the page recorded in isHome.
		case 3:// 首页
			context.showRightBtn(0);
			if (info != null) {
				// The short name is preferred, with the full company name as fallback.
				company = info.shortname != null ? info.shortname : info.company;
			} else {
				company = "";
			}
			context.setTitle(company);
			context.showLeftMenu(true);
			if (info != null) {
				if (nologinFragment.isVisible()) {
					// 当前是登录前首页，切换到登录后首页
					isHome = true;
					showHome(TradeHomeHelper.NAV_HOME, false);
				} else if(homeFragment.isVisible()){
					// 当前是登录后首页，切换到登录前首页
					isHome = false;
					showHome(TradeHomeHelper.NAV_NOLOGIN, false);
				}else{
					//上次分类
					if (isHome) {
						showHome(TradeHomeHelper.NAV_HOME, false);
					} else {
						showHome(TradeHomeHelper.NAV_NOLOGIN, false);
					}
				}
			} else {
				// 没有企业信息时显示登录前首页
				this.showCurrentFragment(TradeHomeHelper.NAV_NOLOGIN);
				context.showRightBtn(0);
			}
			// Set only after showHome runs, so showHome still sees the previous tab. Coming from
			// another tab therefore switches without animation, while tapping home again animates
			// the flip.
			MainApplication.index_bottom = NAV_HOME;
			break;
		case 4:// 消息
			MainApplication.index_bottom = NAV_MSG;
			context.setTitle("消息");
			context.showLeftMenu(false);
			context.showRightBtn(2);
			this.showCurrentFragment(TradeHomeHelper.NAV_MSG);
			break;
		case 5:// 要闻
			MainApplication.index_bottom = NAV_YAOWEN;
			this.context.setTitle("要闻");
			context.showLeftMenu(false);
			context.showRightBtn(3);
			this.showCurrentFragment(TradeHomeHelper.NAV_YAOWEN);
			break;
		}
	
	}
	

	
	/**
	 * 刷新tab主页
	 * 
	 * @param info
	 */
	public void initBottomGuidForEnterprise(UserEnterpriseInfo info) {
		// A null info sends the home tab back to the no-login page at the next switch;
		// homeFragment keeps whatever URL it already had.
		this.info = info;
		if(info != null){
			homeFragment.setUrl(info.url);
		}
		LocalBroadCastHelper.sendYaoWenChange(context);
	}
	
	/**
	 * 登录后首页
	 * 
	 * @param FRAMGENTID
	 * @param isSliding
	 *            是否手动滑动屏幕
	 */
	public void showHome(final int FRAMGENTID, boolean isSliding) {
		// Sliding only turns the logged-in page into the no-login page, and FRAMGENTID is ignored
		// here.
		if (isSliding) {
			if (!nologinFragment.isVisible()) {
				// 当前是登录后首页
				if (homeFragment.isVisible()) {
					isHome = false;
					showHome(TradeHomeHelper.NAV_NOLOGIN, false);
				}
			}
		} else {
			// The flip animation runs only when home is already the current tab and enterprise
			// info exists; otherwise the fragment switches directly.
			if (MainApplication.index_bottom == NAV_HOME && info != null) {
				if (rotationAngle == 90) {
					applyRotation(0, rotationAngle, FRAMGENTID);
				} else {
					applyRotation(0, rotationAngle, FRAMGENTID);
				}
				// Starting at 90, the angle goes 90, -90, 90 on successive flips.
				rotationAngle = -rotationAngle;
				// The no-login index hint is shown on the first flip only, because the flag is
				// persisted as false right after.
				if (TradeSharedPreferences.getInstance().getBoolean("show_nologin_index", true)) {
					context.showNologinIndex(1);
					TradeSharedPreferences.getInstance().putBoolean("show_nologin_index", false);
				}
			} else {
				showCurrentFragment(FRAMGENTID);
			}
			// The right button follows isHome, not FRAMGENTID: 4 for the logged-in page and 0 for
			// the no-login page.
			if(isHome){
				context.showRightBtn(4);
			}else{
				context.showRightBtn(0);
			}
		}

	}
	
	/**
	 * The first stage rotates from start to end over 100 ms, accelerating about the container
	 * centre at depth 200. When it ends, the fragment is swapped and a second stage rotates from
	 * -end back to 0 while decelerating. With end 90 that is 0→90, swap, then -90→0. Both stages
	 * require the home tab to still be current, so leaving the tab mid-flip skips the swap.
	 */
	private void applyRotation(float start, final float end, final int framgentId) {
		// Find the center of the container
		if (MainApplication.index_bottom == NAV_HOME) {
			final float centerX = context.home_content.getWidth() / 2.0f;
			final float centerY = context.home_content.getHeight() / 2.0f;

			// Create a new 3D rotation with the supplied parameter
			// The animation listener is used to trigger the next animation
			final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX, centerY, 200.0f, true);
			rotation.setDuration(100);
			rotation.setInterpolator(new AccelerateInterpolator());
			rotation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					if (MainApplication.index_bottom == NAV_HOME) {
						showCurrentFragment(framgentId);

						Rotate3dAnimation rotatiomAnimation = new Rotate3dAnimation(-end, 0, centerX, centerY, 200.0f, false);
						rotatiomAnimation.setDuration(100);
						rotatiomAnimation.setInterpolator(new DecelerateInterpolator());
						context.home_content.startAnimation(rotatiomAnimation);
					}
				}

			});
			context.home_content.startAnimation(rotation);
		}
	}
	
	/**
	 * 展示当前的Fragment
	 * 
	 * @param index
	 */
	public void showCurrentFragment(final int index) {
		try {
			Fragment newFragment = getCurrentFragment(index);
			// Reselecting the shown fragment does nothing. NAV_HOME with no info resolves to
			// nologinFragment and is treated the same way.
			if (laseFragment == null || !laseFragment.equals(newFragment)) {
				FragmentTransaction ftrade = context.getSupportFragmentManager().beginTransaction();
				if (laseFragment == null) {
					// The first transaction also attaches tradeSociallyFragment, hidden, whichever
					// tab is shown first; it is not added a second time when it is that tab.
					ftrade.add(R.id.home_content, tradeSociallyFragment).hide(tradeSociallyFragment);
				} else {
					ftrade.hide(laseFragment);
				}
				// The isAdded check prevents adding a fragment twice across switches.
				// tradeSociallyFragment is excluded because it is added in the first transaction,
				// before that transaction commits and isAdded turns true.
				if (!newFragment.isAdded() && newFragment != tradeSociallyFragment) {
					ftrade.add(R.id.home_content, newFragment);
				}
				ftrade.show(newFragment);
				// The right button and the carousel start only when an actual switch happens.
				if (index == TradeHomeHelper.NAV_NOLOGIN && nologinFragment != null) {
					context.showRightBtn(0);
					nologinFragment.startHomePageCarousel();
				} else if (index == TradeHomeHelper.NAV_HOME && homeFragment != null) {
					context.showRightBtn(4);
				}
				laseFragment = newFragment;
				// Allowing state loss lets the switch commit even after the activity has saved its
				// state.
				ftrade.commitAllowingStateLoss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unknown ids return null, which makes showCurrentFragment throw inside its try, so the
	 * exception is only printed.
	 */
	private Fragment getCurrentFragment(int fragmentId) {
		Fragment fragment = null;
		switch (fragmentId) {
		case NAV_SOCIAL:
			fragment = tradeSociallyFragment;
			break;
		case NAV_MALL:
			fragment = tradeWebFragment;
			break;
		case NAV_NOLOGIN:
			fragment = nologinFragment;
			break;
		case NAV_MSG:
			fragment = msgTabFragment;
			break;
		case NAV_YAOWEN:
			fragment = souYueNewsFragment;
			break;
		case NAV_HOME:
			if (info == null) {
				fragment = nologinFragment;
			} else {
				fragment = homeFragment;
			}
			break;
		default:
			break;
		}
		return fragment;
	}
	
	/**
	 * 企业主页分享
	 * 
	 * @param position
	 * @param mAquery
	 */
	public void homePageShareHelper(Activity activity, int position, UserEnterpriseInfo info,final AQuery mAquery) {
		// The SD card is checked before the network; either failure shows a toast and returns
		// before any content is built.
		if (!Utils.isSDCardExist()) {
			Toast.makeText(MainApplication.getInstance(), activity.getString(R.string.sdcard_exist), Toast.LENGTH_SHORT).show();
			return;
		}
		if (!Http.isNetworkAvailable()) {
			SouYueToast.makeText(activity, activity.getString(R.string.nonetworkerror), Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Content is built for every position; positions not listed below build it and then do
		// nothing more.
		ShareContent content = getShareContent(info,mAquery);

		switch (position) {
		case 1:// 新浪微博
			content.setContent(info.company);
			mSsoHandler = ShareByWeibo.getInstance().share(activity, content);
			break;
		case 2:// 微信好友
			UpEventAgent.onSrpShare(activity, content.getKeyword(), content.getSrpId(), "wx");
			ShareByWeixin.getInstance().share(content, false);
			break;
		case 3:// 微信朋友圈
			content.setContent(info.company);
			String wxFriendUrl = content.getUrl();
			// Inserts the encoded keyword and srpId right after the query marker, so
			// "…urlContent.groovy?a=1" becomes "…urlContent.groovy?keyword=K&srpId=S&a=1".
			if (wxFriendUrl != null && wxFriendUrl.contains("urlContent.groovy?")) {
				wxFriendUrl = wxFriendUrl.replace("urlContent.groovy?", "urlContent.groovy?keyword=" + StringUtils.enCodeRUL(content.getKeyword())
				+ "&srpId=" + content.getSrpId() + "&");
			}
			content.setUrl(wxFriendUrl);
			UpEventAgent.onSrpShare(activity, content.getKeyword(), content.getSrpId(), "friend");
			ShareByWeixin.getInstance().share(content, true);
			break;
		case 4:// 邮箱
			ShareByEmailOrOther.shareByEmail(activity, content);
			break;
		case 9:// 转发微圈
			content.setContent(info.company);
			// The same content travels twice to IMShareActivity, as a serialized ImShareNews under
			// "newscontent" and as a Posts extra, tagged fromWhere 102.
			ImShareNews imsharenews = new ImShareNews(content.getKeyword(), content.getSrpId(),
					content.getContent(), null, content.getPicUrl());
			Posts mPost = new Posts();
			mPost.setTitle(content.getTitle());
			mPost.setContent(content.getContent());
			mPost.setImage_url(content.getPicUrl());
			mPost.setKeyword(content.getKeyword());
			mPost.setUrl(content.getUrl());
			Intent intent = new Intent(activity, IMShareActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("newscontent", imsharenews);
			intent.putExtra("Posts", mPost);
			intent.putExtras(bundle);
			intent.putExtra("fromWhere", 102);
			activity.startActivity(intent);
			break;
		case 11:
			ShareByTencentQQ.getInstance().share(activity, content);
			break;
		case 12:
			ShareByTencentQQZone.getInstance().share(activity, content);
			break;
		}

	}
	
	/**
	 * 获取分享对象
	 * 
	 * @param info
	 * @return
	 */
	public ShareContent getShareContent(UserEnterpriseInfo info,final AQuery mAquery) {
		// info must be non-null. The logo comes from AQuery's memory cache, or else is decoded
		// from ImageLoader's disc cache under the UpaiYun-mapped key. Any exception leaves the
		// share without an image.
		Bitmap imageBitmap = null;
		try {
			if (!TextUtils.isEmpty(info.logo)) {
				imageBitmap = mAquery.getCachedImage(info.logo);
				if (imageBitmap == null) {
					ImageLoader imageLoader = ImageLoader.getInstance();
					Bitmap bitmap = BitmapFactory.decodeFile(imageLoader.getDiscCache().get(StringUtils.UpaiYun(info.logo)).getAbsolutePath());
					imageBitmap = bitmap != null ? bitmap : null;
				}
			}
		} catch (Exception e) {
			imageBitmap = null;
		}
		String targetUrl;
		// A non-empty short URL wins; otherwise the link is derived from info.url.
		if (shortUrl != null && !"".equals(shortUrl)) {
			targetUrl = shortUrl;
		} else {
			targetUrl = comparyHomeShareUrl(info.url,info.srpid);
		}
		
		ShareContent content = new ShareContent(info.company, targetUrl, imageBitmap, info.company, info.logo);
		
		content.setKeyword(info.keyword);
		content.setSrpId(info.srpid);
		content.setUrl(targetUrl);
		return content;
	}


	
	/**
	 * 新浪回调调用
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void authorizeSINA(int requestCode, int resultCode, Intent data) {
		// Forwards the activity result to the handler from the last Weibo share; it does nothing
		// if no Weibo share has run.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		
	}
	
	/**
	 * 生成分享URL
	 * 
	 * @param url
	 * @return
	 */
	public static String comparyHomeShareUrl(String url, String srpid) {
		// Takes the text between "k=" and "m=" minus its last character, and likewise between "m="
		// and "t=". For "x?k=abc&m=def&t=1" this gives kw "abc" and md5 "def". If "k=" or "m=" is
		// absent, the split index throws.
		String kw = url.split("k=")[1].split("m=")[0].substring(0, url.split("k=")[1].split("m=")[0].length() - 1);
		String md5 = url.split("m=")[1].split("t=")[0].substring(0, url.split("m=")[1].split("t=")[0].length() - 1);
		
		String resultUrl = TradeUrlConfig.QYZC_HOMEPAGE_SHARE_URL + "?keyword=" + kw + "&srpId=" + srpid + "&typeid=69"
				+ "&md5=" + md5 + "&appname=" + TradeUrlConfig.IGID;
		return resultUrl;
	}


	/**
	 * Null or "" makes getShareContent fall back to the derived link.
	 */
	public void setShortUrl(String _shortUrl) {
		this.shortUrl = _shortUrl;
	}

}
