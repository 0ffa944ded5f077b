/*
 * Exercises LoginActivity against the StubServer set up by TestSupport.fresh(). It covers sign-in
 * storing the user and its company profile through SYUserManager and Logic, the activity started
 * after sign-in for each showPager tag, the third-party sign-in row governed by a saved setting,
 * rejection of empty or wrong input, and the messages path that starts HyzgBindService. setUp
 * builds a plain Activity as the caller. open builds the login screen from the exact intent
 * gotoLogin starts from that caller. signIn fills both fields, clicks login and waits for one of
 * the visible outcomes.
 */
package com.veldania.souyue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.TestSupport;
import com.veldania.souyue.trade.activity.TradeMineActivity;
import com.veldania.souyue.trade.oa.Logic;
import com.veldania.souyue.trade.service.HyzgBindService;
import com.veldania.souyue.utils.IntentUtil;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	/**
	 * The server returned by TestSupport.fresh(). Its db JSON object is read directly to see what
	 * the bind service stored.
	 */
	private StubServer server;
	/**
	 * A plain activity standing in as the caller, so that its shadow records the login intent
	 * gotoLogin starts.
	 */
	private Activity home;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.fresh();
		home = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** The login screen as IntentUtil.gotoLogin opens it. */
	private LoginActivity open(String showPager, String keyword) {
		IntentUtil.gotoLogin(home, showPager, "", keyword, "");
		// The intent is taken from the shadow rather than built here, so LoginActivity receives
		// exactly the extras gotoLogin puts in.
		return Robolectric.buildActivity(LoginActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	private static void signIn(final LoginActivity login, String userName, String password) throws Exception {
		((EditText) login.findViewById(R.id.et_login_username)).setText(userName);
		((EditText) login.findViewById(R.id.et_login_password)).setText(password);
		// The toast record is cleared first. Otherwise a toast left from an earlier signIn call in
		// the same test would end the wait at once.
		ShadowToast.reset();
		login.findViewById(R.id.btn_login).performClick();
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Any of three outcomes ends the wait: the screen finishing after success, a toast
				// for an error, or a started activity. peekNextStartedActivity leaves that intent
				// in place for the test to take afterwards.
				return login.isFinishing() || ShadowToast.getLatestToast() != null || shadowOf(login).peekNextStartedActivity() != null;
			}
		});
	}

	@Test
	public void signInKeepsTheUserAndProfileAndOpensTheTaggedModule() throws Exception {
		// The "oaappro" tag together with a company keyword should lead to the approval list, with
		// the keyword passed along.
		LoginActivity login = open("oaappro", "维达尼亚科技");
		signIn(login, "lisi", "123456");
		assertEquals("李四", SYUserManager.getInstance().getUser().name());
		assertEquals("李四", Logic.getInstance().userCompanyExist().name);
		assertEquals("研发部", Logic.getInstance().userCompanyExist().department);
		assertEquals("2", Logic.getInstance().userCompanyExist().uahority);
		assertEquals("张三", Logic.getInstance().userCompanyExist().leader_name);
		// The intent is taken after the profile checks. Success both starts the next page and
		// finishes the login screen.
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals("com.veldania.souyue.trade.oa.approval.ApprovalListActivity", next.getComponent().getClassName());
		assertEquals("维达尼亚科技", next.getStringExtra("keyword"));
		assertTrue(login.isFinishing());
	}

	@Test
	public void theOtherSignInsShowBySettingAndRegisterOpensItsPage() {
		LoginActivity login = open("", "");
		assertEquals(View.GONE, login.findViewById(R.id.txt_user_thirdlogin).getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.iv_login_sina).getVisibility());
		// A new screen is opened after the setting is saved, because the first screen has already
		// laid out its buttons.
		SYSharedPreferences.getInstance().putBoolean("qqlogin", true);
		login = open("", "");
		assertEquals(View.VISIBLE, login.findViewById(R.id.txt_user_thirdlogin).getVisibility());
		assertEquals(View.VISIBLE, login.findViewById(R.id.iv_login_qq).getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.iv_login_hangye).getVisibility());

		// Register opens WebSrcViewActivity with its page URL in the PAGE_URL extra.
		login.findViewById(R.id.tv_login_register).performClick();
		Intent register = shadowOf(login).getNextStartedActivity();
		assertEquals("https://security.company.example/GeneralRegister/index", register.getStringExtra(WebSrcViewActivity.PAGE_URL));
	}

	@Test
	public void aWrongPasswordOrAnEmptyFieldSignsNobodyIn() throws Exception {
		LoginActivity login = open("card", "");
		signIn(login, "zhangsan", "");
		// The empty password gets one toast. The wrong password then gets another. Neither attempt
		// stores a user or starts a page, as the last two asserts show.
		assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());
		signIn(login, "zhangsan", "654321");
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(SYUserManager.getInstance().getUser());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void theRoutesAfterSignInFollowTheTag() throws Exception {
		// Each pair is a showPager tag and the class expected to start after a successful sign-in,
		// with an empty tag leading to TradeMineActivity. The tag is passed as the assert message,
		// so a failure names its route.
		String[][] routes = { { "card", "com.veldania.souyue.trade.activity.CardHomeActivity" }, { "task", "com.veldania.souyue.trade.oa.assignment.AssignHomeActivity" },
				{ "contacts", "com.veldania.souyue.trade.oa.contacts.ContactsHomeActivity" },
				{ "pcenter", Mine_ItemActivity.class.getName() }, { "pcenter2", TradeMineActivity.class.getName() },
				{ "safetycenter", WebSrcViewActivity.class.getName() }, { "", TradeMineActivity.class.getName() } };
		// A new login screen is opened for every route, because each successful sign-in finishes
		// the one before it.
		for (String[] route : routes) {
			LoginActivity login = open(route[0], "维达尼亚科技");
			signIn(login, "zhangsan", "123456");
			assertEquals(route[0], route[1], shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		}

		// With the onlyLogin extra, the screen reports RESULT_OK to its caller. The subscribeState
		// broadcast is expected to be the first one recorded in this test.
		Intent onlyLogin = new Intent(MainApplication.getInstance(), LoginActivity.class).putExtra("onlyLogin", true);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, onlyLogin).setup().get();
		signIn(login, "zhangsan", "123456");
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("subscribeState", shadowOf(MainApplication.getInstance()).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void signingInFromMessagesGoesHomeAndBindsTheAccount() throws Exception {
		LoginActivity login = open("msg", "");
		signIn(login, "wangwu", "123456");
		Intent back = shadowOf(login).getNextStartedActivity();
		assertEquals(NewHomeActivity.class.getName(), back.getComponent().getClassName());
		Intent bind = shadowOf(MainApplication.getInstance()).getNextStartedService();
		assertEquals(HyzgBindService.class.getName(), bind.getComponent().getClassName());
		// This counts the bindings before the service runs, using 0 when the key is missing.
		// Indexing with bound then picks the entry this run adds: with no earlier entry, bound is
		// 0 and get(0) is the new one.
		final int bound = server.db.has("bindings") ? server.db.getAsJsonArray("bindings").size() : 0;
		// Robolectric records started services but does not run them. So the service is built from
		// the recorded intent and given one start command, with flags 0 and start id 1.
		Robolectric.buildService(HyzgBindService.class, bind).create().startCommand(0, 1);
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return server.db.has("bindings") && server.db.getAsJsonArray("bindings").size() > bound;
			}
		});
		assertEquals("tk-wangwu", server.db.getAsJsonArray("bindings").get(bound).getAsJsonObject().get("token").getAsString());

		// The mine page is built after binding and must show the signed-in user's display name
		// with the account name in parentheses.
		TradeMineActivity mine = Robolectric.buildActivity(TradeMineActivity.class).setup().get();
		assertTrue(((TextView) mine.findViewById(R.id.tv_plain_item)).getText().toString().startsWith("王五（wangwu）"));
	}
}
