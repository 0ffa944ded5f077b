/*
 * Home screen that holds two title bars, a content area, the bottom tab bar and a left sliding
 * menu. TradeHomeHelper owns the tabs. This activity forwards each tab click to it, then picks the
 * title bar from MainApplication.index_bottom as it stands after the click. Local broadcasts
 * toggle the menu and react to login or logout; both receivers are registered in initSlidingMenu
 * and removed in onDestroy. Share picks, Sina authorisation results and the short share link are
 * all passed on to naviBarHelper.
 */
package com.veldania.souyue.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.module.HomePageItem;
import com.veldania.souyue.pop.LeadDialog;
import com.veldania.souyue.pop.SplashAnimDialog;
import com.veldania.souyue.trade.adapter.ShareAdapter_SuperA;
import com.veldania.souyue.trade.business.HomeBusiness;
import com.veldania.souyue.trade.common.HomeFragmentFactory;
import com.veldania.souyue.trade.model.UserEnterpriseInfo;
import com.veldania.souyue.trade.oa.Logic;
import com.veldania.souyue.trade.util.TradeHomeHelper;
import com.veldania.souyue.ui.SlidingMenuView;
import com.veldania.souyue.ui.lib.SlidingMenu;

/**
 * 首页：标题栏、内容区和底部五个tab
 */
public class NewHomeActivity extends FragmentActivity {
	/**
	 * 右侧按钮：分享企业主页
	 */
	private static final int RIGHT_BTN_SHARE = 4;
	/**
	 * 应用宝典
	 */
	public static final String ACTION_APPBIBLE = "com.veldania.souyue.action.APPBIBLE";

	public View home_content;
	public TradeHomeHelper naviBarHelper;
	/**
	 * 1：有推送，企业主页需要刷新
	 */
	public int mHasPushInfo;
	/**
	 * trade_titleView and titleView are the two title bars; onTabClick has HomeBusiness choose
	 * between them.
	 */
	private View trade_titleView, titleView, leftMenuBtn, rightBtn, rightSearch;
	/**
	 * Both titles get the same text in onTitleChanged, so whichever bar is showing has the current
	 * title.
	 */
	private TextView tradeTitle, title;
	private SlidingMenuView slidingMenuView;
	private SlidingMenu menu;
	/**
	 * Created together with the activity so that the menu item listener in initSlidingMenu can use
	 * it.
	 */
	private HomeFragmentFactory homeFragmentFactory = new HomeFragmentFactory();
	/**
	 * 本地广播 "togglemenu"（LocalBroadCastUtil.sendToggleMenu）开关左侧菜单
	 */
	private BroadcastReceiver toggleReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// menu is assigned in initSlidingMenu before this receiver is registered, so it is
			// already set whenever a broadcast arrives.
			menu.toggle();
		}
	};

	/**
	 * 登录（"carloginsuccess"）和退出（"carloginout"）：菜单、首页 tab 和登录前首页随之切换，退出后回到未登录的首页
	 */
	private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The enterprise info is read again on each login or logout broadcast. Null means no
			// enterprise: the menu drops its enterprise rows and tab "3" is selected again, just
			// as on start-up.
			UserEnterpriseInfo info = Logic.getInstance().userCompanyExist();
			naviBarHelper.initBottomGuidForEnterprise(info);
			naviBarHelper.nologinFragment.setUserInfo(info);
			slidingMenuView.updataUserName();
			if (info == null) {
				slidingMenuView.removeEnterpriseData();
				onTabClick(findViewById(R.id.bottom_bar).findViewWithTag("3"));
			} else {
				slidingMenuView.addEnterpriseData();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_home);
		home_content = findViewById(R.id.home_content);
		trade_titleView = findViewById(R.id.trade_title_bar);
		titleView = findViewById(R.id.title_bar);
		leftMenuBtn = findViewById(R.id.left_menu_btn);
		rightBtn = findViewById(R.id.right_btn);
		rightSearch = findViewById(R.id.right_search);
		tradeTitle = (TextView) findViewById(R.id.trade_title);
		title = (TextView) findViewById(R.id.title);
		// The splash dialog and the index image load start before the tabs are built.
		new SplashAnimDialog(this, null).showDialog();
		HomeBusiness.getInstance().startLoadIndexImgs(this);

		naviBarHelper = TradeHomeHelper.getInstance(this);
		// 新的首页和第一次启动一样，还没有选中的 tab（进程中上一个首页的 tab 不算）
		MainApplication.index_bottom = 0;
		// Only when an enterprise exists are the bottom tabs set up for it and a short share URL
		// requested. shortURLSuccess is where a short link is handed to naviBarHelper.
		UserEnterpriseInfo info = Logic.getInstance().userCompanyExist();
		if (info != null) {
			naviBarHelper.initBottomGuidForEnterprise(info);
			new Http(this).shortURL(TradeHomeHelper.comparyHomeShareUrl(info.url, info.srpid));
		}
		// Tab "3" is the starting tab. This runs after index_bottom is reset and the enterprise
		// tabs are set, so the click starts from a clean state.
		onTabClick(findViewById(R.id.bottom_bar).findViewWithTag("3"));
		// The menu is built last. It creates menu and slidingMenuView, which the broadcast
		// receivers registered there depend on.
		initSlidingMenu();
	}

	/**
	 * 左侧菜单：标题栏左按钮和 "togglemenu" 广播开关它；点击的菜单标题也交给 HomeFragmentFactory，首页据此切换标题
	 */
	private void initSlidingMenu() {
		slidingMenuView = new SlidingMenuView(this);
		menu = slidingMenuView.getDefaultSlidingMenu();
		leftMenuBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menu.toggle();
			}
		});
		LocalBroadcastManager.getInstance(this).registerReceiver(toggleReceiver, new IntentFilter("togglemenu"));
		IntentFilter loginFilter = new IntentFilter("carloginsuccess");
		loginFilter.addAction("carloginout");
		LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver, loginFilter);
		homeFragmentFactory.setLeftMenuChangeListener(new HomeFragmentFactory.LeftMenuChangeListener() {
			@Override
			public void onLeftMenuClick(String leftMenumTitle) {
				setTitle(leftMenumTitle);
			}
		});
		((ListView) menu.findViewById(R.id.list_slidingmenu)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The title goes to HomeFragmentFactory first; its listener above calls setTitle,
				// which reaches onTitleChanged and both title views. Then slidingMenuView handles
				// the click itself.
				homeFragmentFactory.onLeftMenuClick(((HomePageItem) parent.getItemAtPosition(position)).title());
				slidingMenuView.onItemClick(parent, view, position, id);
			}
		});
	}

	/**
	 * 从其他页面（如登录）回来：刷新菜单的用户信息、未读数和"企业之窗"
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// The menu's user name, unread counts and enterprise rows are refreshed here because a
		// login or logout may have happened on another screen.
		slidingMenuView.updataUserName();
		slidingMenuView.loadBubleData();
		if (Logic.getInstance().userCompanyExist() != null) {
			slidingMenuView.addEnterpriseData();
		} else {
			slidingMenuView.removeEnterpriseData();
		}
	}

	@Override
	protected void onDestroy() {
		// Both receivers are unregistered before super.onDestroy, so no broadcast reaches this
		// activity after it is gone.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(toggleReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
		slidingMenuView.unregister();
		super.onDestroy();
	}

	/**
	 * 菜单"首页"：收起菜单，直接（不翻转）显示登录后首页
	 */
	public void changeTradeFragmentNoDelay() {
		// Closes the menu first, then shows the home tab's fragment directly through the helper.
		menu.showContent();
		naviBarHelper.showCurrentFragment(TradeHomeHelper.NAV_HOME);
	}

	/**
	 * 底部 tab 的点击，tag 为 "1".."5"
	 */
	public void onTabClick(View view) {
		naviBarHelper.tabClickListener(view);
		// Passes true for every tab except NAV_HOME. It reads index_bottom only after the helper
		// has handled the click.
		HomeBusiness.getInstance().showTitleBar(MainApplication.index_bottom != TradeHomeHelper.NAV_HOME, trade_titleView, titleView);
	}

	@Override
	protected void onTitleChanged(CharSequence text, int color) {
		super.onTitleChanged(text, color);
		tradeTitle.setText(text);
		title.setText(text);
	}

	public void showLeftMenu(boolean show) {
		// INVISIBLE keeps the button's space in the bar, whereas showRightSearch uses GONE.
		leftMenuBtn.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 右侧按钮，RIGHT_BTN_SHARE 时为分享企业主页，其余不显示
	 */
	public void showRightBtn(int type) {
		// Only type 4 (RIGHT_BTN_SHARE) shows the button; every other value hides it but keeps its
		// space.
		rightBtn.setVisibility(type == RIGHT_BTN_SHARE ? View.VISIBLE : View.INVISIBLE);
	}

	public void showRightSearch(boolean show) {
		rightSearch.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * 企业主页分享用的短链接
	 */
	public void shortURLSuccess(String shortUrl) {
		naviBarHelper.setShortUrl(shortUrl);
	}

	/**
	 * 分享企业主页
	 */
	public void onShareClick(View view) {
		// Puts a grid of share targets in a dialog. Picking one closes the dialog first, then
		// hands the chosen item and naviBarHelper.info to homePageShareHelper.
		final ShareAdapter_SuperA adapter = new ShareAdapter_SuperA(this, "66");
		GridView grid = (GridView) getLayoutInflater().inflate(R.layout.share_grid, null);
		grid.setAdapter(adapter);
		final Dialog dialog = new AlertDialog.Builder(this).setView(grid).create();
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				naviBarHelper.homePageShareHelper(NewHomeActivity.this, adapter.getItem(position), naviBarHelper.info, new AQuery(NewHomeActivity.this));
			}
		});
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result is forwarded to the helper's Sina authorisation after the default
		// handling.
		naviBarHelper.authorizeSINA(requestCode, resultCode, data);
	}

	/**
	 * 登录前首页的引导
	 */
	public void showNologinIndex(int index) {
		// Each call shows a new guide dialog.
		new LeadDialog(this, R.drawable.lead_pop_image1).show();
	}

	/**
	 * 打卡考勤状态，TradeSharedPreferences 的 key；CardUser.cardUserWithJson 存入
	 */
	public static String CARD_USER_STATUS = "card_user_status";
}
