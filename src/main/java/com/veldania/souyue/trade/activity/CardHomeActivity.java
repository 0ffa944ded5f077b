/*
 * Drives the attendance punch screen: it decides whether the user may punch, shows today's punch
 * records, the weather, the date and a clock, and submits on-work and off-work punches with the
 * current location. Startup either goes through loadUserCardStatus and its callback or goes
 * straight to setErrorView, which runs initData and initView for any status other than "2", "4" or
 * "5". Records are fetched by loadOrHistoryData into cardHistoryItems, which
 * CardHistoryListAdapter reads, and initCardButtonStatus then enables the on or off button from
 * cardNum minus the record count. A punch runs through onClick, validateLocation when an address
 * is known, showCardDialog, loadOrHistoryData(int) and its callback, which reloads the records. If
 * the newest record then has no position, reLoadLocation retries the location on a pool thread and
 * getNewLocationInfo replaces that record; network replies arrive in public callbacks named by
 * string.
 */
package com.veldania.souyue.trade.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.activity.NewHomeActivity;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.im.util.BitmapUtil;
import com.veldania.souyue.net.DeviceInfo;
import com.veldania.souyue.pop.TransDialog;
import com.veldania.souyue.pop.TransDialog.IBackListener;
import com.veldania.souyue.trade.fragment.Card_ExceptionDescriptionFragment;
import com.veldania.souyue.trade.fragment.Card_ExceptionDetailFragment;
import com.veldania.souyue.trade.model.CardUser;
import com.veldania.souyue.trade.model.Card_CalendarItem;
import com.veldania.souyue.trade.model.Card_CalendarItem.AttenceRecords;
import com.veldania.souyue.trade.model.UserEnterpriseInfo;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.ILoadData;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.CardLoadingHelper;
import com.veldania.souyue.trade.ui.MyAnalogClock;
import com.veldania.souyue.trade.ui.helper.DialogHelper;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
import com.veldania.souyue.trade.ui.helper.LoadingHelp.LoadingClickListener;
import com.veldania.souyue.trade.util.CardExceptionHandle;
import com.veldania.souyue.trade.util.FastClick;
import com.veldania.souyue.trade.util.Lunar;
import com.veldania.souyue.trade.util.MapLocationManager;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.trade.util.TradeSharedPreferences;
import com.veldania.souyue.trade.util.TradeStringUtil;
import com.veldania.souyue.trade.view.RaindropView;
import com.veldania.souyue.trade.view.TradeCardHomeMenuView;
import com.veldania.souyue.trade.view.WeatherBgView;
import com.veldania.souyue.ui.SouYueToast;
import com.veldania.souyue.ui.lib.SlidingMenu;
import com.veldania.souyue.utils.NetWorkUtils;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.StringUtils;
import com.veldania.souyue.utils.ThreadPoolUtil;

import java.io.File;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ILoadData is met by the no-argument loadOrHistoryData, and IBackListener by onBackClicked, which
 * the TransDialog built in onCreate calls back into.
 */
public class CardHomeActivity extends BaseActivity implements ILoadData,
		OnClickListener, LoadingClickListener, OnItemClickListener,
		IBackListener {
	private View loadView;
	private AQuery aquery;
	private CardUser cardUser;
	/**
	 * Cached status read from TradeSharedPreferences in onCreate; empty means the status must be
	 * fetched from the server before anything else is shown.
	 */
	private String cardStatus = "";
	private TransDialog transDialog;
	private FrameLayout cardHomeBg = null;
	private RelativeLayout noDataView = null;
	private TextView txtTemperature;
	private TextView txtWeatherStatus;
	private String weatherStatus = "";
	/**
	 * Punch direction chosen in onClick: 1 for the on-work button, 2 for the off-work button. It
	 * is sent as "shangban" and kept after the dialog confirms.
	 */
	private int currentWorkStatus;
	private Calendar mCalendar;
	private ImageButton offWork;
	private ImageButton onWork;
	private boolean hasMeasured = false;
	private boolean isOpen = false;
	private SlidingMenu menu = null;
	private TradeCardHomeMenuView slidingMenuView;
	private Button testWtButton;
	private String[] wtStrings = new String[] { "晴", "多云", "阴", "雾霾", "夜间", "雨",
			"雪", "沙" };
	/**
	 * Index into wtStrings used by testWt; it cycles through 0..7 and wraps back to 0.
	 */
	int i = 0;
	private String[] weeks = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
	private LinearLayout weatherBg;
	private TextView currentTime;
	private LinearLayout clockLayout;
	private String dialogMeaasge;
	private LinearLayout slidingMenu = null;
	private CardLoadingHelper progressBar;
	private CardLoadingHelper commitLoading;
	private TextView currentWeek;
	/**
	 * Number of punches expected for the day; initCardButtonStatus compares it with the number of
	 * records already loaded.
	 */
	private int cardNum;
	private int isGiveCoinValue;
	private TextView currentDate;
	private String currentAddress;
	private String weatherInfo;
	private double locationLat;
	private double locationLong;
	private MapLocationManager mapLocationManager;
	private LinearLayout goBackBtn = null;
	private static final int RELOCATE_TIMES = 2;
	/**
	 * Shared by initView, both for the date text and for the string that is parsed back to build
	 * the Lunar date.
	 */
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");

	private SYSharedPreferences sysShare = SYSharedPreferences.getInstance();

	/** 最大同时播放的声音流个数 */
	static final int MAX_PLAY_STREAMS = 1;
	private SoundPool mSoundPool;
	private int soundId;
	private float maxVolume;
	private AudioManager audioManager;
	private LinearLayout raindropLayout = null;
	private View errorView;
	private TextView txtPM;
	private ListView cardHistoryList;
	/**
	 * Backing list for CardHistoryListAdapter. getCardInfo replaces the whole reference, so the
	 * adapter must keep reading this field and never cache the list.
	 */
	private List<Card_CalendarItem.AttenceRecords> cardHistoryItems = new ArrayList<Card_CalendarItem.AttenceRecords>();
	private CardHistoryListAdapter cardHistoryListAdapter;
	private ImageView imgerrorPage;
	private ImageView money_bagIv;
	private ImageView money_coinIv;
	private String Tag = "TradeCard";
	/**
	 * Set to true only after a successful punch reply, so that the record reload that follows may
	 * start a relocation; it is cleared once that check has run and before each new punch.
	 */
	private boolean locateState = false;
	/**
	 * Guard shared between the relocation pool thread, its 10 s timeout and onDestroy; once true,
	 * no further relocation request is sent.
	 */
	private boolean loadOver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_card_home_3qi);
		// The location manager is started here and again in onRestart, and stopped in onStop and
		// onDestroy, so an address can be read in onClick and reLoadLocation while the page is
		// visible.
		mapLocationManager = MapLocationManager.getInstance(this);
		mapLocationManager.enableMyLocation();
		aquery = new AQuery(this);
		cardUser = CardUser.getCardUser();
		// 加载
		View lhroot = findViewById(R.id.load_root_card);
		commitLoading = new CardLoadingHelper(this, lhroot, true);
		// 错误
		errorView = findViewById(R.id.card_error);
		imgerrorPage = (ImageView) errorView.findViewById(R.id.card_error_page);
		cardStatus = TradeSharedPreferences.getInstance().getString(
				NewHomeActivity.CARD_USER_STATUS, "");
		// The activity is passed as the dialog's back listener, so backing out of the relocation
		// dialog finishes the page through onBackClicked.
		transDialog = new TransDialog(this, this);
		// 重新加载
		if (cardUser == null || StringUtils.isEmpty(cardStatus)) {
			loadView = findViewById(R.id.load);
			if (loadView != null)
				progressBar = new CardLoadingHelper(this, loadView, false);
			loadUserCardStatus();
		} else if (checkEmpExitFromComp()) {
			setErrorView(cardStatus);
		} else {
			// Otherwise the page only shows the error image; initView never runs in this case.
			imgerrorPage
					.setBackgroundResource(R.drawable.trade_card_error2);
			handlePageError(true);
		}
	}

	/**
	 * Runs once the status allows punching: it builds the views, draws any cached weather at once,
	 * and then requests fresh weather and prepares the coin sound.
	 */
	private void initData() {
		mCalendar = Calendar.getInstance();
		// Throws if cardNum is not numeric; when cardUser is null, cardNum stays at its default
		// until onCurrentCardInfoCallback sets it.
		if (cardUser != null)
			cardNum = Integer.parseInt(cardUser.cardNum);
		initView();
		weatherInfo = SYSharedPreferences.getInstance().getString(
				"card_weather_info", "");
		// The cached reply is drawn first so the page is not blank while the new weather request
		// is pending.
		if (!weatherInfo.equals("")) {
			handleWeatherBussiness(weatherInfo);
		}
		// 请求天气
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Runs 2 s after setup and reads province, city and district from the location
				// manager started in onCreate; an empty city still falls back to a default inside
				// loadWeatherInfo.
				String provinceName = mapLocationManager.getProvince();
				String cityName = mapLocationManager.getCity();
				String districtName = mapLocationManager.getDistrict();
				loadWeatherInfo(provinceName, cityName, districtName);
			}
		}, 2000);
		initSound(this);
	}
	
	/**
	 * Picks the button state from punches left. Example: cardNum 4 with 1 record leaves 3 (odd),
	 * so state 2 enables off-work; with 0 records 4 is even, so state 1 enables on-work; with 4
	 * records nothing is left and both buttons are disabled.
	 */
	private void initCardButtonStatus(){
		int cardType = cardNum - cardHistoryItems.size();
		if (cardType > 0) {
			if (cardType % 2 == 0) {
				changeImageButtonStatue(1);
			} else {
				changeImageButtonStatue(2);
			}
		} else {
			changeImageButtonStatue(0);
		}
	}

	@Override
	public void onResume() {
		// Refreshes the side menu and today's records each time the page returns, but only for a
		// cached user who came from the matching company keyword; the first-load path reloads from
		// loadUserCardStatusCallback instead.
		if (cardUser != null && checkEmpExitFromComp()) {
			if (slidingMenuView != null) {
				slidingMenuView.loadOrHistoryData();
			}
			loadOrHistoryData();
		}
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Location is stopped in onStop, so it is started again when the page comes back.
		mapLocationManager.enableMyLocation();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mapLocationManager.stopLocation();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapLocationManager.stopLocation();
		loadOver = true;
		if (mSoundPool != null) {
			mSoundPool.release();
		}
	}

	/**
	 * Created on the main thread, so posts from the relocation pool thread and from animation
	 * listeners run their view changes there. Message 0 starts the coin effect and message 1 ends
	 * it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent when the first coin animation starts: both images appear, the bag fades in over
			// 1 s, and the coin sound plays.
			case 0:
				money_coinIv.setVisibility(View.VISIBLE);
				money_bagIv.setVisibility(View.VISIBLE);
				AlphaAnimation alphaAnim = new AlphaAnimation(0f, 1f);
				alphaAnim.setDuration(1000);
				alphaAnim.setFillAfter(true);
				money_bagIv.setAnimation(alphaAnim);
				money_bagIv.startAnimation(alphaAnim);
				playSound();
				break;
			// Sent when the coin's drop animation ends, hiding both images before the bag fade-out
			// is started.
			case 1:
				money_coinIv.setVisibility(View.GONE);
				money_bagIv.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Looks up and wires every view that the rest of the class uses; every later call that touches
	 * these fields depends on this having run.
	 */
	@SuppressLint("NewApi")
	private void initView() {
		raindropLayout = (LinearLayout) findViewById(R.id.trade_card_wt_raindrop_3qi);
		cardHomeBg = (FrameLayout) findViewById(R.id.trade_card_wt_bg_3qi);
		Date date = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("HH");
		int time = Integer.parseInt(formatter.format(date));
		// Hours 0–4 and 20–23 get the night background; getCodeByStatus uses the same split (day
		// is 5–19).
		if (time <= 4 || time >= 20) {
			cardHomeBg.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.trade_card_home_yjbg_3qi));
		}
		txtTemperature = (TextView) findViewById(R.id.trade_card_home_3qi_trmperature);
		txtWeatherStatus = (TextView) findViewById(R.id.trade_card_home_3qi_weatherStatus);
		txtPM = (TextView) findViewById(R.id.trade_card_home_3qi_PM);
		currentDate = (TextView) findViewById(R.id.trade_card_home_3qi_date);
		currentWeek = (TextView) findViewById(R.id.trade_card_home_3qi_week);
		currentTime = (TextView) findViewById(R.id.trade_card_home_3qi_time);
		weatherBg = (LinearLayout) findViewById(R.id.trade_card_weather_bg_3qi);
		noDataView = (RelativeLayout) findViewById(R.id.no_data_view_img);
		currentDate.setText(simpleDateFormat.format(new Date()));
		Calendar today = Calendar.getInstance();
		// Formats today with simpleDateFormat and parses it back with Lunar's own format, so the
		// Calendar carries the date the Lunar constructor reads; if parsing fails, today keeps the
		// current time.
		try {
			today.setTime(Lunar.chineseDateFormat.parse(simpleDateFormat
					.format(new Date())));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Lunar lunar = new Lunar(today);
		SimpleDateFormat format = new SimpleDateFormat("EEEE");
		currentWeek.setText(lunar.toString() + "  "
				+ format.format(new Date(System.currentTimeMillis())));
		slidingMenu = (LinearLayout) findViewById(R.id.trade_card_home_menu_3qi);
		goBackBtn = (LinearLayout) findViewById(R.id.trade_card_home_back_3qi);

		goBackBtn.setOnClickListener(this);
		slidingMenu.setOnClickListener(this);
		onWork = (ImageButton) findViewById(R.id.on_work_switch);
		offWork = (ImageButton) findViewById(R.id.off_work_switch);
		// Both buttons start disabled until the records have loaded and initCardButtonStatus runs.
		changeImageButtonStatue(0);
		onWork.setOnClickListener(this);
		offWork.setOnClickListener(this);
		cardHistoryList = (ListView) findViewById(R.id.lv_card_history);
		cardHistoryList.setOnItemClickListener(this);
		// The adapter is an inner class and reads cardHistoryItems directly, so it starts empty
		// and fills in when getCardInfo calls notifyDataSetChanged.
		cardHistoryListAdapter = new CardHistoryListAdapter(this);
		cardHistoryList.setAdapter(cardHistoryListAdapter);
		currentTime = (TextView) findViewById(R.id.trade_card_home_3qi_time);
		clockLayout = (LinearLayout) findViewById(R.id.ll_analogClock_3qi);
		// The clock view is given this activity; setTime is the public method here that writes the
		// time text.
		final MyAnalogClock clock = new MyAnalogClock(this);
		clock.setObject(this);
		clockLayout.addView(clock, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Must run after the content view is set, because the sliding menu attaches to this
		// activity's window.
		initSlidingMenuView();
		testWtButton = (Button) findViewById(R.id.button1);
		testWtButton.setOnClickListener(this);
		money_coinIv = (ImageView) findViewById(R.id.money_coin);
		money_bagIv = (ImageView) findViewById(R.id.money_bag);
	}

	/**
	 * Touches a view, so callers must be on the main thread.
	 */
	public void setTime(String time) {
		currentTime.setText(time);
	}

	@Override
	public void onBackClicked() {
		onBackPressClick(null);
	}

	/**
	 * Submits a punch. The location fields hold what onClick last read, and the reply goes to
	 * onloadOrHistoryDataCallback.
	 */
	private void loadOrHistoryData(final int workStatue) {
		commitLoading.showLoading();
		Map<String, Object> params = new HashMap<String, Object>();
		// Without a CardUser the request still goes out with uid "1" and an empty binding.
		params.put("uid",
				CardUser.getCardUser() == null ? "1" : CardUser.getCardUser().uid);
		params.put("weidu", String.valueOf(locationLat));
		params.put("jingdu", String.valueOf(locationLong));
		params.put("position", currentAddress);
		params.put(
				"binding",
				CardUser.getCardUser() == null ? "" : CardUser.getCardUser().binding);
		// 1 for on-work, 2 for off-work, as set in onClick.
		params.put("shangban", workStatue);
		// The callback is given by its method name as a string, so that name and the public method
		// below must stay in step.
		AQueryHelper.loadOrHistoryData(aquery, TradeUrlConfig.CARD_HOME_URL,
				params, CardHomeActivity.this, "onloadOrHistoryDataCallback",
				true);
	}

	@Override
	public void loadOrHistoryData() {
		try {
			cardHistoryList.setEnabled(false);
			commitLoading.showLoading();
			// Clears the list in place before the request; getCardInfo later swaps in a new list.
			cardHistoryItems.clear();
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("uid",
					CardUser.getCardUser() == null ? "1" : CardUser.getCardUser().uid);
			// mCalendar is set once in initData, so the day sent is the day the page was set up.
			// Example: month index 2 and date 5 give "…-03-05".
			params.put("day",
					mCalendar.get(Calendar.YEAR) + "-"
							+ addStr("" + (mCalendar.get(Calendar.MONTH) + 1))
							+ "-" + addStr("" + mCalendar.get(Calendar.DATE)));
			AQueryHelper.loadOrHistoryData(aquery,
					TradeUrlConfig.CURRENT_CARD_INFO, params,
					this, "onCurrentCardInfoCallback", true);
		} catch (Exception e) {
		}
	}

	/**
	 * Pads a one-character value with a leading "0": "7" becomes "07" and "12" is left as is.
	 */
	public String addStr(String date) {
		return date.trim().length() == 1 ? ("0" + date) : date;
	}

	@Override
	public void onloadOrHistoryDataCallback(String url, File cacheFile,
			AjaxStatus status) {
		commitLoading.goneLoading();
		// Any other HTTP code only hides the loading view; nothing is reloaded.
		if (status.getCode() == 200) {
			try {
				String info = TradeFileUtils.readDataFromFile(cacheFile);
				JSONObject jsonObject = new JSONObject(info);
				String isException = jsonObject.getString("isException");
				// "-1" shows an alert with the message for that code and stops there; the records
				// are not refreshed.
				if ("-1".equals(isException)) {
					DialogHelper.showAlert(this, CardExceptionHandle
							.getCardException("-1"), "提示",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
				} else {
					jsonObject.getString("status");
					String time = jsonObject.getString("time");
					String.format(
							getString(R.string.trade_card_result), time,
							CardExceptionHandle.getCardException(isException));
					// A positive isGiveCoin starts the coin animation and sound. A missing
					// "status", "time" or "isGiveCoin" key throws JSONException, which skips the
					// reload below.
					isGiveCoinValue = jsonObject.getInt("isGiveCoin");
					if (isGiveCoinValue > 0) showLeftAnim();
					if (!"-1".equals(isException)) {
						// The flag lets the following record reload decide whether the newest
						// punch needs a relocation.
						locateState = true;
						loadOrHistoryData();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void onCurrentCardInfoCallback(String url, File cacheFile,
			AjaxStatus status) {
		// Hides the loading view and re-enables the list for any reply code, and parses only on
		// 200.
		commitLoading.goneLoading();
		cardHistoryList.setEnabled(true);
		if (status.getCode() == 200) {
			String info = TradeFileUtils.readDataFromFile(cacheFile);
			try {
				JSONObject json = new JSONObject(info);
				// If the reply has no numeric cardNum, the previous cardNum is kept.
				cardNum = Integer.parseInt(json.getString("cardNum"));
			} catch (Exception e) {
			}
			getCardInfo(info);
			initCardButtonStatus();
			// Only right after a punch, and only if the newest record has the placeholder
			// position; the flag is then cleared so later refreshes do not relocate.
			if (locateState && isNoLocate()) {
				reLoadLocation();
				locateState = false;
			}
		}
	}

	/**
	 * Parses the relocate reply's data into a record and replaces the newest row with it. With an
	 * empty list, set(-1) throws and the exception is only printed.
	 */
	private void getRelocateInfo(String info) {
		try {
			Gson gson = new Gson();
			AttenceRecords record = gson.fromJson(info,
					AttenceRecords.class);
			cardHistoryItems.set(cardHistoryItems.size() - 1, record);
			cardHistoryListAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the list with the parsed records, then shows either the list with its divider lines
	 * or the no-data view.
	 */
	private void getCardInfo(String info) {
		Card_CalendarItem calendarItem = new Card_CalendarItem();
		cardHistoryItems = calendarItem.getExcptionDetailsItemList(info);
		if (cardHistoryItems != null && cardHistoryItems.size() > 0) {
			cardHistoryList.setVisibility(View.VISIBLE);
			findViewById(R.id.view_line).setVisibility(View.VISIBLE);
			findViewById(R.id.view_line_bottom).setVisibility(View.VISIBLE);
			noDataView.setVisibility(View.GONE);
			cardHistoryListAdapter.notifyDataSetChanged();
			// Scrolls to the last row, which is the newest punch.
			cardHistoryList.setSelection(cardHistoryList.getCount() - 1);
		} else {
			cardHistoryList.setVisibility(View.GONE);
			noDataView.setVisibility(View.VISIBLE);
			findViewById(R.id.view_line).setVisibility(View.GONE);
			findViewById(R.id.view_line_bottom).setVisibility(View.GONE);
		}
	}

	/**
	 * Does nothing when an address is already known. The pool thread writes the same location
	 * fields that the punch and relocate requests read.
	 */
	private void reLoadLocation() {
		if (TextUtils.isEmpty(currentAddress)) {
			// Runs on a pool thread so the sleeps do not block the UI. A 10 s timeout ends the
			// wait even if no address ever arrives. It tries RELOCATE_TIMES (2) reads and sleeps 5
			// s after each empty one. loadOver lets at most one relocation request go out per
			// punch, and onDestroy sets it so nothing is sent after the page closes.
			loadOver = false;
			ThreadPoolUtil.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							loadOver = true;
							setLoadingItem(false);
						}
					}, 10000);
					setLoadingItem(true);
					for (int i = 0; i < RELOCATE_TIMES; i++) {
						// Each pass reads address and coordinates afresh, so getNewLocationInfo
						// sends the values just read.
						currentAddress = mapLocationManager.getAddress();
						locationLat = mapLocationManager.getMapLat();
						locationLong = mapLocationManager.getMapLong();
						try {
							if (!loadOver
									&& !TextUtils.isEmpty(currentAddress)) {
								loadOver = true;
								setLoadingItem(false);
								getNewLocationInfo();
							}
							if (TextUtils.isEmpty(currentAddress)) {
								Thread.sleep(5000);
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	/**
	 * True only when there is at least one record and the newest one's position equals the
	 * placeholder "暂无位置".
	 */
	private boolean isNoLocate() {
		return cardHistoryItems != null && cardHistoryItems.size() > 0 
				&& "暂无位置"
				.equals(cardHistoryItems.get(cardHistoryItems.size() - 1).position);
	}

	/**
	 * Safe to call from the pool thread because all work is posted to the main-thread handler. It
	 * flags the newest row so the adapter draws a spinner there, and shows or hides the blocking
	 * dialog.
	 */
	private void setLoadingItem(final boolean loading) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (cardHistoryItems != null && cardHistoryItems.size() > 0) {
					cardHistoryItems.get(cardHistoryItems.size() - 1).loading = loading;
					cardHistoryListAdapter.notifyDataSetChanged();
					cardHistoryList.setSelection(cardHistoryList.getCount() - 1);
				}
				// The isShowing checks keep repeated calls from showing the dialog twice or
				// dismissing it when it is already gone.
				if (loading) {
					if (transDialog != null && !transDialog.isShowing())
						transDialog.show();
				} else if (transDialog != null && transDialog.isShowing()) {
					transDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Sends the fresh location for the newest record, identified by its cid ("0" when there are no
	 * records); the reply goes to getNewLocationInfoCallBack.
	 */
	private void getNewLocationInfo() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("latitude", locationLat + "");
		params.put("longitude", locationLong + "");
		params.put("position", currentAddress);
		params.put(
				"cid",
				cardHistoryItems == null || cardHistoryItems.size() == 0 ? "0"
						: cardHistoryItems.get(cardHistoryItems.size() - 1).cid);
		AQueryHelper.loadOrHistoryData(aquery,
				TradeUrlConfig.TRADE_CARD_RELOCATE, params,
				CardHomeActivity.this, "getNewLocationInfoCallBack", true);
	}

	/**
	 * Only an HTTP 200 reply is parsed; the spinner has already been cleared by
	 * setLoadingItem(false) before this request.
	 */
	public void getNewLocationInfoCallBack(String url, File cacheFile,
			AjaxStatus status) {
		if (status.getCode() == 200) {
			String info = TradeFileUtils.readDataFromFile(cacheFile);
			try {
				JSONObject jsonObject = new JSONObject(info);
				int state = jsonObject.getInt("state");
				String msg = jsonObject.getString("msg");
				// A JSON state other than 200 is only logged, and the record keeps its placeholder
				// position.
				if (state != 200) {
					Log.e("error", "getNewLocationInfoCallBackmsg=" + msg
							+ "state=" + state);
				} else {
					String dataInfo = jsonObject.getString("data");
					getRelocateInfo(dataInfo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Renders cardHistoryItems; row parity decides whether a record reads as on-work or off-work.
	 */
	public class CardHistoryListAdapter extends BaseAdapter {
		private LayoutInflater mInflate;
		/**
		 * One rotate animation instance is shared by every loading row.
		 */
		private final Animation rotate;

		public CardHistoryListAdapter(Context ctx) {
			mInflate = LayoutInflater.from(ctx);
			rotate = AnimationUtils.loadAnimation(ctx, R.anim.trade_rotate_anim);
		}

		@Override
		public int getCount() {
			// Reads the activity field on each call, so the list swapped in by getCardInfo is what
			// gets counted.
			return cardHistoryItems.size();
		}

		@Override
		public Object getItem(int position) {
			return cardHistoryItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final AttenceRecords attenceRecords = cardHistoryItems
					.get(position);
			ViewHolder viewHolder = null;
			// Inflates and caches child views once per row; recycled rows reuse the holder stored
			// in the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflate.inflate(R.layout.trade_card_history_list_item,
						parent, false);
				viewHolder.tv_card_time = (TextView) convertView
						.findViewById(R.id.tv_card_time);
				viewHolder.tv_card_address = (TextView) convertView
						.findViewById(R.id.tv_card_address);
				viewHolder.tv_card_date = (TextView) convertView
						.findViewById(R.id.tv_card_date);
				viewHolder.tv_card_exception_statue = (TextView) convertView
						.findViewById(R.id.tv_card_exception_statue);
				viewHolder.tv_card_status = (TextView) convertView
						.findViewById(R.id.tv_card_status);
				viewHolder.img_icon = (ImageView) convertView
						.findViewById(R.id.iv_clock_icon);
				viewHolder.card_status = (LinearLayout) convertView
						.findViewById(R.id.card_status);
				viewHolder.loadingview = convertView
						.findViewById(R.id.loadingview);
				viewHolder.nodata_loading = convertView
						.findViewById(R.id.nodata_loading);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv_card_time.setText(attenceRecords.cardTime);
			viewHolder.tv_card_date.setText(attenceRecords.cardDay);
			// A loading row hides the address and spins the loading image until
			// setLoadingItem(false) clears the flag.
			if (attenceRecords.loading) {
				viewHolder.tv_card_address.setVisibility(View.GONE);
				viewHolder.loadingview.setVisibility(View.VISIBLE);
				viewHolder.nodata_loading.startAnimation(rotate);
			} else {
				viewHolder.tv_card_address.setVisibility(View.VISIBLE);
				viewHolder.loadingview.setVisibility(View.GONE);
				viewHolder.tv_card_address
						.setText(attenceRecords.position);
			}
			setImageIcon(viewHolder.img_icon,
					cardHistoryItems.get(position).isException, position);
			// Any isException other than "0" or "21" is drawn in the error colour with the
			// exam-type text; those two codes get the normal colour and an empty exception text.
			if (!"0".equals(cardHistoryItems.get(position).isException)
					&& !"21".equals(cardHistoryItems.get(position).isException)) {
				// Rows alternate on and off starting with on: position 0 reads on-work and
				// position 1 off-work, because (position + 1) is odd for 0 and even for 1.
				if ((position + 1) % 2 == 0) {
					viewHolder.tv_card_status
							.setText(getResources()
									.getString(R.string.trade_card_exception_off));
				} else {
					viewHolder.tv_card_status
							.setText(getResources()
									.getString(R.string.trade_card_exception_on));
				}
				viewHolder.tv_card_status.setTextColor(getResources().getColor(
						R.color.trade_card_error_textcolor));
				viewHolder.tv_card_exception_statue.setTextColor(getResources()
						.getColor(R.color.trade_card_error_textcolor));
				viewHolder.tv_card_exception_statue
						.setText(CardExceptionHandle
								.getCardExamType(attenceRecords.examType));
			} else {
				if ((position + 1) % 2 == 0) {
					viewHolder.tv_card_status
							.setText(getResources()
									.getString(R.string.trade_card_normal_off));
				} else {
					viewHolder.tv_card_status
							.setText(getResources()
									.getString(R.string.trade_card_normal_on));
				}
				viewHolder.tv_card_status.setTextColor(getResources().getColor(
						R.color.trade_card_normal_textcolor));
				viewHolder.tv_card_exception_statue.setText("");
			}

			viewHolder.tv_card_address.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Opens the map only when both coordinates are present and the position is not
					// the placeholder; otherwise the tap does nothing.
					if(StringUtils.isNotEmpty(attenceRecords.latitude) && StringUtils.isNotEmpty(attenceRecords.longitude)
							&& !"暂无位置".equals(attenceRecords.position)){
						UIHelper.goToMapLocation(arg0.getContext(),
								attenceRecords.position, "",
							Double.parseDouble(attenceRecords.longitude), Double.parseDouble(attenceRecords.latitude),
							attenceRecords.position, "打卡位置");
					}
				}
			});
			return convertView;
		}

		/**
		 * Two rows share one numbered icon, with a normal or an exception variant. Positions 0–1
		 * map to one, 2–3 to two, up to 8–9 to five; position 10 and above match no case, and the
		 * background is left as it was.
		 */
		private void setImageIcon(ImageView img, String exception, int id) {
			int scort = id / 2;
			switch (scort) {
			case 0:
				if (CardExceptionHandle.isCardNormal(exception))
					img.setBackgroundResource(R.drawable.trade_card_one);
				else
					img.setBackgroundResource(R.drawable.trade_card_one_1);
				break;
			case 1:
				if (CardExceptionHandle.isCardNormal(exception))
					img.setBackgroundResource(R.drawable.trade_card_two);
				else
					img.setBackgroundResource(R.drawable.trade_card_two_1);
				break;
			case 2:
				if (CardExceptionHandle.isCardNormal(exception))
					img.setBackgroundResource(R.drawable.trade_card_there);
				else
					img.setBackgroundResource(R.drawable.trade_card_three_1);
				break;
			case 3:
				if (CardExceptionHandle.isCardNormal(exception))
					img.setBackgroundResource(R.drawable.trade_card_four);
				else
					img.setBackgroundResource(R.drawable.trade_card_four_1);
				break;
			case 4:
				if (CardExceptionHandle.isCardNormal(exception))
					img.setBackgroundResource(R.drawable.trade_card_five);
				else
					img.setBackgroundResource(R.drawable.trade_card_five_1);
				break;
			}
		}

		class ViewHolder {
			public TextView tv_card_date;
			public TextView tv_card_time;
			public TextView tv_card_address;
			public TextView tv_card_exception_statue;
			public TextView tv_card_status;
			public ImageView img_icon;
			public LinearLayout card_status;
			public View loadingview;
			public View nodata_loading;
		}
	}

	/**
	 * 0 disables both buttons; 1 leaves only on-work clickable; 2 leaves only off-work clickable.
	 * Both buttons stay enabled in 1 and 2, and the one that is not clickable is shown selected.
	 * Any other value changes nothing.
	 */
	public void changeImageButtonStatue(int statue) {
		switch (statue) {
		case 0:
			onWork.setEnabled(false);
			offWork.setEnabled(false);
			onWork.setSelected(true);
			offWork.setSelected(true);
			onWork.setClickable(false);
			offWork.setClickable(false);
			break;
		case 1:
			onWork.setEnabled(true);
			offWork.setEnabled(true);
			onWork.setSelected(false);
			offWork.setSelected(true);
			onWork.setClickable(true);
			offWork.setClickable(false);
			break;
		case 2:
			onWork.setEnabled(true);
			offWork.setEnabled(true);
			onWork.setClickable(false);
			offWork.setClickable(true);
			onWork.setSelected(true);
			offWork.setSelected(false);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Every click refreshes the location fields first, so a punch uses the newest reading.
		currentAddress = mapLocationManager.getAddress();
		locationLat = mapLocationManager.getMapLat();
		locationLong = mapLocationManager.getMapLong();
		// True means the click was handled without a punch; false sends it down the punch path
		// below.
		boolean flag = false;
		switch (v.getId()) {
		case R.id.card_error_page:
			loadUserCardStatus();
			flag = true;
			break;
		case R.id.on_work_switch:
			// No network or a double tap returns before the punch path, leaving currentWorkStatus
			// unchanged.
			if (!NetWorkUtils.isNetworkAvailable()) {
				SouYueToast.makeText(this, R.string.neterror,
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (FastClick.isFastDoubleClick()) {
				return;
			}
			currentWorkStatus = 1;
			break;
		case R.id.off_work_switch:
			if (!NetWorkUtils.isNetworkAvailable()) {
				SouYueToast.makeText(this, R.string.neterror,
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (FastClick.isFastDoubleClick()) {
				return;
			}
			currentWorkStatus = 2;
			break;
		case R.id.trade_card_home_back_3qi:
			finish();
			flag = true;
			break;
		case R.id.trade_card_home_menu_3qi:
			// Closes the menu when it is open and opens it otherwise.
			if (menu.isMenuShowing())
				menu.toggle();
			else
				menu.showMenu();
			flag = true;
			break;
		case R.id.button1:
			flag = testWt();
			break;
		}
		// With no address the user is asked to confirm punching without a location; with one, the
		// server first checks the location and validateLocationCallback opens the dialog.
		if (!flag) {
			if (TextUtils.isEmpty(currentAddress)) {
				dialogMeaasge = "暂未获取到当前位置，是否确认打卡？";
				showCardDialog(dialogMeaasge, currentWorkStatus);
			} else {
				validateLocation();
			}
		}
	}
	
	/**
	 * Steps the weather preview to the next entry of wtStrings. It returns true so onClick does
	 * not treat the tap as a punch.
	 */
	private boolean testWt(){
		testWtButton.setText(wtStrings[i]);
		int status = getCodeByStatus(wtStrings[i]);
		// Code 7 clears both the weather layer and the raindrop layer; the other codes get a new
		// WeatherBgView. At night getCodeByStatus returns 4 whatever the text is.
		if (status != 7) {
			weatherBg.removeAllViews();
			weatherBg.addView(
					new WeatherBgView(this, status),
					new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
		} else {
			weatherBg.removeAllViews();
			raindropLayout.removeAllViews();
		}
		if (status == 0)
			raindropLayout.removeAllViews();
		// Wraps after index 7, the last of the eight entries.
		i++;
		if (i > 7)
			i = 0;
		return true;
	}

	/**
	 * Builds the side menu and attaches it to this activity; toggle followed by showContent leaves
	 * the main content in view.
	 */
	private void initSlidingMenuView() {
		menu = new SlidingMenu(this);
		menu.setMode(1);
		menu.setTouchModeAbove(2);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.setShadowWidth(20);
		menu.setShadowDrawable(R.drawable.trade_card_menu_line_3qi);
		menu.attachToActivity(this, 1);
		// Replaces the offset set from the resource just above: with a 1080-pixel-wide display the
		// offset is 216 pixels.
		menu.setBehindOffset(getWindowManager().getDefaultDisplay().getWidth() / 5);
		menu.setFadeEnabled(true);
		menu.setBehindScrollScale(0.0f);
		// The last touch mode set here is the one in force.
		menu.setTouchModeAbove(1);
		slidingMenuView = new TradeCardHomeMenuView(this);
		menu.setMenu(slidingMenuView.onCreateView());
		menu.toggle();
		menu.showContent();
	}

	/**
	 * Asks the server whether the current position is allowed before the confirm dialog; the reply
	 * goes to validateLocationCallback.
	 */
	private void validateLocation() {
		commitLoading.showLoading();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid",
				CardUser.getCardUser() == null ? "1" : CardUser.getCardUser().uid);
		// A 0.0 coordinate is replaced by the stored KEY_LNG or KEY_LAT string, and by "0" when
		// nothing is stored.
		params.put("jingdu",
				locationLong == 0.0 ? sysShare.getString("KEY_LNG", "0")
						: locationLong);
		params.put("weidu",
				locationLat == 0.0 ? sysShare.getString("KEY_LAT", "0")
						: locationLat);
		AQueryHelper.loadOrHistoryData(aquery,
				TradeUrlConfig.CARD_VALIDATE_LOCATION, params,
				CardHomeActivity.this, "validateLocationCallback", true);
	}

	public void validateLocationCallback(String url, File cacheFile,
			AjaxStatus status) {
		commitLoading.goneLoading();
		if (status.getCode() == 200) {
			try {
				String info = TradeFileUtils.readDataFromFile(cacheFile);
				JSONObject jsonObject = new JSONObject(info);
				String validateStatus = jsonObject.getString("status");
				String msg = jsonObject.getString("msg");
				// Status "1" shows the standard confirm text and anything else shows the server's
				// msg, but both open the same confirm dialog, so the user may still punch.
				if ("1".equals(validateStatus)) {
					dialogMeaasge = getResources().getString(
							R.string.trade_card_confirm);
				} else {
					dialogMeaasge = msg;
				}
				showCardDialog(dialogMeaasge, currentWorkStatus);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Punches only on confirm; cancel just closes the dialog.
	 */
	private void showCardDialog(String message, final int currentWorkStatus) {
		DialogHelper.showAlert(this, message, R.string.trade_card_rule_dialog_title,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The parameter shadows the field, so it is written back explicitly before
						// the request.
						CardHomeActivity.this.currentWorkStatus = currentWorkStatus;
						// Cleared here and set again only by a successful punch reply, so a
						// relocation never follows a punch that failed.
						locateState = false;
						loadOrHistoryData(currentWorkStatus);
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}

	@Override
	public void onLoadFromError(LoadingHelp loadingHelp) {
	}

	/**
	 * Records whose exception can still be handled open the description page with the record
	 * itself; all others open the detail page for that record's day.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Card_CalendarItem.AttenceRecords detailsItem = cardHistoryItems.get(position);
		if (detailsItem != null) {
			if (CardExceptionHandle.canProcessException(detailsItem.isException,
					detailsItem.examType)) {
				Bundle bundle = new Bundle();
				bundle.putString("title", getResources().getString(
						R.string.trade_card_exception_descrip));
				bundle.putSerializable("datas",  detailsItem);
				Card_CalenderCommonActivity.startActivity(this,
						Card_ExceptionDescriptionFragment.class, bundle);
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("date", detailsItem.cardDay);
				bundle.putString("title", getResources().getString(
						R.string.trade_card_detail));
				Card_CalenderCommonActivity.startActivity(this,
						Card_ExceptionDetailFragment.class, bundle);
			}
		}
	}

	/**
	 * Requests weather for the located region; the reply goes to onWeatherInfoCallback.
	 */
	private void loadWeatherInfo(String provinceName, String cityName,
			String district) {
		Map<String, Object> params = new HashMap<String, Object>();
		// A null or empty city is replaced by "北京" before the region is turned into the JSON
		// parameter.
		String jsonStr = StringUtils.stringToJson(provinceName,
				cityName == null || "".equals(cityName) ? "北京" : cityName,
				district);
		params.put("apiname", "weather");
		params.put("appid", "YOUR_APP_ID");
		params.put("appkey", "YOUR_APP_KEY");
		params.put("params", jsonStr);
		AQueryHelper.loadOrHistoryData(aquery, TradeUrlConfig.TRADE_WEATHER_PATH,
				params, CardHomeActivity.this, "onWeatherInfoCallback", true);
	}

	/**
	 * Stores and redraws only when the reply is non-empty and differs from the cached text read in
	 * initData.
	 */
	public void onWeatherInfoCallback(String url, File cacheFile,
			AjaxStatus status) {
		if (status.getCode() == 200) {
			String info = TradeFileUtils.readDataFromFile(cacheFile);
			if (!info.equals(weatherInfo) && !info.equals("")) {
				SYSharedPreferences.getInstance().putString("card_weather_info",
						info);
				handleWeatherBussiness(info);
			}
		}
	}

	/**
	 * Fills the temperature, weather text and PM2.5 fields and picks the background from the
	 * weather text. A state other than 200, a missing key or any other error leaves the views as
	 * they were.
	 */
	private void handleWeatherBussiness(String info) {
		try {
			JSONObject jsonObject = new JSONObject(info);
			JSONObject item = jsonObject.getJSONObject("data");
			int state = jsonObject.getInt("state");
			if (state != 200 || item == null) {
				return;
			}
			String currTemp = item.getString("temp");
			int temp = 0;
			try {
				// A missing or non-numeric tempMax, or a value of exactly 0, falls back to the
				// current temperature. Example: temp "25" with tempMax "" gives a maximum of "25".
				temp = Integer.parseInt(item.getString("tempMax"));
			} catch (Exception e) {
			}
			String maxTemp;
			if (temp == 0) {
				maxTemp = currTemp + "";
			} else {
				maxTemp = temp + "";
			}
			String minTemp = item.getString("tempMin");
			weatherStatus = item.getString("weather");
			String pm25 = item.getString("pm25");
			// The current temperature is clamped into the min–max range before it is shown.
			txtTemperature.setText(compStr(maxTemp, minTemp, currTemp) + "℃");
			// Weather text longer than five characters is cut to its first five.
			if (weatherStatus.length() > 5) {
				weatherStatus = weatherStatus.substring(0, 5);
			}
			txtWeatherStatus.setText(weatherStatus + " " + minTemp + "℃" + "-"
					+ maxTemp + "℃");
			txtPM.setText("PM2.5" + "  " + pm25);
			testWtButton.setText(weatherStatus);
			int status = getCodeByStatus(weatherStatus);
			// For code 7 the previous weather layer is kept rather than replaced.
			if (status != 7) {
				weatherBg.removeAllViews();
				weatherBg.addView(
					new WeatherBgView(this, status),
					new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clamps str into [min, max]. Example: current 30, min 18, max 28 gives "28"; current 10 gives
	 * "18". If any value is not an integer, str is returned unchanged.
	 */
	private String compStr(String max, String min, String str) {
		try {
			int currentValue = Integer.parseInt(str);
			int maxValue = Integer.parseInt(max);
			int minValue = Integer.parseInt(min);
			if (currentValue < minValue) {
				str = min;
			} else if (currentValue > maxValue) {
				str = max;
			}
		} catch (Exception e) {
		}
		return str;
	}

	/**
	 * Returns a weather code 0–7 and, as a side effect, sets the page and raindrop backgrounds.
	 * Day is the hours 5–19; at night the night background is set and 4 is returned.
	 */
	public int getCodeByStatus(String status) {
		int flag = 0;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Date date = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("HH");
		int time = Integer.parseInt(formatter.format(date));
		// By day the raindrop layer is emptied and its background removed first, so switching
		// weather does not stack effects.
		if (time > 4 && time < 20) {
			raindropLayout.removeAllViews();
			raindropLayout.setBackgroundDrawable(null);
			if (status != null && !"".equals(status)) {
				// Checks run in this order and the first match wins, so a text containing both 雪
				// and 雨 yields 5. An empty text by day returns 0 and leaves the page background as
				// it was.
				if (status.indexOf("云") > -1) {
					flag = 1;
					cardHomeBg
							.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.decodeStream(getResources()
														.openRawResource(
																R.drawable.trade_card_home_yunbg_3qi))));
					raindropLayout.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.decodeStream(getResources()
																	.openRawResource(
																			R.drawable.trade_card_home_treebg_3qi))));
				} else if (status.indexOf("阴") > -1) {
					flag = 2;
					cardHomeBg
							.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.decodeStream(getResources()
														.openRawResource(
																R.drawable.trade_card_home_yinbg_3qi))));
				} else if (status.indexOf("霾") > -1
						|| status.indexOf("雾") > -1) {
					flag = 3;
					cardHomeBg
							.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.decodeStream(getResources()
														.openRawResource(
																R.drawable.trade_card_home_maibg_3qi))));
				} else if (status.indexOf("夜间") > -1) {
					flag = 4;
					cardHomeBg
							.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.decodeStream(getResources()
														.openRawResource(
																R.drawable.trade_card_home_yjbg_3qi))));
				} else if (status.indexOf("雪") > -1) {
					flag = 5;
					// Snow and rain both add a RaindropView across the display width; its flag is
					// 2 for snow and 1 for rain.
					RaindropView view = new RaindropView(this, null);
					view.LoadSnowImage();
					view.flag = 2;
					view.SetView(300, dm.widthPixels);
					raindropLayout.addView(view);
					cardHomeBg
							.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.decodeStream(getResources()
														.openRawResource(
																R.drawable.trade_card_home_xuebg_3qi))));
				} else if (status.indexOf("雨") > -1) {
					flag = 6;
					RaindropView view = new RaindropView(this, null);
					view.LoadSnowImage();
					view.flag = 1;
					view.SetView(300, dm.widthPixels);
					raindropLayout.addView(view);
					cardHomeBg
							.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.decodeStream(getResources()
														.openRawResource(
																R.drawable.trade_card_home_yubg_3qi))));
				} else if (status.indexOf("沙") > -1) {
					flag = 7;
					cardHomeBg
							.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.decodeStream(getResources()
														.openRawResource(
																R.drawable.trade_card_home_scbbg_3qi))));
				} else {
					cardHomeBg
							.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.decodeStream(getResources()
														.openRawResource(
																R.drawable.trade_card_home_qingbg_3qi))));
				}
			}
		} else {
			flag = 4;
			cardHomeBg
					.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.decodeStream(getResources()
												.openRawResource(
														R.drawable.trade_card_home_yjbg_3qi))));
		}

		return flag;
	}

	/**
	 * Creates a pool that plays one stream at a time on the system stream and starts loading the
	 * coin sound; playSound uses soundId and maxVolume from here.
	 */
	private void initSound(Activity context) {
		audioManager = (AudioManager) context.getSystemService(
				Activity.AUDIO_SERVICE);
		maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
		mSoundPool = new SoundPool(MAX_PLAY_STREAMS, AudioManager.STREAM_SYSTEM,
				0);
		soundId = mSoundPool.load(context, R.raw.card_send_coin, 1);
	}

	/**
	 * Does nothing if initSound has not run or onDestroy has released nothing yet; playback is at
	 * priority 1 with no loop and normal rate.
	 */
	public void playSound() {
		if (mSoundPool != null) {
			mSoundPool.play(soundId, maxVolume, maxVolume, 1, 0, 1);
		}

	}

	/**
	 * Plays the coin effect in two phases. Example with a 1920-pixel display: the coin first moves
	 * from y -960 to -1420 in 500 ms, then drops from -1420 to 0 in 800 ms, after which both
	 * images hide and the bag fades out.
	 */
	public void showLeftAnim() {

		int height = getWindowManager().getDefaultDisplay().getHeight();

		// Second phase: the accelerating drop from height-minus-500 above to the resting place,
		// started when the first phase ends.
		final TranslateAnimation animations = new TranslateAnimation(
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, -height + 500, Animation.ABSOLUTE, 0);
		animations.setFillAfter(false);
		animations.setDuration(800);
		animations.setInterpolator(new AccelerateInterpolator());

		animations.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Message 1 hides the coin and bag; the fade started on the bag just after runs on
				// the hidden view.
				handler.sendEmptyMessage(1);
				AlphaAnimation alphaAnim = new AlphaAnimation(1f, 0f);
				alphaAnim.setDuration(1000);
				alphaAnim.setFillAfter(true);
				money_bagIv.startAnimation(alphaAnim);
			}
		});
		money_coinIv.setAnimation(animations);
		
		// First phase: its start sends message 0, which shows the images, fades the bag in and
		// plays the sound.
		AnimationSet set = new AnimationSet(false);
		TranslateAnimation translateAnimationY = new TranslateAnimation(
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, -height/2 , Animation.ABSOLUTE,-height + 500);
		translateAnimationY.setFillAfter(true);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		set.addAnimation(translateAnimationY);
		set.setDuration(500);
		set.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				handler.sendEmptyMessage(0);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Chains the drop animation only after the first phase has finished.
				money_coinIv.startAnimation(animations);
			}
		});
	
		
		money_coinIv.startAnimation(set);
	}
	
	/**
	 * 加载用户考勤状态
	 */
	public void loadUserCardStatus() {
		// progressBar exists only when onCreate took the first-load path.
		if (progressBar != null)
			progressBar.showLoading();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("syname", SYUserManager.getInstance().getUser().userName());
		params.put("phoneType", "1");
		params.put("phoneKey", DeviceInfo.getDeviceId());
		// The intent keyword, or an empty string, is URL-encoded into "srp".
		params.put("srp", URLEncoder.encode(getIntent().getStringExtra("keyword") == null ? "" : getIntent().getStringExtra("keyword")));
		AQueryHelper.loadOrHistoryData(aquery,
				TradeUrlConfig.TRADE_CARD_HOME_CHECK, params,
				CardHomeActivity.this, "loadUserCardStatusCallback", true);
	}

	/**
	 * A failed request or an empty status shows the error image and makes it tappable; onClick
	 * then calls loadUserCardStatus again.
	 */
	public void loadUserCardStatusCallback(String url, File cacheFile,
			AjaxStatus status) {
		if (progressBar != null)
			progressBar.goneLoading();
		if (status.getCode() != 200) {
			imgerrorPage.setOnClickListener(this);
			handlePageError(true);
		} else {
			try {
				String info = TradeFileUtils.readDataFromFile(cacheFile);
				JSONObject jsonObject = new JSONObject(info);
				// This local shadows the cardStatus field; it is read from "status" whatever its
				// JSON type.
				String cardStatus = jsonObject.get("status").toString();
				if (!StringUtils.isEmpty(cardStatus)) {
					setErrorView(cardStatus);
					// setErrorView has already run initData when allowed; the user is built
					// afterwards, and then the menu and today's records are loaded.
					CardUser.cardUserWithJson(jsonObject.getJSONObject("user"));
					if (slidingMenuView != null) {
						slidingMenuView.loadOrHistoryData();
					}
					loadOrHistoryData();
				} else {
					imgerrorPage.setOnClickListener(this);
					handlePageError(true);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns the stored enterprise info for the current user, or an empty UserEnterpriseInfo when
	 * nothing is stored.
	 */
	private UserEnterpriseInfo userCompanyExist() {
		String enterpriseInfo = TradeSharedPreferences.getInstance().getString(
				TradeStringUtil.getStringWithUserName("enterprise"), "");
		UserEnterpriseInfo info = new UserEnterpriseInfo();
		if (!TextUtils.isEmpty(enterpriseInfo)) {
			Gson gson = new Gson();
			info = gson.fromJson(enterpriseInfo, UserEnterpriseInfo.class);
		}
		return info;
	}

	/**
	 * "2" and "4"/"5" show their error images; any other status hides the error view and starts
	 * initData, the only path into initView.
	 */
	private void setErrorView(String cardStatus2) {
		if ("2".equals(cardStatus2)) {
			imgerrorPage.setBackgroundResource(R.drawable.trade_card_error2);
			handlePageError(true);
		} else if ("4".equals(cardStatus2) || "5".equals(cardStatus2)) {
			imgerrorPage.setBackgroundResource(R.drawable.trade_card_error4);
			handlePageError(true);
		} else {
			handlePageError(false);
			initData();
		}
	}

	private void handlePageError(boolean isError) {
		if (isError) {
			errorView.setVisibility(View.VISIBLE);
		} else {
			errorView.setVisibility(View.GONE);
		}
	}

	/**
	 * True only when the stored enterprise keyword is non-empty and the intent keyword contains
	 * it. Example: stored "abc" with intent "xabcx" gives true, while a missing intent keyword
	 * gives false.
	 */
	private boolean checkEmpExitFromComp() {
		boolean isFromCompany = false; 
		if (!TextUtils.isEmpty(userCompanyExist().keyword)
				&& getIntent().getStringExtra("keyword") != null 
				&& getIntent().getStringExtra("keyword").contains(userCompanyExist().keyword)) {
			isFromCompany = true;
		}
		return isFromCompany;
	}

	/**
	 * Closes the page; onBackClicked also routes here.
	 */
	@Override
	public void onBackPressClick(View view) {
		finish();	
	}
}
