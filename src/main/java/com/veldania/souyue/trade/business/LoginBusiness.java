/*
 * Login helpers behind a lazily created shared instance: showing third-party login buttons from
 * stored flags, starting HyzgBindService to submit a bound account, opening the registration page
 * and routing the user after login. loginRedirect is the main path; it picks the next screen from
 * the showPager string and, unless that string is "is_home", then closes the login activity.
 */
package com.veldania.souyue.trade.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.activity.Mine_ItemActivity;
import com.veldania.souyue.activity.SRPActivity;
import com.veldania.souyue.module.SubscribeKeywordBack;
import com.veldania.souyue.module.User;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.trade.activity.TradeMineActivity;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.service.HyzgBindService;
import com.veldania.souyue.trade.util.IntentHelper;
import com.veldania.souyue.trade.util.LocalBroadCastUtil;
import com.veldania.souyue.utils.ActivityUtils;
import com.veldania.souyue.utils.IntentUtil;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.StringUtils;
import com.veldania.souyue.utils.VeldaNiaActivityMgr;

import java.util.List;

/**
 * 登录相关业务逻辑层
 */
public class LoginBusiness {
	private static LoginBusiness sInstance = null;

	/**
	 * Read by setThirdLoginVisible for the per-provider flags.
	 */
	private SYSharedPreferences mSYSharedPreferences;

	public LoginBusiness() {
		mSYSharedPreferences = SYSharedPreferences.getInstance();
	}

	public static LoginBusiness getInstance() {
		if (sInstance == null) {
			synchronized (LoginBusiness.class) {
				if (sInstance == null) {
					sInstance = new LoginBusiness();
				}
			}
		}
		return sInstance;
	}

	/**
	 * 设置第三方登陆方式是否可见
	 * 
	 */
	public void setThirdLoginVisible(Activity context, ImageView sinaWeiboLogin,
			ImageView tengQQLogin, ImageView hangyeLogin,
			ImageView weixinLogin) {
		
		// The activity's layout must contain txt_user_thirdlogin, since the header is looked up
		// there and then used.
		TextView mtxtUserLogin = (TextView) context
				.findViewById(R.id.txt_user_thirdlogin);
		
		// Each flag defaults to false, so a provider with no stored value stays hidden.
		boolean mWeiboLoginIsShow = mSYSharedPreferences.getBoolean("weibologin", false);
		boolean mqqLoginIsShow = mSYSharedPreferences.getBoolean("qqlogin", false);
		boolean mHyzgLoginIsShow = mSYSharedPreferences.getBoolean("hylogin", false);
		
		if (mWeiboLoginIsShow) {
			sinaWeiboLogin.setVisibility(View.VISIBLE);
		} else {
			sinaWeiboLogin.setVisibility(View.GONE);
		}

		if (mqqLoginIsShow) {
			tengQQLogin.setVisibility(View.VISIBLE);
		} else {
			tengQQLogin.setVisibility(View.GONE);
		}

		if (mHyzgLoginIsShow) {
			hangyeLogin.setVisibility(View.VISIBLE);
		} else {
			hangyeLogin.setVisibility(View.GONE);
		}
		
		// The header text is shown when at least one of the three providers is visible; for
		// example weibo on and both others off still shows it.
		if(mWeiboLoginIsShow||mqqLoginIsShow||mHyzgLoginIsShow){
			mtxtUserLogin.setVisibility(View.VISIBLE);
		}else {
			mtxtUserLogin.setVisibility(View.GONE);
		}

	}
	
	/**
	 * 订阅
	 */
	public void subscribeSrp(Http http) {
	}

	public void srpSubscribe30Success(List<SubscribeKeywordBack> list,
			AjaxStatus status) {
		Log.e("tag", "srpSubscribe30Success");
	}

	
	/**
	 * Hands the token and syuid to HyzgBindService with way set to "login"; startService returns
	 * at once and the submission itself runs in that service.
	 */
	public void joinHyzgBackGround(final Context context,final String token,final String syuid) {
		//绑定第三方帐号时提交信息
		Intent hyzgBindIntent = new Intent(context,
				HyzgBindService.class);
		hyzgBindIntent.putExtra("way", "login");
		hyzgBindIntent.putExtra("token",token);
		hyzgBindIntent.putExtra("syuid", syuid);
		context.startService(hyzgBindIntent);
	}
	
	/**
	 * 打开注册网页
	 */
	public void registerRedirect(Context context, boolean fromGame) {
		IntentUtil.gotoWeb(context, "https://security.company.example/GeneralRegister/index", "interactWeb");
	}
	
	/**
	 * 用户登录成功后跳转
	 */
	public void loginRedirect(Activity context, String showPager,
			boolean onlyLogin, long circleSetInterestId,
			String shopAction , Http http , String keyword , String srpId ,String weburl ){
		
		// An empty showPager means no target page: a full login goes home and opens
		// TradeMineActivity, while onlyLogin broadcasts "subscribeState" and sets RESULT_OK;
		// circleSetInterestId of -2 also notifies the news home.
		if (StringUtils.isEmpty(showPager)) {
			if(!onlyLogin){
				//从行业中国首页进入"我的"
				VeldaNiaActivityMgr.getInstance().goHome();
				Intent intent = new Intent();
				intent.setClass(context, TradeMineActivity.class);
				context.startActivity(intent);	
			}else{
				Intent mIntent = new Intent("subscribeState");
				context.sendBroadcast(mIntent);
				context.setResult(Activity.RESULT_OK);
				
				if(circleSetInterestId==-2){
					LocalBroadCastUtil.sendLoginToNewsHome(context);
				}
			}
		} else {

			if (showPager.equals("selfCreate")) {
				IntentUtil.gotoSelfCreate(context);
			} else if (showPager.equals("zsbshop")) {
				IntentUtil.gotoZSBMall(context);
			} else if (showPager.equals("im")) {
				IntentUtil.gotoIM(context);
			} else if (showPager.equals("supdem")) {
				// The title is read from the intent that started this login activity.
				String title=context.getIntent().getStringExtra("title");
				IntentUtil.gotoSupdem(context, title);
			}else if(showPager.equals("card")){
				IntentUtil.gotoCardHomeActivity(context,keyword);
			}else if(showPager.equals("oaappro")){
				IntentHelper.startApprovalActivity(context, keyword);
			}else if(showPager.equals("contacts")){
				IntentHelper.startContactActivity(context, keyword);
			}else if (showPager.equals("task")) {
				IntentHelper.startSignActivity(context, keyword);
			} else if (showPager.equals(SRPActivity.SRP_ACTIVITY)) {
				// Broadcasts the subscribe action and returns RESULT_OK to the starting activity
				// before finishing.
				Intent mIntent = new Intent();
				mIntent.setAction("com.veldania.souyue.subScribe");
				context.sendBroadcast(mIntent);
				context.setResult(Activity.RESULT_OK);
				context.finish();
			} else if (showPager.equals("shop") && StringUtils.isNotEmpty(shopAction)) {
				// act->商城 返回执行跳转页面
				boolean isShopInstall = ActivityUtils.isIntentAvailable(context, shopAction);

				// When no activity answers shopAction, the shop download URL is opened through
				// gotoWeb instead; a "shop" value with an empty shopAction matches no branch at
				// all.
				if (isShopInstall) {
					IntentUtil.gotoShop(context, shopAction);
				} else {
					IntentUtil.gotoWeb(context,TradeUrlConfig.SHOP_DOWNLOAD_URL,"");
				}
			} else if (showPager.equals("read")){
					// act->企业阅读
					IntentUtil.startReadActivityWithAnim(context);
			}
			else if (showPager.equals("wallet")){
				//act->企业钱包
				IntentUtil.startPurseActivityWithAnim(context);
			}else if (showPager.equals("safetycenter")){
				//act->安全中心
				IntentUtil.gotoWeb(context, "https://security.company.example/SecurityCenter/index", "interactWeb");
			}else if (showPager.equals("myorder")){
				//act->预约微件
				User user = SYUserManager.getInstance().getUser();
				// uid stays 0 when no user is signed in, so the URL then carries uid=0.
				long uid = 0;
				if(user!=null){
					uid=user.userId();
				}
				IntentUtil.gotoWeb(context, "http://booking-widget.apps.example/mobile/myActivities?uid=" + uid, "interactWeb");
			}else if (showPager.equals("myrecruit")){
				//act->微招聘
				User user = SYUserManager.getInstance().getUser();
				long uid = 0;
				if(user!=null){
					uid=user.userId();
				}
				IntentUtil.gotoWeb(context, "http://recruit-widget.apps.example/mobile/getMyList?uid=" + uid, "interactWeb");
            } else if (showPager.equals("pcenter")) {
				// act->个人中心
				Intent intent = new Intent(context ,Mine_ItemActivity.class);
				context.startActivity(intent);
				context.overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}else if (showPager.equals("pcenter2")) {
				// act->个人中心
				 Intent intent = new Intent(context ,TradeMineActivity.class);
				IntentHelper.startActivityWithAnim(context, intent);
			}else if (showPager.equals("pcenter3")) {
				// 不做跳转
			}
			else if(showPager.equals("web")){
				// weburl is only used by this "web" case and is passed on as given.
				IntentUtil.gotoWeb(context, weburl, "interactWeb");
			}else if("is_home".equals(showPager)){
				IntentUtil.backToHome(context);
			}
		}
		
		// Every value other than "is_home", including unmatched ones and "pcenter3", ends here:
		// the news home gets a login-success notice, subscribeSrp runs and this activity finishes
		// with the left slide animation; "is_home" skips this block.
		if(!"is_home".equals(showPager)){
			LocalBroadCastUtil.sendLoginSuccessToNewsHome(context);
			subscribeSrp(http);
			context.finish();
			context.overridePendingTransition(R.anim.left_in, R.anim.left_out);
		}
	}
		
	/**
	 * Returns to home first and then starts the bind service with the given token and syuid.
	 */
	public void msgLoginSuccess(Activity context,String showPager, String shopAction, boolean onlyLogin, String token, String syuid){
		IntentUtil.backToHome(context);
		joinHyzgBackGround(context,token,syuid );
	}
}
