/*
 * Drives the home activity through whole sessions under Robolectric. The first test signs in
 * through the intent that IntentUtil.gotoLogin starts, then signs out from a separately built
 * SettingActivity, and checks that the header name, the trade title and the enterprise block
 * follow each change. The second starts sign-in from the messages tab while the home is stopped,
 * and checks what the home shows after it restarts. Each test begins from TestSupport.fresh(). The
 * sign-in answers arrive asynchronously, so the tests wait on conditions read from the live views.
 */
package com.veldania.souyue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.TestSupport;
import com.veldania.souyue.utils.IntentUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class HomeSignInTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.fresh();
	}

	@Test
	public void theHomeFollowsSignInAndSignOut() throws Exception {
		final NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
		final TextView name = (TextView) home.findViewById(R.id.username);
		final TextView title = (TextView) home.findViewById(R.id.trade_title);
		// The signed-out texts are captured here so that the sign-out check compares against what
		// the home first showed, not against fixed strings.
		String signedOut = name.getText().toString();
		String signedOutTitle = title.getText().toString();

		IntentUtil.gotoLogin(home, "pcenter3");
		// getNextStartedActivity takes and consumes the login intent that gotoLogin just started.
		// signIn is given that intent, so the login runs with the same extras it would get from
		// the home.
		TestSupport.signIn(shadowOf(home).getNextStartedActivity(), "zhangsan");
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Both parts must hold: naviBarHelper.info is filled in and the header shows the
				// signed-in display name. Checking only one of them could pass before the other
				// has been updated.
				return home.naviBarHelper.info != null && "张三".equals(name.getText().toString());
			}
		});
		assertEquals(TestSupport.HOME_URL, home.naviBarHelper.info.url);
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_my_enterprise_info).getVisibility());
		// Bottom-bar tabs are found by their string tags "1" to "5". Tag "3" is the home tab,
		// whose trade title must read the signed-in value.
		home.findViewById(R.id.bottom_bar).findViewWithTag("3").performClick();
		assertEquals("维达尼亚", title.getText().toString());

		// The home is not restarted here, so it has to notice the logout on its own. The wait for
		// info to turn null checks exactly that.
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.btn_logout).performClick();
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return home.naviBarHelper.info == null;
			}
		});
		assertEquals(signedOut, name.getText().toString());
		assertEquals(signedOutTitle, title.getText().toString());
		assertEquals(View.GONE, home.findViewById(R.id.ll_my_enterprise_info).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_view_pager).getVisibility());
		assertNull(com.veldania.souyue.utils.SYUserManager.getInstance().getUser());
	}

	@Test
	public void signingInFromTheMessagesTabShowsTheMessagesAndTheSignedInHome() throws Exception {
		ActivityController<NewHomeActivity> controller = Robolectric.buildActivity(NewHomeActivity.class).setup();
		final NewHomeActivity home = controller.get();
		home.findViewById(R.id.bottom_bar).findViewWithTag("4").performClick();
		// Running the queued main-looper tasks lets the messages tab finish setting up, so its
		// empty view exists before it is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(R.id.msg_tab_empty).performClick();
		// Pausing and stopping before the sign-in, then restarting after it, matches the home
		// going to the background while the login screen is on top. The return therefore passes
		// through onRestart, onStart and onResume.
		controller.pause().stop();
		TestSupport.signIn(shadowOf(home).getNextStartedActivity(), "zhangsan");
		controller.restart().start().resume();
		final ListView messages = (ListView) home.findViewById(R.id.msg_tab_list);
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return messages.getAdapter().getCount() > 0;
			}
		});
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_my_enterprise_info).getVisibility());

		home.findViewById(R.id.bottom_bar).findViewWithTag("3").performClick();
		assertEquals("维达尼亚", ((TextView) home.findViewById(R.id.trade_title)).getText().toString());
		// After tab 3 is tapped, the home fragment becomes visible only later, so this waits for
		// it rather than asserting at once.
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return home.naviBarHelper.homeFragment.isVisible();
			}
		});
	}
}
