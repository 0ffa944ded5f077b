/*
 * Static helpers that leave the app's own screens: a server web page for the merchant square, and
 * the device's map app for a place.
 */
package com.veldania.souyue.ent.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.utils.IntentUtil;

public class UIHelper {

	/**
	 * 商家广场，属于完整版应用，这里打开服务器上同名的网页
	 */
	public static void showEntSquare(Context context, String title) {
		IntentUtil.gotoWeb(context, TradeUrlConfig.HOST + "files/showEntSquare.html", "");
	}

	/**
	 * 在地图上打开一个地点：交给设备的地图应用（geo: 地址），标出 address
	 */
	public static void goToMapLocation(Context context, String title, String content, double longitude, double latitude,
			String address, String label) {
		// Example: latitude 31.2, longitude 121.5 and address "A B" give
		// geo:31.2,121.5?q=31.2,121.5(A%20B). The address is encoded so that spaces cannot break
		// the URI.
		Uri uri = Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude + "(" + Uri.encode(address) + ")");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(intent);
	}
}
