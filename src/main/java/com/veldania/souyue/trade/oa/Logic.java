/*
 * Groups helpers shared by the office screens behind one lazily created instance. It covers title
 * bar wiring, hiding the keyboard, thumbnail sizing, emoji stripping, relative time labels over
 * "yyyy-MM-dd HH:mm:ss", comma-separated id filtering, avatar URLs and action-menu icons. Shared
 * state is the static currentPublishUid, read by isSelf, and the instance flag set by initSearch.
 * isSelf also reads the stored enterprise user and AssignContactsActivity.CURRENTSTATE, so its
 * answer depends on what was set before the call.
 */
package com.veldania.souyue.trade.oa;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.trade.model.UserEnterpriseInfo;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.oa.assignment.AssignContactBean;
import com.veldania.souyue.trade.oa.assignment.AssignContactsActivity;
import com.veldania.souyue.trade.util.TradeSharedPreferences;
import com.veldania.souyue.trade.util.TradeStringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 办公模块的公共逻辑
 */
public class Logic {
	private static Logic instance;

	/**
	 * synchronized so two threads calling it first at the same time still get one instance.
	 */
	public static synchronized Logic getInstance() {
		if (instance == null) {
			instance = new Logic();
		}
		return instance;
	}

	/**
	 * 当前用户的企业信息，没有时返回 null
	 */
	public UserEnterpriseInfo userCompanyExist() {
		// The preference key is built from the user name, so each account reads its own stored
		// enterprise JSON.
		String json = TradeSharedPreferences.getInstance().getString(TradeStringUtil.getStringWithUserName("enterprise"), "");
		return new Gson().fromJson(json, UserEnterpriseInfo.class);
	}

	/**
	 * 标题栏：标题文字，返回键关闭 activity
	 */
	public void initHeadView(View head, String title, final Activity activity) {
		((TextView) head.findViewById(R.id.activity_bar_title)).setText(title);
		// The head view must contain both ids or findViewById returns null and the call fails.
		head.findViewById(R.id.oa_title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}

	/**
	 * 当前任务的发布者 uid，选人时不能选他
	 */
	public static String currentPublishUid;
	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/**
	 * 任务操作菜单的标题和它们的图标（普通、按下）
	 */
	private static final List<String> ICON_TITLES = Arrays.asList("任务完成", "任务取消", "重复任务", "编辑任务", "增加抄送人", "执行完成", "无法完成",
			"取消执行完成", "取消无法完成");
	/**
	 * ICONS and ICONS_PRESSED run parallel to ICON_TITLES: the i-th title uses the i-th entry of
	 * each, so all three must keep the same order and nine entries.
	 */
	private static final int[] ICONS = { R.drawable.oa_assign_finished, R.drawable.oa_assign_cancle_assign, R.drawable.oa_assign_change_do,
			R.drawable.oa_assign_edit_assign, R.drawable.oa_assign_add_copy, R.drawable.oa_assign_do_finish_assign, R.drawable.oa_assign_canot_finished,
			R.drawable.oa_assign_cancle_finish, R.drawable.oa_assign_canle_not_finish };
	private static final int[] ICONS_PRESSED = { R.drawable.oa_assign_finished_pressed, R.drawable.oa_assign_cancle_assign_pressed,
			R.drawable.oa_assign_change_do_pressed, R.drawable.oa_assign_edit_assign_pressed, R.drawable.oa_assign_add_copy_pressed,
			R.drawable.oa_assign_do_finish_assign_pressed, R.drawable.oa_assign_canot_finished_pressed, R.drawable.oa_assign_cancle_finish_pressed,
			R.drawable.oa_assign_canle_not_finish_pressed };
	/**
	 * Held on the shared instance, so its value lasts until initSearch is called again.
	 */
	private boolean isSearch;

	/**
	 * 标题栏右边按钮的点击
	 */
	public interface HeadBack {
		void callBack();
	}

	/**
	 * 标题栏右边的搜索和添加按钮
	 */
	public void initHeadRightView(View head, final HeadBack search, final HeadBack add) {
		View searchView = head.findViewById(R.id.trade_card_titlebar_search);
		View addView = head.findViewById(R.id.trade_card_titlebar_add);
		searchView.setVisibility(View.VISIBLE);
		addView.setVisibility(View.VISIBLE);
		searchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search.callBack();
			}
		});
		addView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				add.callBack();
			}
		});
	}

	/**
	 * 记下选人是否从搜索页进入
	 */
	public void initSearch(boolean search) {
		isSearch = search;
	}

	public void hideSoftInput(Context context) {
		// Only an Activity context gives a focused view whose window token the keyboard can be
		// hidden from; for other contexts nothing happens.
		View focus = context instanceof Activity ? ((Activity) context).getCurrentFocus() : null;
		if (focus != null) {
			((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/**
	 * 图片缩略图和添加按钮：正方形，一行五个
	 */
	public void initImageViewLayout(Context context, View view) {
		float density = context.getResources().getDisplayMetrics().density;
		// Removes 72dp of margins and splits the rest five ways: a 1080px-wide screen at density 3
		// gives (1080 - 216) / 5 = 172px per side.
		int side = (int) ((context.getResources().getDisplayMetrics().widthPixels - 72 * density) / 5);
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		// A view with no layout params gets new square ones; otherwise its existing params, of
		// whatever subclass, are kept and only resized.
		if (lp == null) {
			view.setLayoutParams(new ViewGroup.LayoutParams(side, side));
		} else {
			lp.width = side;
			lp.height = side;
		}
	}

	/**
	 * 去掉表情符号后的文字
	 */
	public String containsEmoji(String source) {
		// Despite the method name, it returns the filtered text, not a boolean; a null source
		// throws NullPointerException on length().
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < source.length();) {
			int c = source.codePointAt(i);
			// Drops every code point above U+FFFF, the U+2600 to U+27BF block, U+FE0F and U+200D;
			// all other characters are kept in order.
			if (!Character.isSupplementaryCodePoint(c) && !(c >= 0x2600 && c <= 0x27BF) && c != 0xFE0F && c != 0x200D) {
				text.appendCodePoint(c);
			}
			// Steps by code point, so a surrogate pair (2 chars) is checked and skipped as one.
			i += Character.charCount(c);
		}
		return text.toString();
	}

	public boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public String getString(String s) {
		return s == null ? "" : s;
	}

	/**
	 * 相对服务器时间的说法：刚刚、N分钟前、N小时前、N天前，三天以上为日期时间
	 */
	public String getShowTimeType(String time, String serverTime) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT);
		// Whole minutes between server time and time, truncated; a time later than the server time
		// gives a negative count and shows "刚刚". A null time becomes "", and parsing it throws
		// ParseException.
		long minutes = (serverTime(serverTime) - format.parse(getString(time)).getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			// Example: 150 minutes gives "2小时前", 3180 minutes gives "2天前", and from 4320 minutes
			// on the time without seconds is shown.
			return minutes / 60 + "小时前";
		} else if (minutes < 3 * 24 * 60) {
			return minutes / (24 * 60) + "天前";
		}
		return removeSecondStr(time);
	}

	/**
	 * 截止时间的说法：今天、明天加时分，其他为日期时间
	 */
	public String getShowTimeType2(String endTime, String serverTime) throws ParseException {
		Date end = new SimpleDateFormat(TIME_FORMAT).parse(getString(endTime));
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		// Midnight of the server's day, found by formatting to yyyy-MM-dd and parsing back.
		long today = day.parse(day.format(new Date(serverTime(serverTime)))).getTime();
		String hour = new SimpleDateFormat("HH:mm").format(end);
		// Days are compared as yyyy-MM-dd strings, so the end's hour and minute do not affect the
		// choice.
		if (day.format(end).equals(day.format(new Date(today)))) {
			return "今天" + hour;
		} else if (day.format(end).equals(day.format(new Date(today + 24 * 3600 * 1000L)))) {
			return "明天" + hour;
		}
		return removeSecondStr(endTime);
	}

	private long serverTime(String serverTime) throws ParseException {
		// A null or empty server time falls back to the device clock.
		return isEmpty(serverTime) ? System.currentTimeMillis() : new SimpleDateFormat(TIME_FORMAT).parse(serverTime).getTime();
	}

	/**
	 * 逗号分隔的第一项
	 */
	public String getFirstItem(String items) {
		// Null or "" gives ""; "a,b" gives "a".
		return getString(items).split(",")[0];
	}

	/**
	 * text 后接 colored，colored 显示为 color 色
	 */
	public CharSequence getColorText(String text, String colored, int color) {
		SpannableString span = new SpannableString(text + colored);
		// The span covers only the appended part: text "ab" with colored "12" colors indices 2 to
		// 4.
		span.setSpan(new ForegroundColorSpan(color), text.length(), span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	/**
	 * 同事的头像地址
	 */
	public String getUrl(String name) {
		// Uri.encode percent-encodes the name, so non-ASCII names fit in the query; null becomes
		// "".
		return TradeUrlConfig.ASSIGN_AVATAR + Uri.encode(getString(name));
	}

	/**
	 * yyyy-MM-dd HH:mm:ss 去掉秒
	 */
	public String removeSecondStr(String time) {
		// Keeps the first 16 characters, "yyyy-MM-dd HH:mm"; shorter strings pass through
		// unchanged.
		return time == null ? "" : time.length() > 16 ? time.substring(0, 16) : time;
	}

	/**
	 * copys 中不在 uids 里的 id（contacts 不为空时还须是其中的同事），逗号分隔
	 */
	public String replaceIds(ArrayList<AssignContactBean> contacts, String copys, String uids, Context context) {
		// Example: copys "a,b,c" with uids "b" and null contacts gives "a,c". Empty entries from
		// stray commas are skipped, and duplicates in copys are kept.
		List<String> skip = Arrays.asList(getString(uids).split(","));
		StringBuilder ids = new StringBuilder();
		for (String id : getString(copys).split(",")) {
			// With contacts null, only the uids filter applies; with a list, even an empty one,
			// each id must match some contact's uid.
			if (id.length() == 0 || skip.contains(id) || contacts != null && !hasContact(contacts, id)) {
				continue;
			}
			ids.append(ids.length() > 0 ? "," : "").append(id);
		}
		return ids.toString();
	}

	private static boolean hasContact(ArrayList<AssignContactBean> contacts, String uid) {
		for (AssignContactBean contact : contacts) {
			if (uid.equals(contact.uid)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 不能选的人：自己、任务的发布者，选抄送人时还有执行人
	 */
	public boolean isSelf(String uid, String executors) {
		if (uid == null) {
			return false;
		}
		UserEnterpriseInfo user = userCompanyExist();
		// && binds tighter than ||: true when uid is the stored user's uid, or the publisher's,
		// or, when CURRENTSTATE is 2, one of the comma-separated executors.
		return user != null && uid.equals(user.uid) || uid.equals(currentPublishUid)
				|| AssignContactsActivity.CURRENTSTATE == 2 && Arrays.asList(getString(executors).split(",")).contains(uid);
	}

	/**
	 * 任务操作菜单每个标题的图标，pressed 为 1 时是按下的图标
	 */
	public ArrayList<Integer> getIcons(String[] titles, int pressed) {
		ArrayList<Integer> icons = new ArrayList<Integer>();
		for (String title : titles) {
			// Titles are looked up by exact text in ICON_TITLES; any pressed value other than 1
			// gives the normal icons.
			int i = ICON_TITLES.indexOf(title);
			icons.add(pressed == 1 ? ICONS_PRESSED[i] : ICONS[i]);
		}
		return icons;
	}
}
