/*
 * Reads a whole file into a UTF-8 string, giving null when the file is absent or any exception is
 * thrown while reading.
 */
package com.veldania.souyue.trade.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class TradeFileUtils {

	/**
	 * 读取文件内容，文件为空或读取失败时返回 null
	 */
	public static String readDataFromFile(File file) {
		// A null or missing file returns before any stream is opened.
		if (file == null || !file.exists()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Bytes are gathered before decoding, so a multibyte character split across two
			// 4096-byte reads still decodes whole.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
