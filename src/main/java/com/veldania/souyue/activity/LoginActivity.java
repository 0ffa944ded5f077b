/*
 * Login screen: it checks that both fields are filled, sends the credentials through Http, and
 * handles the server's answer in loginSuccess. On success it stores the user and the enterprise
 * JSON, then routes onward using the extras the activity was opened with. Callers therefore put
 * "showPager" and the related extras on the starting Intent.
 */
package com.veldania.souyue.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.module.User;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.HttpJsonResponse;
import com.veldania.souyue.trade.business.LoginBusiness;
import com.veldania.souyue.trade.model.CardUser;
import com.veldania.souyue.trade.util.LocalBroadCastUtil;
import com.veldania.souyue.trade.util.TradeSharedPreferences;
import com.veldania.souyue.trade.util.TradeStringUtil;
import com.veldania.souyue.utils.SYUserManager;

/**
 * 登录。打开时的 showPager 决定登录后去哪里（LoginBusiness.loginRedirect）
 */
public class LoginActivity extends Activity {
	private EditText mUserName, mPassword;
	private Http http;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		mUserName = (EditText) findViewById(R.id.et_login_username);
		mPassword = (EditText) findViewById(R.id.et_login_password);
		http = new Http(this);
		LoginBusiness.getInstance().setThirdLoginVisible(this, (ImageView) findViewById(R.id.iv_login_sina),
				(ImageView) findViewById(R.id.iv_login_qq), (ImageView) findViewById(R.id.iv_login_hangye),
				(ImageView) findViewById(R.id.iv_login_weixin));
	}

	/**
	 * The user name is trimmed but the password is sent as typed, so spaces in a password are
	 * kept. An empty field stops here with a toast and sends no request.
	 */
	public void onLoginClick(View view) {
		String userName = mUserName.getText().toString().trim();
		String password = mPassword.getText().toString();
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
			Toast.makeText(this, R.string.login_input_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		http.login(userName, password);
	}

	public void onRegisterClick(View view) {
		LoginBusiness.getInstance().registerRedirect(this, false);
	}

	/**
	 * 登录结果：保存用户和企业信息，再按 showPager 跳转
	 */
	public void loginSuccess(HttpJsonResponse response) {
		// A null response counts as a network failure. This check must come first because every
		// later step reads the response.
		if (response == null) {
			Toast.makeText(this, R.string.nonetworkerror, Toast.LENGTH_SHORT).show();
			return;
		}
		// Any head status other than 200 shows the server's msg and returns before anything is
		// stored, so the user stays logged out.
		if (response.getHead().get("status").getAsInt() != 200) {
			Toast.makeText(this, response.getHead().get("msg").getAsString(), Toast.LENGTH_SHORT).show();
			return;
		}
		// The body must be a JSON object that holds "user"; "enterprise" is optional.
		JsonObject body = response.getBodyArray().getAsJsonObject();
		User user = new Gson().fromJson(body.get("user"), User.class);
		SYUserManager.getInstance().setUser(user);
		CardUser.clear();
		// A missing "enterprise" stores "" rather than skipping the write, so no earlier value
		// stays under this key.
		TradeSharedPreferences.getInstance().putString(TradeStringUtil.getStringWithUserName("enterprise"),
				body.has("enterprise") ? body.get("enterprise").toString() : "");

		Intent intent = getIntent();
		String showPager = intent.getStringExtra("showPager");
		String shopAction = intent.getStringExtra("shopAction");
		// onlyLogin defaults to false, and circleSetInterestId (below) defaults to -1, when the
		// opener did not set them.
		boolean onlyLogin = intent.getBooleanExtra("onlyLogin", false);
		// Only the showPager value "msg" takes the message path. Every other value, null included,
		// goes to loginRedirect with the remaining extras.
		if ("msg".equals(showPager)) {
			// 从消息登录：通知首页，回首页并绑定帐号
			LocalBroadCastUtil.sendLoginSuccessToNewsHome(this);
			LoginBusiness.getInstance().msgLoginSuccess(this, showPager, shopAction, onlyLogin, user.token(), String.valueOf(user.userId()));
		} else {
			LoginBusiness.getInstance().loginRedirect(this, showPager, onlyLogin, intent.getLongExtra("circleSetInterestId", -1),
					shopAction, http, intent.getStringExtra("keyword"), intent.getStringExtra("srpId"), intent.getStringExtra("weburl"));
		}
	}
}
