/*
 * Copies a file from one path to another in 8 KB chunks, returning whether it finished without an
 * IOException.
 */
package com.veldania.souyue.utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	/**
	 * 复制文件，成功时为 true
	 */
	public static boolean copyFile(String from, String to) {
		try {
			InputStream in = new FileInputStream(from);
			OutputStream out = new FileOutputStream(to);
			byte[] buf = new byte[8192];
			// Bytes are written exactly as read, with no decoding.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			out.close();
			return true;
		} catch (IOException e) {
			// Any IOException gives false, including a missing source, since FileNotFoundException
			// is one.
			return false;
		}
	}
}
