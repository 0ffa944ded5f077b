/*
 * Started service that, on a worker thread, fetches the carousel list from TradeUrlConfig.CAROUSEL
 * and downloads each listed image. Each image is written to the path from getImageFile, and then
 * the service stops. getImageFile is public and static, so readers resolve the same path.
 */
package com.veldania.souyue.trade.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.veldania.souyue.trade.net.TradeUrlConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载首页轮播图片，存到 files/carousel/ 下，供 QyzcCarouselHelper 优先使用，下载完即停止
 */
public class LoadImgsService extends Service {

	/**
	 * In milliseconds; get applies it to both the connect and the read.
	 */
	private static final int TIMEOUT = 10 * 1000;

	/**
	 * 轮播图的本地文件：files/carousel/<id>.png
	 */
	public static File getImageFile(Context context, String id) {
		return new File(new File(context.getFilesDir(), "carousel"), id + ".png");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					loadImgs();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Plain stopSelf stops the service even if another start request arrived while
				// this thread was running.
				stopSelf();
			}
		}).start();
		return START_NOT_STICKY;
	}

	/**
	 * 取轮播列表，逐张下载图片
	 */
	private void loadImgs() throws Exception {
		JSONObject json = new JSONObject(new String(get(TradeUrlConfig.CAROUSEL), "UTF-8"));
		// The reply must carry "state" 200; a missing state reads as 0, and nothing is downloaded.
		if (json.optInt("state") != 200) {
			return;
		}
		JSONArray slides = json.optJSONArray("data");
		if (slides == null) {
			return;
		}
		for (int i = 0; i < slides.length(); i++) {
			JSONObject slide = slides.getJSONObject(i);
			String id = slide.optString("id");
			String image = slide.optString("image");
			// optString returns "" for a missing key, so entries without an id or an image URL are
			// skipped.
			if (id.length() == 0 || image.length() == 0) {
				continue;
			}
			try {
				save(get(image), getImageFile(this, id));
			} catch (Exception e) {
				// 单张失败不影响其余，界面会改用网络地址
				e.printStackTrace();
			}
		}
	}

	private static byte[] get(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		try {
			// Any status other than 200 throws, so an error response is never saved as an image.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode() + " " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// read returns -1 at the end of the stream, which ends the loop.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} finally {
			// Runs both on success and on any exception, including the status check above.
			conn.disconnect();
		}
	}

	/**
	 * 先写临时文件再改名，读的一方不会拿到半张图
	 */
	private static void save(byte[] data, File file) throws Exception {
		File dir = file.getParentFile();
		if (!dir.exists() && !dir.mkdirs()) {
			throw new Exception("mkdirs " + dir);
		}
		// Created in the same directory as the target, so renameTo moves the file within one file
		// system.
		File tmp = new File(dir, file.getName() + ".tmp");
		OutputStream out = new FileOutputStream(tmp);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		// If the rename fails, the temp file is removed and any older image at that path stays in
		// place.
		if (!tmp.renameTo(file)) {
			tmp.delete();
		}
	}
}
