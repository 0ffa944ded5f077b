/*
 * Helps with camera photos: it finds or creates a cache folder, strips a file name's extension,
 * decodes a file shrunk to a pixel budget, rescales a bitmap and writes one as JPEG. The thumbnail
 * and small-bitmap calls both go through decode. decode first reads only the image size, then
 * decodes again with a power-of-two sample size.
 */
package com.veldania.souyue.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照后的图片：缩略图、按像素数压缩的副本、存到缓存目录
 */
public class ImageUtil {
	private static final int THUMB_SIZE = 200;

	public static File getDiskCacheDir(Context context, String name) {
		// Uses the external cache directory when there is one, else the internal cache directory.
		File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
		File dir = new File(base, name);
		// mkdirs returns false when the folder already exists, which is fine because the folder is
		// returned either way.
		dir.mkdirs();
		return dir;
	}

	/**
	 * 路径中的文件名，不带扩展名
	 */
	public static String getFileName(String path) {
		if (path == null) {
			return null;
		}
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		// Requiring dot > 0 keeps a name that starts with a dot whole: ".nomedia" stays
		// ".nomedia", while "a.b.jpg" becomes "a.b".
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/**
	 * 边长不超过约 200 像素的缩略图
	 */
	public static Bitmap extractThumbNail(String path) {
		// The budget is 40,000 pixels. A 4000x3000 photo needs sample 32 (16 still leaves 46,875
		// pixels), which gives roughly 125 pixels across.
		return decode(path, THUMB_SIZE * THUMB_SIZE);
	}

	/**
	 * 缩放到 w x h；宽高为 0（尚未布局）时原样返回
	 */
	public static Bitmap zoomImg(Bitmap bm, int w, int h) {
		if (bm == null || w <= 0 || h <= 0) {
			return bm;
		}
		return Bitmap.createScaledBitmap(bm, w, h, true);
	}

	/**
	 * 像素数不超过 maxPixels 的图片
	 */
	public static Bitmap getSmallBitmap(String path, int maxPixels) {
		return decode(path, maxPixels);
	}

	/**
	 * 存成 jpg，返回文件路径，失败时为 null
	 */
	public static String saveBitmap(Context context, Bitmap bm, File dir, String fileName) {
		File file = new File(dir, fileName);
		try {
			FileOutputStream out = new FileOutputStream(file);
			bm.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
			return file.getAbsolutePath();
		} catch (IOException e) {
			return null;
		}
	}

	private static Bitmap decode(String path, int maxPixels) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// This first pass fills only outWidth and outHeight and allocates no pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// The long cast keeps width*height from overflowing int. The sample doubles until the
		// pixels divided by sample² fit: 12,000,000 pixels with a budget of 3,000,000 stop at
		// sample 2.
		while ((long) opts.outWidth * opts.outHeight / (sample * sample) > maxPixels) {
			sample *= 2;
		}
		// The flag must be cleared here, or the second pass would again return no bitmap.
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
