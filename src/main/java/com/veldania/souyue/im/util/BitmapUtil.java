/*
 * Wraps BitmapFactory stream decoding in one static call; the stream is not closed here, so the
 * caller still owns it.
 */
package com.veldania.souyue.im.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class BitmapUtil {

	/**
	 * 解码图片流，失败时为 null
	 */
	public static Bitmap decodeStream(InputStream in) {
		return BitmapFactory.decodeStream(in);
	}
}
