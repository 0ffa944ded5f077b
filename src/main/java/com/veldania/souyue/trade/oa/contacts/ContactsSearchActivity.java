/*
 * Offline contact search over the contact list that ContactsHomeActivity cached in
 * TradeSharedPreferences. getData parses that JSON once into baseList. Each edit to the search box
 * restarts a 100 ms timer, and when it fires, a message to handler runs LoadData. LoadData fills
 * searchList with up to 20 name matches, or with one placeholder row. While the box is empty, past
 * search words from SearchHistoryHelper are listed instead, with a header and a clear-all footer.
 * Tapping a real result records its name in history and opens ContactsUserDetialActivity.
 */
package com.veldania.souyue.trade.oa.contacts;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.tuita.sdk.im.db.helper.PingYinUtil;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.db.SearchHistoryHelper;
import com.veldania.souyue.trade.ui.helper.DialogHelper;
import com.veldania.souyue.trade.util.TradeSharedPreferences;
import com.veldania.souyue.utils.SYInputMethodManager;
import com.veldania.souyue.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsSearchActivity extends Activity implements View.OnClickListener {
	private ImageButton clearIb;
	private TextView qy_search_cancel_tv;
	private EditText search_et;
	private ContactsSearchHisAdapter adapter;
	private ContactsSearchAdapter searchAdapter;
	/**
	 * Backs the history list; getHistoryList refills it in place because the adapter holds this
	 * same list.
	 */
	private List<ContactHistory> historyList = new ArrayList<ContactHistory>();
	/**
	 * Mutated in place by LoadData; searchAdapter was built on this list, so it must not be
	 * reassigned.
	 */
	private List<ContactInfo> searchList = new ArrayList<ContactInfo>();
	private View rootView;
	private String hint = "搜索";
	/**
	 * The pending debounced search, kept so the next edit can cancel it before it fires.
	 */
	private Runnable runnable;
	/**
	 * False while the box is empty; a pending search that finishes then still updates the rows but
	 * does not reveal the result list.
	 */
	private boolean isClear = true;
	private ListView trade_qy_searchH_lv;
	private View headerParent;
	private View footer_parent;
	private ListView trade_qy_search_lv;
	private Handler handler;
	/**
	 * All parsed contacts; searches filter this list and never query the server.
	 */
	private List<ContactInfo> baseList = new ArrayList<ContactInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oa_conatct_search_main);
		String json = TradeSharedPreferences.getInstance().getString(
				ContactsHomeActivity.spKey, "");
		// An empty or malformed cache leaves baseList empty, so every search then shows the
		// placeholder row.
		getData(json);
		initView();
		// Adapters are attached before setListener because its requestFocus can trigger
		// getHistoryList, which updates adapter and footer_parent.
		adapter = new ContactsSearchHisAdapter(this, historyList);
		searchAdapter = new ContactsSearchAdapter(this, searchList);
		trade_qy_searchH_lv.setAdapter(adapter);
		trade_qy_search_lv.setAdapter(searchAdapter);
		setListener();
		// Assigned after the listeners but used only when text changes. Message 0 carries the
		// search text in obj.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					String key = (String) msg.obj;
					LoadData(key);
					break;

				default:
					break;
				}
			}

		};
	}

	public void initView() {
		rootView = findViewById(R.id.rootQy);
		qy_search_cancel_tv = (TextView) findViewById(R.id.qy_search_cancel_bt);
		search_et = (EditText) findViewById(R.id.trade_qy_search_et);
		clearIb = (ImageButton) findViewById(R.id.qy_search_clear);
		trade_qy_searchH_lv = (ListView) findViewById(R.id.trade_qy_searchH_lv);

		trade_qy_search_lv = (ListView) findViewById(R.id.trade_qy_search_lv);
		View header = LayoutInflater.from(this).inflate(
				R.layout.contact_search_header, trade_qy_searchH_lv, false);
		headerParent = header.findViewById(R.id.qy_header_parent);

		View footer = LayoutInflater.from(this).inflate(
				R.layout.qy_search_history_footer, trade_qy_searchH_lv, false);
		footer_parent = footer.findViewById(R.id.qy_footer_parent);
		clearIb.setOnClickListener(this);
		footer_parent.setOnClickListener(this);
		// Header and footer are added once, then hidden until getHistoryList finds history.
		trade_qy_searchH_lv.addHeaderView(header);
		trade_qy_searchH_lv.addFooterView(footer);
		headerParent.setVisibility(View.GONE);
		footer_parent.setVisibility(View.GONE);

		trade_qy_searchH_lv
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Position 0 is the header view, so item n maps to historyList index n-1.
						if (position - 1 >= 0) {
							ContactHistory mHistory = historyList.get(position - 1);
							String key = mHistory.name;
							search_et.setText(key);
							search_et.setSelection(0);
							LoadData(key);
						}

					}
				});
		trade_qy_search_lv
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						ContactInfo info = searchList.get(position);
						// The placeholder row made by LoadData is ignored, so it is never saved or
						// opened.
						if (!"无搜索结果".equals(info.uname)) {
							ContactHistory ch = new ContactHistory();
							ch.name = info.uname;
							SearchHistoryHelper.add(ch);
							startUserDetial(info);
						}

					}
				});

	}

	private void startUserDetial(ContactInfo info) {
		Intent intent = new Intent(this, ContactsUserDetialActivity.class);
		intent.putExtra("userinfo", info);
		startActivity(intent);
	}

	public void setListener() {
		qy_search_cancel_tv.setOnClickListener(this);

		search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Enter on a hardware keyboard usually reports IME_ACTION_UNSPECIFIED, so both are
				// treated as a search. Returning false keeps default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
					String searchWords = search_et.getText().toString();
					if (searchWords != null && searchWords.trim().length() > 0) {
						ContactHistory ch = new ContactHistory();
						ch.name = searchWords;
						SearchHistoryHelper.add(ch);
						// Searches right away instead of waiting for the debounce. Blank input is
						// not saved, but the keyboard is still hidden.
						LoadData(searchWords);
						trade_qy_searchH_lv.setVisibility(View.GONE);
						clearIb.setVisibility(View.GONE);
						search_et.setSelection(0);
					}
					SYInputMethodManager sy = new SYInputMethodManager(
							ContactsSearchActivity.this);
					sy.hideSoftInput();
				}
				return false;
			}
		});

		search_et.addTextChangedListener(new TextWatcher() {
			String before = null;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Snapshot of the text before the edit, compared in afterTextChanged so an edit
				// that leaves the text unchanged schedules nothing.
				before = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				final String after = s.toString();
				// Emptying the box switches back to history view and clears isClear, so a search
				// already queued will not show its list.
				if (after.length() == 0) {
					search_et.setHint(hint);
					qy_search_cancel_tv.setVisibility(View.VISIBLE);
					clearIb.setVisibility(View.GONE);
					getHistoryList();
					isClear = false;
				} else {
					isClear = true;
					trade_qy_searchH_lv.setVisibility(View.GONE);
					clearIb.setVisibility(View.VISIBLE);
				}
				if (before == null || !before.equals(after)) {
					if (after.length() != 0) {
						// Cancelling the previous runnable means only the last edit within 100 ms
						// searches. For example, typing "z" then "zh" 50 ms apart runs
						// LoadData("zh") once.
						if (runnable != null) {
							handler.removeCallbacks(runnable);
						}
						runnable = new Runnable() {
							@Override
							public void run() {
								Message msg = new Message();
								msg.what = 0;
								msg.obj = after;
								handler.sendMessage(msg);
							}
						};
						handler.postDelayed(runnable, 100);
					}
				}
			}

		});

		search_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focus on an empty box forces the keyboard open and shows history; focus with
				// text only reveals the clear button.
				if (hasFocus
						&& StringUtils.isEmpty(search_et.getText().toString())) {
					getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					getHistoryList();
					qy_search_cancel_tv.setVisibility(View.VISIBLE);

				} else if (hasFocus
						&& StringUtils.isNotEmpty(search_et.getText()
								.toString())) {
					clearIb.setVisibility(View.VISIBLE);
				}
			}
		});

		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				SYInputMethodManager sy = new SYInputMethodManager(
						ContactsSearchActivity.this);
				sy.hideSoftInput();
				return false;
			}
		});

		trade_qy_searchH_lv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				SYInputMethodManager sy = new SYInputMethodManager(
						ContactsSearchActivity.this);
				sy.hideSoftInput();
				// Touching the history list also drops focus, so the focus listener will show
				// history again the next time the box is focused.
				search_et.clearFocus();
				return false;
			}
		});

		search_et.requestFocus();
	}

	public void onBackPressClick(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qy_search_clear:
			// The clear button sets isClear here too, but afterTextChanged on the empty text
			// already resets it and shows history.
			search_et.setText("");
			isClear = false;
			break;
		case R.id.qy_search_cancel_bt:
			finish();
			break;
		case R.id.qy_footer_parent:
			DialogHelper.showAlert(this, "清空全部历史记录吗？",
					R.string.trade_card_rule_dialog_title,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// After deleting all saved words, both lists are hidden.
							SearchHistoryHelper.removeAllContact();
							trade_qy_searchH_lv.setVisibility(View.GONE);
							trade_qy_search_lv.setVisibility(View.GONE);
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			break;
		default:
			break;
		}
	}

	public void getHistoryList() {
		historyList.clear();
		List<ContactHistory> tempList = SearchHistoryHelper.getAllContact();

		// With no history, the header, footer and result list are hidden, but the history
		// ListView's own visibility is left as it was.
		if (tempList != null && tempList.size() > 0) {
			historyList.addAll(tempList);
			trade_qy_searchH_lv.setVisibility(View.VISIBLE);
			footer_parent.setVisibility(View.VISIBLE);
			headerParent.setVisibility(View.VISIBLE);
			adapter.setData(historyList);
			adapter.notifyDataSetChanged();
		} else {
			headerParent.setVisibility(View.GONE);
			footer_parent.setVisibility(View.GONE);
			trade_qy_search_lv.setVisibility(View.GONE);
		}
	}

	public void LoadData(String key) {
		searchList.clear();
		String pykey = key;
		int type;
		// Input with any Chinese character matches names directly. Other input is upper-cased and
		// matched against the upper-cased pinyin of each name.
		if (PingYinUtil.hasHanZi(key)) {
			type = 1;
		} else {
			type = 2;
			pykey = key.toUpperCase();
		}
		for (int i = 0; i < baseList.size(); i++) {
			ContactInfo info = baseList.get(i);
			// 原本的姓名的比较字符串
			String uname = info.uname;
			// 输入含中文时直接比较姓名,否则用姓名拼音的大写比较.
			if (type != 1) {
				// For example, key "zh" becomes "ZH" and matches a name whose upper-cased pinyin
				// is "ZHANGSAN".
				uname = PingYinUtil.getPingYin(info.uname).toUpperCase();
			}
			if (uname.contains(pykey)) {
				searchList.add(info);
			}
			// 搜索最多20个
			if (searchList.size() >= 20) {
				break;
			}
		}
		if (searchList.size() == 0) {
			// The placeholder row is recognised elsewhere only by this exact uname text.
			ContactInfo info = new ContactInfo();
			info.uname = "无搜索结果";
			searchList.add(info);
		}
		// Results are shown only if the field was not cleared while the search was pending; the
		// list is told of the new rows either way.
		if (isClear) {
			trade_qy_search_lv.setVisibility(View.VISIBLE);
		}
		searchAdapter.notifyDataSetChanged();
	}

	/**
	 * Reads the "users" array. Every entry is marked as a leaf that has a parent and no children,
	 * and its departmentName is copied into departName.
	 */
	public void getData(String json) {
		baseList.clear();
		try {
			JSONObject datajson = new JSONObject(json);
			JSONArray usersJsonArray = datajson.getJSONArray("users");
			for (int i = 0; i < usersJsonArray.length(); i++) {
				ContactInfo info = ContactInfo
						.newInstanceWithStr(usersJsonArray.getJSONObject(i));
				info.mhasParent = true;
				info.mhasChild = false;
				info.departName = info.departmentName;
				info.isleaf = true;
				baseList.add(info);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
