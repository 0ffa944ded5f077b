package com.veldania.souyue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.TestSupport;
import com.veldania.souyue.utils.IntentUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
		String signedOut = name.getText().toString();

		IntentUtil.gotoLogin(home, "pcenter3");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		((EditText) login.findViewById(R.id.et_login_username)).setText("zhangsan");
		((EditText) login.findViewById(R.id.et_login_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return home.naviBarHelper.info != null && "张三".equals(name.getText().toString());
			}
		});
		assertEquals(TestSupport.HOME_URL, home.naviBarHelper.info.url);
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_my_enterprise_info).getVisibility());

		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.btn_logout).performClick();
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return home.naviBarHelper.info == null;
			}
		});
		assertEquals(signedOut, name.getText().toString());
		assertEquals(View.GONE, home.findViewById(R.id.ll_my_enterprise_info).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_view_pager).getVisibility());
		assertNull(com.veldania.souyue.utils.SYUserManager.getInstance().getUser());
	}
}
