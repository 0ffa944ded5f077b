package com.veldania.souyue.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.pop.LeadDialog;
import com.veldania.souyue.pop.SplashAnimDialog;
import com.veldania.souyue.trade.adapter.ShareAdapter_SuperA;
import com.veldania.souyue.trade.business.HomeBusiness;
import com.veldania.souyue.trade.model.UserEnterpriseInfo;
import com.veldania.souyue.trade.oa.Logic;
import com.veldania.souyue.trade.util.TradeHomeHelper;

/**
 * 首页：标题栏、内容区和底部五个tab
 */
public class NewHomeActivity extends FragmentActivity {
	/**
	 * 右侧按钮：分享企业主页
	 */
	private static final int RIGHT_BTN_SHARE = 4;

	public View home_content;
	public TradeHomeHelper naviBarHelper;
	/**
	 * 1：有推送，企业主页需要刷新
	 */
	public int mHasPushInfo;
	private View trade_titleView, titleView, leftMenuBtn, rightBtn, rightSearch;
	private TextView tradeTitle, title;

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
		new SplashAnimDialog(this, null).showDialog();
		HomeBusiness.getInstance().startLoadIndexImgs(this);

		naviBarHelper = TradeHomeHelper.getInstance(this);
		UserEnterpriseInfo info = Logic.getInstance().userCompanyExist();
		if (info != null) {
			naviBarHelper.initBottomGuidForEnterprise(info);
			new Http(this).shortURL(TradeHomeHelper.comparyHomeShareUrl(info.url, info.srpid));
		}
		onTabClick(findViewById(R.id.bottom_bar).findViewWithTag("3"));
	}

	/**
	 * 底部 tab 的点击，tag 为 "1".."5"
	 */
	public void onTabClick(View view) {
		naviBarHelper.tabClickListener(view);
		HomeBusiness.getInstance().showTitleBar(MainApplication.index_bottom != TradeHomeHelper.NAV_HOME, trade_titleView, titleView);
	}

	@Override
	protected void onTitleChanged(CharSequence text, int color) {
		super.onTitleChanged(text, color);
		tradeTitle.setText(text);
		title.setText(text);
	}

	public void showLeftMenu(boolean show) {
		leftMenuBtn.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 右侧按钮，RIGHT_BTN_SHARE 时为分享企业主页，其余不显示
	 */
	public void showRightBtn(int type) {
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
		final ShareAdapter_SuperA adapter = new ShareAdapter_SuperA(this);
		GridView grid = (GridView) getLayoutInflater().inflate(R.layout.share_grid, null);
		grid.setAdapter(adapter);
		final Dialog dialog = new AlertDialog.Builder(this).setView(grid).create();
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				naviBarHelper.homePageShareHelper(NewHomeActivity.this, (Integer) adapter.getItem(position), naviBarHelper.info, new AQuery(NewHomeActivity.this));
			}
		});
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		naviBarHelper.authorizeSINA(requestCode, resultCode, data);
	}

	/**
	 * 登录前首页的引导
	 */
	public void showNologinIndex(int index) {
		new LeadDialog(this, R.drawable.lead_pop_image1).show();
	}

	/**
	 * 打卡考勤状态，TradeSharedPreferences 的 key；CardUser.cardUserWithJson 存入
	 */
	public static String CARD_USER_STATUS = "card_user_status";
}
