/*
 * Shows a user's assigned tasks as four status fragments (executing, pending approval, completed,
 * canceled) that share one container and are swapped by hiding and showing, plus a pop-out menu of
 * three list filters (my tasks, published by me, copied to me). onCreate must run initView, then
 * initFragment, then initData: the first binds the views, the second adds the first fragment and
 * sets lastFragment, and the third may replace the screen with a not-joined panel. Clicks update
 * the shared executeStatus (which fragment) and bottomType (which filter), pass bottomType to the
 * target fragment, then call changeContentFragment. The static uid and the static red-dot views
 * let other classes read the company uid and call setRedPoint.
 */
package com.veldania.souyue.trade.oa.assignment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.module.User;
import com.veldania.souyue.trade.model.UserEnterpriseInfo;
import com.veldania.souyue.trade.oa.Logic;
import com.veldania.souyue.trade.util.TradeSharedPreferences;
import com.veldania.souyue.trade.util.TradeStringUtil;
import com.veldania.souyue.utils.SYUserManager;

@SuppressWarnings("deprecation")
public class AssignHomeActivity extends BaseActivity implements View.OnTouchListener, View.OnClickListener {

	/**
	 * The fragment currently visible in the container, starting as executionsFm;
	 * changeContentFragment hides it before showing the next one.
	 */
	private Fragment lastFragment;

	private FrameLayout fl_assign_home_executions;
	private FrameLayout fl_assign_home_approval_pending;
	private FrameLayout fl_assign_home_completed;
	private FrameLayout fl_assign_home_canceled;

	private TextView tv_assign_home_executions;// 执行中
	private TextView tv_assign_home_approval_pending;// 待审批
	private TextView tv_assign_home_completed;// 已完成
	private TextView tv_assign_home_canceled;// 已作废

	/**
	 * These are static only so the static setRedPoint can reach them; each initView call rebinds
	 * them to the newest instance's views.
	 */
	private static ImageView iv_assign_home_execution_point;// 执行中 小红点
	private static ImageView iv_assign_home_approval_point;// 待审批 小红点

	private AssignExecutionsFragment executionsFm;// 执行中--我的任务
	private AssignApprovalPendingFragment approvalPendFm;// 待审批--我的任务
	private AssignCompletedFragment completedFm;// 已完成
	private AssignCanceledFragment canceledFm;// 已作废

	private LinearLayout ll_assign_home_not_join_company;// 没有加入企业

	/**
	 * The list filter passed to fragments: 0 for my tasks, 1 for published by me and 2 for copied
	 * to me, as set by the three menu buttons in onClick.
	 */
	private int bottomType = 0;
	public static final String ENTERPRISE = "enterprise";
	/**
	 * Only 0 to 3 are mapped to a fragment by changeContentFragment.
	 */
	private int executeStatus = 0;// 0、执行中--我的任务 1、待审批--我的任务 2、已完成 3、已作废
	/**
	 * Set by initData, either from the user's company info or from a fresh UserEnterpriseInfo's
	 * default uid when none exists.
	 */
	public static String uid;

	private FrameLayout trade_card_titlebar_search;

	private RelativeLayout rl_assign_home_fuction_button;

	private RelativeLayout rl_buttons_wrapper;
	private ImageView iv_assign_home_fuction_button_icon;
	private ImageButton iv_assign_home_my_assign;
	private ImageButton iv_assign_home_my_release;
	private ImageButton iv_assign_home_cc_my;
	/**
	 * Whether the pop-out menu is open; onClickView flips it and onTouch reads it to decide
	 * whether a touch should close the menu.
	 */
	private boolean areButtonsShowing;

	private User user;
	private UserEnterpriseInfo userEnterprise;
	private TradeSharedPreferences tradeSharePere;
	/**
	 * Both paging fields are reset to 1 and 0 on every tab or filter switch and on each handled
	 * activity result.
	 */
	private int currentPage = 1;// 当前页
	private int pullMode = 0;// 刷新状态
	private AssignmentBean bean;

	private UserEnterpriseInfo info = null;
	private String otherKeyword = "";
	private boolean hasData = false;
	/**
	 * Set to true by initData when the user has no authority value or the intent keyword does not
	 * match; onCreate reads it right after initData.
	 */
	private boolean notCompanyPersonnel = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 页签由 initFragment 重新建立，旧的不恢复
		super.onCreate(null);
		setContentView(R.layout.oa_assign_home_layout);

		// The second callback passed to initHeadRightView runs the publish screen; the first
		// callback is left empty.
		Logic.getInstance().initHeadView(findViewById(R.id.sign_home_head), "我的任务", this);
		Logic.getInstance().initHeadRightView(findViewById(R.id.sign_home_head), new Logic.HeadBack() {
			@Override
			public void callBack() {

			}
		}, new Logic.HeadBack() {
			@Override
			public void callBack() {
				// Request code 1 is not 0, so the result falls into the resultCode branch of
				// onActivityResult, where result code 1 switches to the published-by-me list.
				startActivityForResult(new Intent(mContext, AssignPublishActivity.class), 1);
			}
		});
		// initView must come first because initData changes the not-joined panel, and initFragment
		// must run before any click so that lastFragment is non-null when changeContentFragment
		// hides it.
		initView();
		initFragment();
		initData();
		// The static contact list on AssignContactsActivity is cleared only for users who passed
		// the company check.
		if (!notCompanyPersonnel) {
			if (AssignContactsActivity.contacts != null) {
				AssignContactsActivity.contacts.clear();
			}
		}
	}

	private void initView() {
		fl_assign_home_executions = (FrameLayout) findView(R.id.fl_assign_home_executions);
		fl_assign_home_approval_pending = (FrameLayout) findView(R.id.fl_assign_home_approval_pending);
		fl_assign_home_completed = (FrameLayout) findView(R.id.fl_assign_home_completed);
		fl_assign_home_canceled = (FrameLayout) findView(R.id.fl_assign_home_canceled);

		tv_assign_home_executions = (TextView) findView(R.id.tv_assign_home_executions);
		tv_assign_home_approval_pending = (TextView) findView(R.id.tv_assign_home_approval_pending);
		tv_assign_home_completed = (TextView) findView(R.id.tv_assign_home_completed);
		tv_assign_home_canceled = (TextView) findView(R.id.tv_assign_home_canceled);

		iv_assign_home_execution_point = (ImageView) findView(R.id.iv_assign_home_execution_point);
		iv_assign_home_approval_point = (ImageView) findView(R.id.iv_assign_home_approval_point);

		ll_assign_home_not_join_company = (LinearLayout) findView(R.id.ll_assign_home_not_join_company);

		fl_assign_home_executions.setOnClickListener(this);
		fl_assign_home_approval_pending.setOnClickListener(this);
		fl_assign_home_completed.setOnClickListener(this);
		fl_assign_home_canceled.setOnClickListener(this);

		trade_card_titlebar_search = (FrameLayout) findView(R.id.trade_card_titlebar_search);
		trade_card_titlebar_search.setOnClickListener(this);

		rl_assign_home_fuction_button = (RelativeLayout) findView(R.id.rl_assign_home_fuction_button);
		// Tapping the central button calls onClickView(false), which opens the menu if it is
		// closed and closes it if it is open.
		rl_assign_home_fuction_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickView(false);
			}
		});
		iv_assign_home_fuction_button_icon = (ImageView) findView(R.id.iv_assign_home_fuction_button_icon);

		iv_assign_home_my_assign = (ImageButton) findView(R.id.iv_assign_home_my_assign);
		iv_assign_home_my_assign.setOnClickListener(this);
		iv_assign_home_my_release = (ImageButton) findView(R.id.iv_assign_home_my_release);
		iv_assign_home_my_release.setOnClickListener(this);
		iv_assign_home_cc_my = (ImageButton) findView(R.id.iv_assign_home_cc_my);
		iv_assign_home_cc_my.setOnClickListener(this);
		rl_buttons_wrapper = (RelativeLayout) findView(R.id.rl_buttons_wrapper);
		// Touches on the menu wrapper close an open menu; see onTouch.
		rl_buttons_wrapper.setOnTouchListener(this);
	}

	// 初始化fragment
	private void initFragment() {
		executionsFm = new AssignExecutionsFragment();
		approvalPendFm = new AssignApprovalPendingFragment();
		completedFm = new AssignCompletedFragment();
		canceledFm = new AssignCanceledFragment();

		// bottomType is still 0 here, so the first list shows my tasks.
		executionsFm.setBottomType(bottomType);
		getSupportFragmentManager().beginTransaction().add(R.id.fl_sign_home_fragment, executionsFm).commit();
		lastFragment = executionsFm;
	}

	// 初始化数据
	private void initData() {
		// userCompanyExist may return null, in which case uid falls back to the default from a new
		// UserEnterpriseInfo.
		userEnterprise = Logic.getInstance().userCompanyExist();
		if (userEnterprise != null) {
			uid = userEnterprise.uid;
		} else {
			uid = new UserEnterpriseInfo().uid;
		}
		user = SYUserManager.getInstance().getUser();
		bean = new AssignmentBean();
		tradeSharePere = TradeSharedPreferences.getInstance();
		// The company info is stored as JSON under a key built from the user name and is parsed
		// into info only when the stored string is non-empty.
		String enterpriseInfo = tradeSharePere.getString(TradeStringUtil.getStringWithUserName(ENTERPRISE), "");
		if (!TextUtils.isEmpty(enterpriseInfo)) {
			Gson gson = new Gson();
			info = gson.fromJson(enterpriseInfo, UserEnterpriseInfo.class);
		}
		if (userEnterprise == null) {
			userEnterprise = new UserEnterpriseInfo();
		}
		// The intent keyword is optional: when it is null, the keyword check below is skipped and
		// the user counts as joined if the authority test passes.
		String keyword = userEnterprise.keyword;
		otherKeyword = getIntent().getStringExtra("keyword");
		if (otherKeyword != null && keyword != null) {
			otherKeyword = otherKeyword.toUpperCase();
			keyword = keyword.toUpperCase();
		}
		// A null or empty authority value means no company membership: the not-joined panel is
		// shown and the header title, search and add controls are cleared or hidden.
		if (userEnterprise == null || userEnterprise.uahority == null || "".equals(userEnterprise.uahority)) {
			ll_assign_home_not_join_company.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.sign_home_head).findViewById(R.id.activity_bar_title)).setText("");
			findViewById(R.id.sign_home_head).findViewById(R.id.trade_card_titlebar_search).setVisibility(View.GONE);
			findViewById(R.id.sign_home_head).findViewById(R.id.trade_card_titlebar_add).setVisibility(View.GONE);
			notCompanyPersonnel = true;
		} else {
			// The keyword passed in the intent must contain the user's enterprise keyword,
			// otherwise the user gets the same not-joined view, as a company without a keyword
			// does. Both sides are upper-cased only when both are non-null.
			if (otherKeyword != null && (keyword == null || !otherKeyword.contains(keyword))) {
				ll_assign_home_not_join_company.setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.sign_home_head).findViewById(R.id.activity_bar_title)).setText("");
				findViewById(R.id.sign_home_head).findViewById(R.id.trade_card_titlebar_search).setVisibility(View.GONE);
				findViewById(R.id.sign_home_head).findViewById(R.id.trade_card_titlebar_add).setVisibility(View.GONE);
				notCompanyPersonnel = true;
			}
		}
	}

	/*
	 * isOnlyClose为true时为单击整个屏幕关闭弹出框时使用
	 */
	public void onClickView(boolean isOnlyClose) {
		if (isOnlyClose) {// 单击
			if (areButtonsShowing) {
				MenuRightAnimations.startAnimationsOut(rl_buttons_wrapper, 300);
				// Rotating from -360 back to 0 undoes the 0 to -360 rotation used when opening.
				Animation annima = MenuRightAnimations.getRotateAnimation(-360, 0, 300);
				annima.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						iv_assign_home_fuction_button_icon.setImageResource(R.drawable.assign_home_fuction_button_icon);
					}
				});
				rl_assign_home_fuction_button.startAnimation(annima);
				// The flag flips at once, not at animation end, so a second tap during the
				// animation already sees the new state.
				areButtonsShowing = !areButtonsShowing;
			}
		} else {// 中间大圆球
			if (!areButtonsShowing) {
				MenuRightAnimations.startAnimationsIn(rl_buttons_wrapper, 300);
				Animation ani = MenuRightAnimations.getRotateAnimation(0, -360, 300);
				ani.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						iv_assign_home_fuction_button_icon.setImageResource(R.drawable.assign_home_fuction_button_x_icon);
					}
				});
				rl_assign_home_fuction_button.startAnimation(ani);
			} else {
				MenuRightAnimations.startAnimationsOut(rl_buttons_wrapper, 300);
				Animation annima = MenuRightAnimations.getRotateAnimation(-360, 0, 300);
				annima.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						iv_assign_home_fuction_button_icon.setImageResource(R.drawable.assign_home_fuction_button_icon);
					}
				});
				rl_assign_home_fuction_button.startAnimation(annima);
			}
			// Flipped after either branch, so each call with false changes the state exactly once.
			areButtonsShowing = !areButtonsShowing;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes the touch only while the menu is open; otherwise the touch
		// passes through to the wrapper's children.
		if (areButtonsShowing) {
			onClickView(true);
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// The three menu buttons set both the filter and the status tab and change the header
		// title; the four status tabs change only executeStatus and keep the current bottomType.
		switch (v.getId()) {
		case R.id.iv_assign_home_my_assign:
			// The click is acted on only while the button is visible.
			if (iv_assign_home_my_assign.getVisibility() == View.VISIBLE) {
				Logic.getInstance().initHeadView(findViewById(R.id.sign_home_head), "我的任务", this);
				setBtnNormal();
				tv_assign_home_executions.setTextColor(Color.parseColor("#2AA5FF"));
				setWrapperBtnNormal();
				iv_assign_home_my_assign.setBackgroundResource(R.drawable.assign_home_my_assign_selected);
				onClickView(true);
				// My tasks and copied to me both open the executions tab, while published by me
				// opens the pending-approval tab.
				executeStatus = 0;
				bottomType = 0;
				currentPage = 1;
				pullMode = 0;
				// The filter is set on the target fragment before it is shown, so the fragment has
				// the new bottomType when it becomes visible.
				executionsFm.setBottomType(bottomType);
				changeContentFragment(executeStatus);
			}
			break;
		case R.id.iv_assign_home_my_release:
			if (iv_assign_home_my_release.getVisibility() == View.VISIBLE) {
				Logic.getInstance().initHeadView(findViewById(R.id.sign_home_head), "我发布的", this);
				setBtnNormal();
				tv_assign_home_approval_pending.setTextColor(Color.parseColor("#2AA5FF"));
				setWrapperBtnNormal();
				iv_assign_home_my_release.setBackgroundResource(R.drawable.assign_home_my_release_selected);
				onClickView(true);
				executeStatus = 1;
				bottomType = 1;
				currentPage = 1;
				pullMode = 0;
				approvalPendFm.setBottomType(bottomType);
				changeContentFragment(executeStatus);
			}
			break;
		case R.id.iv_assign_home_cc_my:
			if (iv_assign_home_cc_my.getVisibility() == View.VISIBLE) {
				Logic.getInstance().initHeadView(findViewById(R.id.sign_home_head), "抄送我的", this);
				setBtnNormal();
				tv_assign_home_executions.setTextColor(Color.parseColor("#2AA5FF"));
				setWrapperBtnNormal();
				iv_assign_home_cc_my.setBackgroundResource(R.drawable.assign_home_cc_my_selected);
				onClickView(true);
				executeStatus = 0;
				bottomType = 2;
				currentPage = 1;
				pullMode = 0;
				executionsFm.setBottomType(bottomType);
				changeContentFragment(executeStatus);
			}
			break;
		// Status tabs reuse the last filter: after choosing copied to me (2), tapping completed
		// gives completedFm a bottomType of 2.
		case R.id.fl_assign_home_executions:
			executeStatus = 0;
			currentPage = 1;
			pullMode = 0;
			setBtnNormal();
			executionsFm.setBottomType(bottomType);
			changeContentFragment(executeStatus);
			tv_assign_home_executions.setTextColor(Color.parseColor("#2AA5FF"));
			break;
		case R.id.fl_assign_home_approval_pending:
			executeStatus = 1;
			currentPage = 1;
			pullMode = 0;
			setBtnNormal();
			tv_assign_home_approval_pending.setTextColor(Color.parseColor("#2AA5FF"));
			approvalPendFm.setBottomType(bottomType);
			changeContentFragment(executeStatus);
			break;
		case R.id.fl_assign_home_completed:
			executeStatus = 2;
			currentPage = 1;
			pullMode = 0;
			setBtnNormal();
			tv_assign_home_completed.setTextColor(Color.parseColor("#2AA5FF"));
			completedFm.setBottomType(bottomType);
			changeContentFragment(executeStatus);
			break;
		case R.id.fl_assign_home_canceled:
			executeStatus = 3;
			currentPage = 1;
			pullMode = 0;
			setBtnNormal();
			tv_assign_home_canceled.setTextColor(Color.parseColor("#2AA5FF"));
			canceledFm.setBottomType(bottomType);
			changeContentFragment(executeStatus);
			break;
		case R.id.trade_card_titlebar_search:
			// The search screen is started without a result, so returning from it does not reach
			// onActivityResult.
			startActivity(new Intent(this.mContext, AssignSearchActivity.class));
			break;
		}
	}

	/**
	 * Greys all four status labels; each caller then colours the chosen label #2AA5FF.
	 */
	private void setBtnNormal() {
		tv_assign_home_executions.setTextColor(Color.parseColor("#999999"));
		tv_assign_home_approval_pending.setTextColor(Color.parseColor("#999999"));
		tv_assign_home_completed.setTextColor(Color.parseColor("#999999"));
		tv_assign_home_canceled.setTextColor(Color.parseColor("#999999"));
	}

	/**
	 * Resets the three menu buttons to their unselected backgrounds before one is marked as
	 * selected.
	 */
	private void setWrapperBtnNormal() {
		iv_assign_home_cc_my.setBackgroundResource(R.drawable.assign_home_cc_my);
		iv_assign_home_my_release.setBackgroundResource(R.drawable.assign_home_my_release);
		iv_assign_home_my_assign.setBackgroundResource(R.drawable.assign_home_my_assign);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0) {
			currentPage = 1;
			pullMode = 0;
			if (executeStatus == 0) {
				executionsFm.setBottomType(bottomType);
			} else if (executeStatus == 1) {
				approvalPendFm.setBottomType(bottomType);
			} else if (executeStatus == 2) {
				completedFm.setBottomType(bottomType);
			} else if (executeStatus == 3) {
				canceledFm.setBottomType(bottomType);
			}
		} else if (resultCode == 1) {
			executeStatus = 0;
			bottomType = 1;
			currentPage = 1;
			pullMode = 0;
			Logic.getInstance().initHeadView(findViewById(R.id.sign_home_head), "我发布的", this);
			setWrapperBtnNormal();
			iv_assign_home_my_release.setBackgroundResource(R.drawable.assign_home_my_release_selected);
			setBtnNormal();
			tv_assign_home_executions.setTextColor(Color.parseColor("#2AA5FF"));
			executionsFm.setBottomType(bottomType);
			changeContentFragment(executeStatus);
		}
	}

	/**
	 * A value of "0" hides a dot and any other value shows it; for example ("3", "0") shows the
	 * executing dot and hides the approval dot. Both arguments must be non-null because equals is
	 * called on them, and initView must already have bound the static views.
	 */
	public static void setRedPoint(String executing, String waitingProcess) {
		if (executing.equals("0")) {
			iv_assign_home_execution_point.setVisibility(View.GONE);
		} else {
			iv_assign_home_execution_point.setVisibility(View.VISIBLE);
		}

		if (waitingProcess.equals("0")) {
			iv_assign_home_approval_point.setVisibility(View.GONE);
		} else {
			iv_assign_home_approval_point.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Maps executeStatus to its fragment; when that fragment is already shown, no transaction is
	 * made. Otherwise it hides the last fragment, adds the new one if it was never added, and
	 * shows it. Example: from the start, tapping completed hides executions, adds completed and
	 * shows it; tapping executions again hides completed and only shows executions.
	 */
	private void changeContentFragment(int executeStatus) {
		Fragment currentFragment = null;
		if (executeStatus == 0) {
			currentFragment = executionsFm;
		} else if (executeStatus == 1) {
			currentFragment = approvalPendFm;
		} else if (executeStatus == 2) {
			currentFragment = completedFm;
		} else if (executeStatus == 3) {
			currentFragment = canceledFm;
		}
		// executeStatus must be 0 to 3; any other value leaves currentFragment null when equals is
		// called on it.
		if (!currentFragment.equals(lastFragment)) {
			FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
			trx.hide(lastFragment);
			if (!currentFragment.isAdded()) {
				trx.add(R.id.fl_sign_home_fragment, currentFragment);
			}
			trx.show(currentFragment).commit();
		}
		// Assigned even when nothing changed, so lastFragment always names the visible fragment.
		lastFragment = currentFragment;
	}
}
