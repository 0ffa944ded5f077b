/*
 * Started service that, on a worker thread, posts three Intent extras as a form-encoded body to
 * UrlConfig.hyzgBind, ignores the reply and stops itself.
 */
package com.veldania.souyue.trade.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.veldania.souyue.net.UrlConfig;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 登录后在后台把帐号绑定提交给服务器（way、token、syuid）
 */
public class HyzgBindService extends Service {

	@Override
	public int onStartCommand(final Intent intent, int flags, final int startId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// A missing extra makes URLEncoder.encode throw, the catch below swallows it,
					// and nothing is sent.
					String body = "way=" + URLEncoder.encode(intent.getStringExtra("way"), "UTF-8") + "&token="
							+ URLEncoder.encode(intent.getStringExtra("token"), "UTF-8") + "&syuid="
							+ URLEncoder.encode(intent.getStringExtra("syuid"), "UTF-8");
					HttpURLConnection conn = (HttpURLConnection) new URL(UrlConfig.hyzgBind).openConnection();
					// Enabling output makes HttpURLConnection send a POST.
					conn.setDoOutput(true);
					OutputStream out = conn.getOutputStream();
					out.write(body.getBytes("UTF-8"));
					out.close();
					// Forces the request to be sent and waits for the status; neither the code nor
					// the body is used.
					conn.getResponseCode();
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// stopSelf(startId) has no effect if a newer start request has arrived since.
				stopSelf(startId);
			}
		}).start();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
