/*
 * Builds the left sliding menu for the host Activity and routes taps on its entries. The
 * constructor registers a connectivity receiver, then getDefaultSlidingMenu configures the menu
 * and fills it through onCreateView: initUI, then initData and getSlidingMenu, then
 * updataUserName, then loadBubleData. Entries come either from a fixed enterprise list built
 * locally or from HTTP responses handled in getSlidingMenuSuccess. The shared lists field is what
 * the adapter shows, and it is changed by that handler, by a background loader that posts back to
 * the UI thread, and by the enterprise add and remove methods. Taps go through switchContent,
 * which maps an entry's category to a screen or web page, many of them gated on login. The context
 * must be an Activity, and unregister must be called to release the receiver.
 */
package com.veldania.souyue.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tuita.sdk.im.db.module.Config;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.DontObfuscateInterface;
import com.veldania.souyue.activity.Mine_ItemActivity;
import com.veldania.souyue.activity.NewHomeActivity;
import com.veldania.souyue.activity.PlazaHomeActivity;
import com.veldania.souyue.activity.SRPActivity;
import com.veldania.souyue.activity.ScaningActivity;
import com.veldania.souyue.activity.SettingActivity;
import com.veldania.souyue.activity.WebSrcViewActivity;
import com.veldania.souyue.adapter.Trade_Enterprise_SlidingMenuAdapter;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.enterprise.api.SouyueAPIManager;
import com.veldania.souyue.im.services.ImserviceHelp;
import com.veldania.souyue.module.HomePageItem;
import com.veldania.souyue.module.JiFen;
import com.veldania.souyue.module.MyPoints;
import com.veldania.souyue.module.User;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.HttpJsonResponse;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.net.UrlConfig;
import com.veldania.souyue.platform.ConfigApi;
import com.veldania.souyue.trade.activity.CommonNaviActivity;
import com.veldania.souyue.trade.activity.ContactDetailActivity;
import com.veldania.souyue.trade.activity.InquiryActivity;
import com.veldania.souyue.trade.activity.OneTouchCallActivity;
import com.veldania.souyue.trade.activity.ShareNewsDetailActivity;
import com.veldania.souyue.trade.activity.SupplyDetailActivity;
import com.veldania.souyue.trade.activity.TradeBranchActivity;
import com.veldania.souyue.trade.activity.TradeContacuUsActivity;
import com.veldania.souyue.trade.activity.TradeMapNaviActivity;
import com.veldania.souyue.trade.activity.TradeMineActivity;
import com.veldania.souyue.trade.model.JiFenJson;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.oa.contacts.ContactsHomeActivity;
import com.veldania.souyue.trade.util.CheckIsOpen;
import com.veldania.souyue.trade.util.ClickUtils;
import com.veldania.souyue.trade.util.IntentHelper;
import com.veldania.souyue.trade.util.TradeCommonUtil;
import com.veldania.souyue.trade.util.TradeSharedPreferences;
import com.veldania.souyue.trade.util.TradeStringUtil;
import com.veldania.souyue.ui.lib.SlidingMenu;
import com.veldania.souyue.uikit.LoginAlert;
import com.veldania.souyue.utils.ActivityUtils;
import com.veldania.souyue.utils.FastDoubleCliceUtils;
import com.veldania.souyue.utils.IntentUtil;
import com.veldania.souyue.utils.LocalBroadCastHelper;
import com.veldania.souyue.utils.MyImageLoader;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Handles list taps, header button clicks and HTTP errors for the menu. getSlidingMenuSuccess and
 * integralSuccess have no caller in this class.
 */
public class SlidingMenuView implements AdapterView.OnItemClickListener, View.OnClickListener, IHttpListener, DontObfuscateInterface {
	
	public static final String NETERROR = "neterror";
	
	/**
	 * Tag values for menu entries. Several of them are passed to IntentUtil.gotoLogin or
	 * LoginAlert when an entry needs a login before it can open.
	 */
	public static final String PCENTER = "pcenter";
	public static final String PCENTER2 = "pcenter2";
	public static final String PCENTER3 = "pcenter3";
	public static final String OA_CONTACTS = "contacts"; // 通讯录
	public static final String OA_ASSIGNMENT = "task";

	public static final String SAFETYCENTER = "safetycenter";
	public static final String MYRECRUIT = "myrecruit";
	public static final String MYORDER = "myorder";
	public static final String TRADE_CARD = "card";
	public static final String WALLET = "wallet";
	public static final String READ = "read";
	public static final String IM = "im";
	public static final String WEB = "web";
	public static final String SHOP_TAG = "shop";
	public static final String TRADE_OAAPPRO = "oaappro";
	public static final String SUPDEM_TAG = "supdem";
	public static final String SELFCREATE_TAG = "selfCreate";
	public static final String ZSBSHOP = "zsbshop";
	
	/**
	 * Static, so the 800 ms double-click window in isFastDoubleClick is shared by every instance.
	 */
	private static long lastClickTime;
	private View menuView;
	private View view;
	private LinearLayout left_loading_layout;
	private TextView left_loading_tip_txt;
	private Context cx;
	private ListView list_slidingmenu;
	private Trade_Enterprise_SlidingMenuAdapter adapter;
	/**
	 * Model behind the adapter. getSlidingMenuSuccess replaces it with a new list, so SetList must
	 * be called again before the adapter shows the new object.
	 */
	private ArrayList<HomePageItem> lists = new ArrayList<HomePageItem>();
	private SlidingMenu menu;

	private ImageView userhead;
	private TextView username;
	private TextView userlevel;
	private TextView tv_userzsb;

	private TextView bt_home_qr_scan;
	private TextView bt_home_setting_subscribe;
	private TextView bt_home_setting_chat;
	private User user;
	private Http http;
	private RelativeLayout userlogin;
	private int retry;
	private boolean clickFlag;
	private TextView silding_contactcount_text;
	protected SYSharedPreferences sysp = SYSharedPreferences.getInstance();
	/**
	 * Private preferences that hold the "bubblenum" fallback count read by loadBubleData.
	 */
	private SharedPreferences bubbleSp;
	/**
	 * Becomes true the first time leftDataSet meets a "branch" entry and is never reset in this
	 * class.
	 */
	private boolean isExistBranch = false;
	/**
	 * Per-user enterprise string read in initData. When it is non-empty in enterprise-home mode,
	 * the enterprise entry is inserted.
	 */
	private String enterpriseInfo;
	private LinearLayout ll_userlevel;
	private ImageView iv_userzsb;
	
	public static boolean isShowDiscount = false;

	/**
	 * Registers netReceiver immediately, so every instance needs a matching unregister(). Later
	 * code casts this context to Activity and NewHomeActivity.
	 */
	public SlidingMenuView(Context context) {
		cx = context;
		bubbleSp = cx.getSharedPreferences("BUBBLESP", Context.MODE_PRIVATE);
		
		IntentFilter intentFilter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		cx.registerReceiver(netReceiver, intentFilter);
	}

	/**
	 * Builds a new SlidingMenu on each call and keeps it in menu, which the enterprise case of
	 * switchContent uses to close the drawer. The content is built last, through onCreateView,
	 * after the menu is attached.
	 */
	public SlidingMenu getDefaultSlidingMenu() {
		menu = new SlidingMenu(cx);
		menu.setMode(0);
		menu.setTouchModeAbove(2);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setShadowWidth(20);
		menu.setFadeEnabled(true);
		menu.setBehindScrollScale(0.0f);
		menu.setShadowDrawable(R.drawable.trade_enterprise_touying);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity((Activity) cx, 1);
		menu.setMenu(onCreateView());
		return menu;
	}

	/**
	 * http must exist before getLoginLayout. initData can issue slidingmenu requests through it,
	 * and updataUserName calls http.integral. loadBubleData comes last because it writes to
	 * silding_contactcount_text, which initUI looks up.
	 */
	public View onCreateView() {
		http = new Http(this);
		menuView = View.inflate(cx, R.layout.slidmenu, null);
		ViewGroup topLayout = (ViewGroup) menuView.findViewById(R.id.all);
		topLayout.addView(getLoginLayout());
		loadBubleData();
		return menuView;
	}

	/**
	 * Both layouts must contain every id looked up below, because each result is dereferenced at
	 * once.
	 */
	private void initUI() {

		if (TradeUrlConfig.isHomeEnterprise()) {
			view = View.inflate(cx, R.layout.trade_enterprise_slidingmenu, null);
		} else {
			view = View.inflate(cx, R.layout.slidingmenu, null);
		}
		left_loading_layout = (LinearLayout) view
				.findViewById(R.id.left_loading_layout);
		left_loading_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 网络不可用或已在重新加载时不再请求
				if (!checkNet()) {
					return;
				}
				// clickFlag holds one reload at a time; a failed load clears it in onHttpError.
				if (clickFlag) {
					return;
				}
				clickFlag = true;
				initData();

			}
		});
		userhead = (ImageView) view.findViewById(R.id.userhead);
		username = (TextView) view.findViewById(R.id.username);
		userlevel = (TextView) view.findViewById(R.id.userlevel);
		ll_userlevel = (LinearLayout) view.findViewById(R.id.ll_userlevel);
		iv_userzsb = (ImageView) view.findViewById(R.id.iv_userzsb);
		tv_userzsb = (TextView) view.findViewById(R.id.tv_userzsb);
		userlogin = (RelativeLayout) view.findViewById(R.id.userlogin);
		userlogin.setOnClickListener(this);
		silding_contactcount_text = (TextView) view.findViewById(R.id.silding_bottom_contactcount_text);
		list_slidingmenu = (ListView) view.findViewById(R.id.list_slidingmenu);
		bt_home_qr_scan = (TextView) view.findViewById(R.id.bt_home_qr_scan);
		bt_home_qr_scan.setOnClickListener(this);
		bt_home_setting_subscribe = (TextView) view
				.findViewById(R.id.bt_home_setting_subscribe);
		bt_home_setting_subscribe.setOnClickListener(this);
		bt_home_setting_chat = (TextView) view
				.findViewById(R.id.bt_home_setting_chat);
		bt_home_setting_chat.setOnClickListener(this);
		// The adapter starts empty. initData at the end of this method fills it once all views
		// exist.
		adapter = new Trade_Enterprise_SlidingMenuAdapter(cx);
		list_slidingmenu.setAdapter(adapter);
		list_slidingmenu.setOnItemClickListener(this);
		left_loading_tip_txt = (TextView) view
				.findViewById(R.id.left_loading_tip_txt);
		
		initData();
	}

	/**
	 * Re-reads the enterprise string on each call, keyed by the current user name, so a reload
	 * from the retry panel sees changes.
	 */
	private void initData() {
		enterpriseInfo = TradeSharedPreferences.getInstance().getString(
				TradeStringUtil.getStringWithUserName("enterprise"), "");
		getSlidingMenu();
	}

	/**
	 * 获取左侧菜单
	 */
	public void getSlidingMenu() {
		// Enterprise home builds the list synchronously with no network call. Other homes issue
		// requests whose answers arrive later through the listener.
		if (TradeUrlConfig.isHomeEnterprise()) {
			addEnterpriseLeftTreeData();
			if(!TextUtils.isEmpty(enterpriseInfo)){
				addEnterpriseData();
			}
			adapter.SetList(lists);
			adapter.notifyDataSetChanged();
		} else {
			http.getSlidingMenu(UrlConfig.slidingmenu, SYUserManager
					.getInstance().getToken());
			// Non-Souyue builds send a second request to the trade slidingmenu URL on top of the
			// common one.
			if (!ConfigApi.isSouyue()) {
				http.getSlidingMenu(TradeUrlConfig.SLIDINGMENU, SYUserManager
						.getInstance().getToken());
			}
		}
	}

	/**
	 * These keep their last value whenever a response head omits the matching key.
	 */
	private boolean isfreeTrial;
	private boolean isloved;
	private int rssSubCount;

	/**
	 * Hides the global loading indicator, merges head flags into the user, and then, in most
	 * cases, rebuilds lists from the body array and hands it to the adapter.
	 */
	public void getSlidingMenuSuccess(HttpJsonResponse response,
			AjaxStatus status) {
		LocalBroadCastHelper.sendGoneLoading(cx);
		// Example: a first response with freeTrial=true followed by one with no freeTrial key
		// leaves isfreeTrial true.
		isfreeTrial = response.getHead().get("freeTrial") == null ? isfreeTrial
				: response.getHead().get("freeTrial")
						.getAsBoolean();
		// 是否关注
		isloved = response.getHead().get("loved") == null ? isloved : response
				.getHead().get("loved").getAsBoolean();
		// A blank User is the fallback so that the freeTrial and loved setters below have an
		// object to write to.
		if (!ConfigApi.isSouyue()) {
			user = SYUserManager.getInstance().getUser();
			if (user == null) {
				user = new User();
			}
		}

		// 更新套推的订阅数字
		if ((ConfigApi.isSouyue() && (response.getHead().get(
				"rssSubCount") == null)) // 搜悦
				|| (!ConfigApi.isSouyue() && (Integer.toString(rssSubCount) == null))) { // 套推

			// Guest path: a Souyue head without rssSubCount must carry guestToken and guestId.
			// These are stored as the current user with userType "0".
			user = new User();
			user.token_$eq(response.getHead().get("guestToken").getAsString());
			user.userId_$eq(response.getHead().get("guestId").getAsLong());
			user.userType_$eq("0");
			SYUserManager.getInstance().setUser(user);
		} else {
			// A missing rssSubCount keeps the previous count.
			rssSubCount = response.getHead().get("rssSubCount") == null ? rssSubCount
					: response.getHead()
					.get("rssSubCount").getAsInt();
		}
		user.freeTrial_$eq(isfreeTrial);
		user.loved_$eq(isloved);
		// 搜悦，或没有流量头数据的套推
		if (ConfigApi.isSouyue() || !response.getHead().has("freeTrial")) {
			// Replaces lists outright. The adapter keeps showing the old list until SetList below.
			lists = new Gson().fromJson(response.getBodyArray(),
					new TypeToken<ArrayList<HomePageItem>>() {
					}.getType());
			
			// Filters out categories before the background loader starts, so the cma entries it
			// appends later are not filtered.
			leftDataSet();
			
			addLeftDataChange();
			// An empty body leaves the adapter and the loading panel untouched. onHttpError and
			// netReceiver then still see an empty list.
			if (lists.size() > 0) {
				netVisiable();
				// The check-in entry is appended only when the server list is non-empty. Its
				// "card" category routes to the card case of switchContent.
				if (TradeUrlConfig.isCardHome()) {
					HomePageItem templist = new HomePageItem();
					templist.category_$eq("card");
					templist.title_$eq("打卡");
					lists.add(templist);
				}
				adapter.SetList(lists);
				adapter.notifyDataSetChanged();
			}

		}

	}
	
	/**
	 * Resets "leftbranchisshow" to false, then sets it true if a branch entry is seen. Outside the
	 * default-template SuperA home it also drops contact, branch, onkeycall and mapnav entries.
	 * Example: [pcenter, branch, contact] becomes [pcenter] and the flag is set true.
	 */
	private void leftDataSet() {
		SYSharedPreferences. getInstance().putBoolean("leftbranchisshow", false);
		if (!(TradeUrlConfig.isDefaultTmp() && TradeUrlConfig.isHomeSuperA())){
			// iterator.remove keeps the removal from throwing ConcurrentModificationException
			// during the loop.
			for (Iterator<HomePageItem> iterator = lists.iterator();iterator.hasNext();) {  
				HomePageItem homePageItem = iterator.next();
				String category = homePageItem.category();
				if ("contact".equals(category)) {
					iterator.remove();
				} else if ("branch".equals(category)) {
					iterator.remove();
				} else if ("onkeycall".equals(category)) {
					iterator.remove();
				} else if ("mapnav".equals(category)) {
					iterator.remove();
				}
				// The category was read before removal, so a branch entry still sets the flag
				// after it has been dropped.
				if ("branch".equals(category) && !isExistBranch) {
					SYSharedPreferences. getInstance().putBoolean("leftbranchisshow", true);
					isExistBranch = true;
				}
			}
		}
		
		// In this mode nothing is removed; only the branch flag is recorded.
		if (TradeUrlConfig.isDefaultTmp() && TradeUrlConfig.isHomeSuperA()) {
			for (Iterator<HomePageItem> iterator = lists.iterator();iterator.hasNext();) {  
				HomePageItem homePageItem = iterator.next();
				String category = homePageItem.category();
				if ("branch".equals(category) && !isExistBranch) {
					SYSharedPreferences. getInstance().putBoolean("leftbranchisshow", true);
					isExistBranch = true;
				}
			}
		}
	}

	/**
	 * initUI must run first, because updataUserName writes to the views it finds.
	 */
	private View getLoginLayout() {

		initUI();
		updataUserName();

		return view;
	}

	/**
	 * For callers that change the list returned by getSlidingMenuData.
	 */
	public void notifyData() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		switchContent(adapter.getItem(position), position);
	}

	/**
	 * CATEGORY.valueOf throws for a category string that matches no constant, and for null. The
	 * outer catch then swallows it, so such entries do nothing.
	 */
	public void switchContent(HomePageItem homePage, int position) {
		try {
			switch (HomePageItem.CATEGORY.valueOf(homePage.category())) {
			case enterprise:
				// Closes the drawer before switching the home screen to the enterprise tab.
				if (menu.isMenuShowing()) {
					menu.toggle();
				}
				// The preference defaults to true, so the no-login index is shown only on the
				// first enterprise tap and then switched off.
				if (TradeSharedPreferences.getInstance().getBoolean(
						"show_nologin_index", true)) {
					((NewHomeActivity) cx).showNologinIndex(1);
					TradeSharedPreferences.getInstance().putBoolean(
							"show_nologin_index", false);
				}
				((NewHomeActivity) cx).naviBarHelper.showHome(
						2, true);
				break;
			case safetycenter:
				// Pattern shared by several cases: open the target when logged in, otherwise go to
				// login with this entry's tag.
				if (SouyueAPIManager.isLogin()) {
					IntentUtil.gotoWeb(cx,
							"https://security.example/SecurityCenter/index",
							"interactWeb");

				} else {
					IntentUtil.gotoLogin(cx, SAFETYCENTER);
				}
				break;

			case myorder:
				if (SouyueAPIManager.isLogin()) {
					// uid falls back to 0 when no user is stored, for example
					// "...myActivities?uid=0".
					IntentUtil
							.gotoWeb(cx,
									"http://reserve.example/mobile/myActivities?uid="
											+ (SYUserManager.getInstance()
													.getUser() == null ? 0
													: SYUserManager
															.getInstance()
															.getUser().userId()),
									"interactWeb");

				} else {
					IntentUtil.gotoLogin(cx, MYORDER);
				}
				break;
			case myrecruit:
				if (SouyueAPIManager.isLogin()) {
					IntentUtil
							.gotoWeb(cx,
									"http://jobs.example/mobile/getMyList?uid="
											+ (SYUserManager.getInstance()
													.getUser() == null ? 0
													: SYUserManager
															.getInstance()
															.getUser().userId()),
									"interactWeb");

				} else {
					IntentUtil.gotoLogin(cx, MYRECRUIT);
				}
				break;
			case wallet:
				if (SouyueAPIManager.isLogin()) {
					IntentUtil.startPurseActivityWithAnim((Activity) cx);
				} else {
					IntentUtil.gotoLogin(cx, WALLET);
				}
				break;
			case read: {
				if (SouyueAPIManager.isLogin()) {
					IntentUtil.startReadActivityWithAnim((Activity) cx);
				} else {
					IntentUtil.gotoLogin(cx, READ);
				}
			}
				break;
			case pcenter: {
				if (SouyueAPIManager.isLogin()) {
					cx.startActivity(new Intent(cx, Mine_ItemActivity.class));
					((Activity) cx).overridePendingTransition(
							R.anim.left_in, R.anim.left_out);
				} else {
					IntentUtil.gotoLogin(cx, PCENTER);
				}
			}
				break;
			case card: {
				// Here "logged in" means userType "1" with a non-empty name, taken from the user
				// field refreshed by updataUserName. A guest of type "0" goes to login with the
				// entry title.
				String userName = null;
				// 只有普通用户才有username
				if (null != user && "1".equals(user.userType())) {
					userName = user.name();
				}
				if (TextUtils.isEmpty(userName)) {
					IntentUtil.gotoLogin(cx, TRADE_CARD, homePage.title());
				} else {
					IntentUtil.gotoCardHomeActivity((Activity) cx,
							TradeUrlConfig.SRP_KW);
					((Activity) cx).overridePendingTransition(R.anim.left_in,
							R.anim.left_out);
				}
			}
				break;

			case srp: {

				Intent i = new Intent(cx, SRPActivity.class);
				i.putExtra("keyword",
						homePage.keyword());
				i.putExtra("srpId", homePage.srpId());
				cx.startActivity(i);
				((Activity) cx).overridePendingTransition(R.anim.left_in,
						R.anim.left_out);
				break;

			}
			case im: {
				IntentUtil.goToIM_trade(cx, user);
			}
				break;
				case  selfCreate:{
					String userName = null;
					// 只有普通用户才有username
					if (null != user && "1".equals(user.userType())) {
						userName = user.name();
					}
					if (TextUtils.isEmpty(userName)) {
						IntentUtil.gotoLogin(((Activity) cx), SELFCREATE_TAG);
					} else {
						IntentUtil.gotoSelfCreate(((Activity) cx));
						((Activity) cx).overridePendingTransition(
								R.anim.left_in, R.anim.left_out);
					}
				};break;
				case discount:{
					// Only an exactly empty streetname opens the square through UIHelper. Any
					// other value goes to gotoEntSquare.
					if("".equals(homePage.streetname())){
						UIHelper.showEntSquare(cx, homePage.title());
					}else{
						IntentUtil.gotoEntSquare(cx, homePage.streetname(),homePage.title());
					}
					
					((Activity) cx).overridePendingTransition(
							R.anim.left_in, R.anim.left_out);
				}break;
				case square:{
					startActivityWithAnim("",PlazaHomeActivity.class);
				}break;
				case app: {
					// Opens the app screen when some activity handles ACTION_APPBIBLE; otherwise
					// it shows the UrlConfig.bible web page.
					boolean isInstall = ActivityUtils.isIntentAvailable(cx,
							NewHomeActivity.ACTION_APPBIBLE);

					if (isInstall) {
						Intent intent = new Intent(
								NewHomeActivity.ACTION_APPBIBLE);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						cx.startActivity(intent);
						((Activity) cx).overridePendingTransition(R.anim.left_in,
								R.anim.left_out);
					} else {						
						IntentUtil.gotoWeb(cx, UrlConfig.bible, "");
					}
				}
				break;
				case cma:{
					// Used by the cma entries built in addLeftDataChange, which carry the target
					// url.
					Intent intent = new Intent(cx, WebSrcViewActivity.class);
					intent.putExtra("sourceUrl", homePage.url());
					cx.startActivity(intent);
					((Activity) cx).overridePendingTransition(R.anim.left_in,
							R.anim.left_out);
				}break;
				case url: {
					IntentUtil.gotoWeb(cx, homePage.url(), "url");
				}
				break;

			case interactWeb: {
				// Outside enterprise home, no login is needed. In enterprise home the same URL
				// handling runs only after login.
				if (!TradeUrlConfig.isHomeEnterprise()) {
					StringBuilder neturl = new StringBuilder();
					neturl.append(homePage.url());
					// Example: when judgeEncryrpt holds, a url containing "?cateid=5" is sent as
					// "...?cateid=5&interactWeb=1". A url without "?cateid=" is sent unchanged.
					if (TradeCommonUtil.judgeEncryrpt(homePage)) {
						if (homePage.url().contains("?cateid=")) {
							neturl.append("&interactWeb=1");
						}
					}
					IntentUtil.gotoWeb(cx, neturl.toString(),
							"interactWeb");
				} else 
					if (SouyueAPIManager.isLogin()) {
					StringBuilder neturl = new StringBuilder();
					neturl.append(homePage.url());
					if (TradeCommonUtil.judgeEncryrpt(homePage)) {
						if (homePage.url().contains("?cateid=")) {
							neturl.append("&interactWeb=1");
						}
					}
					IntentUtil.gotoWeb(cx, neturl.toString(),
							"interactWeb");
				} else {
					IntentUtil.gotoLogin(cx);
				}

				break;
			}
			// group falls through to subscibe, so both open the same subscription screen.
			case group:
			case subscibe:
				IntentUtil.toMySubscribe((Activity) cx,
						R.string.manager_grid_subject);
				break;
			case interest:
				IntentUtil.toMySubscribe((Activity) cx, 0);
				break;
			case rss:
				IntentUtil.toMySubscribe((Activity) cx,
						R.string.manager_grid_rss);
				break;
			case business:
				IntentUtil.openManagerAcitivity((Activity) cx,
						R.string.manager_grid_ent);
				break;
			case system: {
				IntentUtil.gotoSouYueYaoWen(cx);
			}

				break;
			case search: {
				IntentUtil.openSearchActivity((Activity) cx);
				((Activity) cx).overridePendingTransition(R.anim.left_in,
						R.anim.left_out);
				break;
			}
			case homepage:
				((NewHomeActivity) cx).changeTradeFragmentNoDelay();
				break;
			case favorite:
				IntentUtil.gotoMyFavorite(((Activity) cx));
				((Activity) cx).overridePendingTransition(R.anim.left_in,
						R.anim.left_out);
				break;
			case shop: {
				String userName = null;
				// 只有普通用户才有username
				if (null != user && "1".equals(user.userType())) {
					userName = user.name();
				}
				if (TextUtils.isEmpty(userName)) {
					// The alert's click listener is empty. The alert itself receives SHOP_TAG and
					// the entry's action.
					new LoginAlert((Activity)cx, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							
						}
					},R.string.login_msg, R.string.alert_title, SHOP_TAG, homePage.action()).show();
				} else {
					// Falls back to the shop download page when no activity handles the entry's
					// action.
					if(ActivityUtils.isIntentAvailable(cx, homePage.action())){
						IntentUtil.gotoShop(((Activity) cx),homePage.action());
						((Activity) cx).overridePendingTransition(R.anim.left_in,
								R.anim.left_out);
					}else{
						IntentUtil.gotoWeb(cx, TradeUrlConfig.SHOP_DOWNLOAD_URL, "");
					}
				}
			}
				break;

			case moneyshop:
				IntentUtil.gotoZSBMall((Activity) cx);
				((Activity) cx).overridePendingTransition(R.anim.left_in,
						R.anim.left_out);
				break;
			case lingpai:
				IntentUtil.gotoLingPai((Activity) cx);
				((Activity) cx).overridePendingTransition(R.anim.left_in,
						R.anim.left_out);
				break;
			case corplist:
				ClickUtils.startActivityWithAnim(cx, CommonNaviActivity.class,
						homePage.title(),cx.getResources().getString(R.string.corplist),null);
				break;
			case infolist:
				ClickUtils.startActivityWithAnim(cx, CommonNaviActivity.class,
						homePage.title(),cx.getResources().getString(R.string.infolist),homePage.infosecid());
				break;
			case productlist:
				ClickUtils.startActivityWithAnim(cx, CommonNaviActivity.class,
						homePage.title(), cx.getResources().getString(R.string.productlist),homePage.productsecid());
				break;
			case infodetail:
				// A missing user makes token() throw inside the try, which leaves token null.
				// Without a token the tap does nothing.
				String token = null;
				try {
					token = SYUserManager.getInstance().getUser().token();
				} catch (Exception e) {
				}

				if (StringUtils.isNotEmpty(token)) {
					Intent intent2 = new Intent(cx, ShareNewsDetailActivity.class);
					intent2.putExtra("id", homePage.infoid());
					intent2.putExtra("title", homePage.title());
					IntentHelper.startActivityWithAnim(cx, intent2);
				}
				break;
			case productdetail:
				Intent intent3 = new Intent(cx, SupplyDetailActivity.class);
				intent3.putExtra("id", homePage.productid());
				intent3.putExtra("title", homePage.title());
				IntentHelper.startActivityWithAnim(cx, intent3);
				break;
			case supdem:
				String userName = null;
				// 只有普通用户才有username
				if (null != user && "1".equals(user.userType())) {
					userName = user.name();
				}
				if (TextUtils.isEmpty(userName)) {
					IntentUtil.gotoLogin(cx, SUPDEM_TAG,
							homePage.title());
				} else {
					Intent intent4 = new Intent();
					intent4.setClass(cx, InquiryActivity.class);
					intent4.putExtra("title", homePage.title());
					IntentHelper.startActivityWithAnim(cx, intent4);
				}
				break;
			case corpdetail:
				Intent intent5 = new Intent(cx, ContactDetailActivity.class);
				intent5.putExtra("igid", homePage.corpigid());
				intent5.putExtra("title", homePage.title());
				IntentHelper.startActivityWithAnim(cx, intent5);
				break;
			case special_interest:
				// A non-numeric interest id makes parseLong throw, and the outer catch swallows
				// it.
				IntentUtil.gotoSecretCricleCard(cx, Long.parseLong(homePage.getInterestID()), -1);
				break;
			case contact:
				Intent intent6 = new Intent(cx, TradeContacuUsActivity.class);
				IntentHelper.startActivityWithAnim(cx, intent6);
				break;
			case branch:
				Intent intent7 = new Intent(cx, TradeBranchActivity.class);
				IntentHelper.startActivityWithAnim(cx, intent7);
				break;
			case onkeycall:
				Intent intent8 = new Intent(cx, OneTouchCallActivity.class);
				intent8.putExtra("id", homePage.productid());
				intent8.putExtra("title", homePage.title());
				IntentHelper.startActivityWithAnim(cx, intent8);
				break;
			case mapnav:
				Intent intent9 = new Intent(cx, TradeMapNaviActivity.class);
				IntentHelper.startActivityWithAnim(cx, intent9);
				break;
			case approval:
				IntentHelper.startSignActivity(cx, "");
				break;

			case contacts:
				Intent intent10 = new Intent(cx, ContactsHomeActivity.class);
				IntentHelper.startActivityWithAnim(cx, intent10);
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View arg0) {

		// The user header is guarded by FastDoubleCliceUtils and QR scan by the local 800 ms
		// check. Settings and chat have no guard.
		switch (arg0.getId()) {
		case R.id.userlogin:
			if (!FastDoubleCliceUtils.isFastDoubleClick()) {
				Intent intent8 = new Intent(cx, TradeMineActivity.class);
				IntentHelper.startActivityWithAnim(cx, intent8);
			}
			break;
		case R.id.bt_home_qr_scan:// 扫码
			if (isFastDoubleClick()) {
				return;
			}
			startActivityWithAnim("", ScaningActivity.class);
			break;
		case R.id.bt_home_setting_subscribe:// 设置
			startActivityWithAnim("", SettingActivity.class);
			break;
		case R.id.bt_home_setting_chat:// 消息
			IntentUtil.goToIM_trade(cx, user);
			break;
		default:
			break;
		}
	}

	/**
	 * Call exactly once. Android throws IllegalArgumentException when unregistering a receiver
	 * that is not registered.
	 */
	public void unregister() {
		cx.unregisterReceiver(netReceiver);
	}

	/**
	 * Both callers pass an empty fragmentType.
	 */
	private void startActivityWithAnim(String type, Class<?> clazz) {
		Intent intent = new Intent();
		intent.setClass(cx, clazz);
		intent.putExtra("fragmentType", type);
		cx.startActivity(intent);
		((Activity) cx).overridePendingTransition(R.anim.left_in,
				R.anim.left_out);
	}

	/**
	 * Example: a click at t=1000 records 1000 and passes. One at 1500 (gap 500) is blocked without
	 * moving lastClickTime. One at 1900 (gap 900) passes. A gap of zero or less also passes.
	 */
	private boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < 800) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * Refreshes the user field that the card, shop, supdem, selfCreate and im actions read.
	 * Without a named regular user it shows the default text and head and hides the level and coin
	 * views.
	 */
	public void updataUserName() {
		user = SYUserManager.getInstance().getUser();
		String userName = null;
		// 只有普通用户才有username
		if (null != user && "1".equals(user.userType())) {
			userName = user.name();
		}

		if (TextUtils.isEmpty(userName)) {
			username.setText(cx.getResources().getString(
					R.string.home_user_state));
			userhead.setImageResource(R.drawable.default_head);
			viewInvisible();
		} else {
			viewVisible();
			// Runs after viewVisible so the preferences can hide level or coin views again.
			setConfigSetting();
			// Requests the points with userName() while the label shows name(). The result fills
			// the level row through integralSuccess and updateUserLevel.
			http.integral(user.userName());
			username.setText(user.name());
			String imageUrl = user.image();
			MyImageLoader.imageLoader.displayImage(imageUrl, userhead, MyImageLoader.Circleoptions);
		}
	}

	/**
	 * Example: zsb "120" is shown as "120币".
	 */
	public void updateUserLevel(String level, String zsb) {
		userlevel.setText(level);
		tv_userzsb.setText(zsb + "币");
	}

	private void viewInvisible() {
		userlevel.setVisibility(View.INVISIBLE);
		tv_userzsb.setVisibility(View.INVISIBLE);
		ll_userlevel.setVisibility(View.INVISIBLE);
		iv_userzsb.setVisibility(View.INVISIBLE);
	}

	private void viewVisible() {
		userlevel.setVisibility(View.VISIBLE);
		tv_userzsb.setVisibility(View.VISIBLE);
		ll_userlevel.setVisibility(View.VISIBLE);
		iv_userzsb.setVisibility(View.VISIBLE);
	}

	/**
	 * Any failed request, whatever methodName, frees the retry panel. The failure tip appears only
	 * when no entries are shown, so an existing list stays visible.
	 */
	@Override
	public void onHttpError(String methodName, AjaxStatus status) {
		clickFlag = false;
		if (lists.size() == 0) {
			netInVisiable();
			left_loading_tip_txt.setText(R.string.sub_reload_fail);
		}

	}

	/**
	 * The IM database total overrides the stored count when a Config exists. Example: stored 3
	 * with no Config shows "3" when logged in. A Config total of 0 shows an empty badge.
	 */
	public void loadBubleData() {
		int totalcount = bubbleSp.getInt("bubblenum", 0);
		Config c = ImserviceHelp.getInstance().db_getConfig();
		if (c != null) {
			totalcount = c.getTotal_message_bubble();
		}
		if (totalcount == 0 || !SouyueAPIManager.isLogin()) {
			silding_contactcount_text.setText("");
		} else {
			silding_contactcount_text.setText("" + totalcount);
		}
	}

	/**
	 * Shows the loading or retry panel and hides the list.
	 */
	public void netInVisiable() {
		left_loading_layout.setVisibility(View.VISIBLE);
		list_slidingmenu.setVisibility(View.GONE);
	}

	/**
	 * Hides the loading panel and shows the list.
	 */
	public void netVisiable() {
		left_loading_layout.setVisibility(View.GONE);
		list_slidingmenu.setVisibility(View.VISIBLE);
	}

	/**
	 * Checks only isAvailable. netReceiver below also requires isConnected.
	 */
	public boolean checkNet() {
		ConnectivityManager connectivityManager = (ConnectivityManager) cx
				.getSystemService(cx.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null && activeNetInfo.isAvailable()) {
			return true;
		}
		return false;
	}

	/**
	 * The last JiFen whose isZSB holds wins, with "0" as the default. Example: level 3 with title
	 * T gives "LV3-T".
	 */
	public void integralSuccess(MyPoints points) {
		if (points != null) {
			String cfj = "0";
			List<JiFen> jifens = points.getScore();
			for (JiFen jf : jifens) {
				if (jf.isZSB()) {
					cfj = jf.getNum();
				}
			}
			updateUserLevel("LV" + points.getUserlevel() + "-"
					+ points.getUserleveltitle(), cfj);
		}
	}

	/**
	 * When connectivity is lost and the list is still empty, it shows the reload-failed panel.
	 * Regaining connectivity changes nothing here.
	 */
	private BroadcastReceiver netReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager != null) {
				NetworkInfo activeNetInfo = connectivityManager
						.getActiveNetworkInfo();
				if (!(activeNetInfo != null && activeNetInfo.isConnected() && activeNetInfo
						.isAvailable())) {
					if (lists.size() == 0) {
						netInVisiable();
						left_loading_tip_txt.setText(R.string.sub_reload_fail);
					}
				} else {
					if (lists.size() == 0) {
					}
				}
			}
		}
	};

	/**
	 * Hold the last values read by setConfigSetting.
	 */
	private boolean mIsShowLevel, mIsShowMoney;

	/**
	 * Returns the live list, not a copy. It is swapped for a new object on each successful
	 * response, so a held reference can go stale. Call notifyData after changing it.
	 */
	public List<HomePageItem> getSlidingMenuData() {
		return this.lists;
	}

	public int getRssSubCount() {
		return rssSubCount;
	}

	/**
	 * Can only hide views, never show them. Both flags default to false, so level and coin stay
	 * hidden unless the preferences are set to true.
	 */
	public void setConfigSetting() {
		// 获取配置文件
		mIsShowLevel = sysp.getBoolean("leftgradeisshow", false);
		mIsShowMoney = sysp.getBoolean("leftmoneyisshow", false);
		
		if (!mIsShowLevel) {
			userlevel.setVisibility(View.INVISIBLE);
			ll_userlevel.setVisibility(View.INVISIBLE);
		}
		
		if (!mIsShowMoney) {
			iv_userzsb.setVisibility(View.INVISIBLE);
			tv_userzsb.setVisibility(View.INVISIBLE);
		}
	}
	
	//开启线程添加侧边栏动态数据
	private void addLeftDataChange() {
		// Reads the JiFen configuration off the UI thread and turns qualifying left-tree entries
		// into cma items, with titles shortened by subStrWithDot to 7. It appends them on the UI
		// thread, because lists and the adapter are read there.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					List<HomePageItem> homePages = new ArrayList<HomePageItem>();
					CheckIsOpen checkIsOpen = new CheckIsOpen();
					JiFenJson json = checkIsOpen.getJiFenJsonObj(cx);
					if (json.lefttree != null) {
						List<JiFenJson.Lefttree> lefttree = json.lefttree;
						
						for (JiFenJson.Lefttree lefttree2 : lefttree) {
							// An entry passes at most one of the two checks, because their
							// category strings differ.
							if (isCMA1(lefttree2)) {
								HomePageItem item = new HomePageItem();
								item.category_$eq("cma");
								item.title_$eq(TradeStringUtil.subStrWithDot(lefttree2.title,7));
								item.url_$eq(lefttree2.url);
								item.setImagesGray("http://api.example/d3api2/images/tree/dot_g.png");
								homePages.add(item);
							}
							if (isCMA2(lefttree2)) {
								HomePageItem item = new HomePageItem();
								item.category_$eq("cma");
								item.title_$eq(TradeStringUtil.subStrWithDot(lefttree2.title,7));
								item.url_$eq(lefttree2.url);
								item.setImagesGray("http://api.example/d3api2/images/tree/dot_g.png");
								homePages.add(item);
							}
						}
						((Activity) cx).runOnUiThread(new Runnable() {
							public void run() {
						// Appends to whichever list lists refers to when this runs, after any
						// filtering in leftDataSet.
						lists.addAll(homePages);
						adapter.notifyDataSetChanged();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * True only for a non-null entry whose category is "ad_cma_b2", whose state is "1", and whose
	 * title and url are both non-empty.
	 */
	private boolean isCMA2(JiFenJson.Lefttree lefttree2) {
		return (lefttree2 != null && lefttree2.title != null && !lefttree2.title.isEmpty() && lefttree2.category.equals("ad_cma_b2") && lefttree2.state.equals("1") && lefttree2.url != null && !lefttree2.url.isEmpty());
	}

	/**
	 * Same test as isCMA2, for category "ad_cma_b1".
	 */
	private boolean isCMA1(JiFenJson.Lefttree lefttree2) {
		return (lefttree2 != null && lefttree2.title != null && !lefttree2.title.isEmpty() && lefttree2.category.equals("ad_cma_b1") && lefttree2.state.equals("1") && lefttree2.url != null && !lefttree2.url.isEmpty());
	}
	
	/**
	 * Inserts the enterprise entry at index 1 unless the list is empty or that title is already
	 * there, so repeated calls add no duplicate. Example: the five fixed entries become six, with
	 * the new one second.
	 */
	public void addEnterpriseData() {
		if(lists!=null && lists.size()>=1){
			if(lists.size() == 1 || !lists.get(1).title().equals("企业之窗")){
				HomePageItem pageItem = new HomePageItem();
				pageItem.category_$eq("enterprise");
				pageItem.title_$eq("企业之窗");
				pageItem.imgRes = R.drawable.trade_enterprise_listitem_qiyezhichuang_selector;
				lists.add(1,pageItem);
				adapter.SetList(lists);
				adapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Removes only an enterprise entry sitting at index 1. An entry elsewhere stays.
	 */
	public void removeEnterpriseData() {
		if(lists != null && lists.size()>1){
			if(lists.get(1).title().equals("企业之窗")){
				lists.remove(1);
				adapter.SetList(lists); 
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Clears lists and adds five fixed entries. Each category matches a switchContent case that
	 * opens its target only after login.
	 */
	public void addEnterpriseLeftTreeData() {
		lists.clear();
		HomePageItem pageItem0 = new HomePageItem();
		pageItem0.category_$eq("pcenter");
		pageItem0.title_$eq("个人信息");
		pageItem0.imgRes = R.drawable.trade_enterprise_listitem_gerenxinxi_selector;
		HomePageItem pageItem1 = new HomePageItem();
		pageItem1.category_$eq("myrecruit");
		pageItem1.title_$eq("我的应聘");
		pageItem1.imgRes = R.drawable.trade_enterprise_listitem_zhaopin_selector;
		HomePageItem pageItem3 = new HomePageItem();
		pageItem3.category_$eq("safetycenter");
		pageItem3.title_$eq("安全中心");
		pageItem3.imgRes = R.drawable.trade_enterprise_listitem_anquan_selector;
		HomePageItem pageItem4 = new HomePageItem();
		pageItem4.category_$eq("wallet");
		pageItem4.title_$eq("钱包");
		pageItem4.imgRes = R.drawable.trade_enterprise_listitem_qianbao_selector;
		HomePageItem pageItem5 = new HomePageItem();
		pageItem5.category_$eq("read");
		pageItem5.title_$eq("阅读");
		pageItem5.imgRes = R.drawable.trade_enterprise_listitem_yuedu_selector;
		
		
		lists.add(pageItem0);
		lists.add(pageItem1);
		lists.add(pageItem3);
		lists.add(pageItem4);
		lists.add(pageItem5);
	}

}
