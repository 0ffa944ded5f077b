package com.veldania.souyue.ent.ui;

import android.content.Context;

import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.utils.IntentUtil;

public class UIHelper {

	/**
	 * 商家广场，属于完整版应用，这里打开服务器上同名的网页
	 */
	public static void showEntSquare(Context context, String title) {
		IntentUtil.gotoWeb(context, TradeUrlConfig.HOST + "files/showEntSquare.html", "");
	}
}
