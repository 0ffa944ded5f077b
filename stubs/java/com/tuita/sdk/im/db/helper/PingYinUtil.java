package com.tuita.sdk.im.db.helper;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Stands in for the IM SDK's PingYinUtil (com.tuita.sdk.im): Chinese to pinyin, handed on to
 * pinyin4j.
 */
public class PingYinUtil {

	/** True if the text has a Chinese character. */
	public static boolean hasHanZi(String text) {
		for (int i = 0; i < text.length(); i++) {
			if (Character.UnicodeScript.of(text.charAt(i)) == Character.UnicodeScript.HAN) {
				return true;
			}
		}
		return false;
	}

	/** Each Chinese character as its pinyin without tone (the first reading), other characters as they are. */
	public static String getPingYin(String text) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			String[] readings = null;
			try {
				readings = PinyinHelper.toHanyuPinyinStringArray(text.charAt(i), format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// not with WITHOUT_TONE
			}
			if (readings != null && readings.length > 0) {
				sb.append(readings[0]);
			} else {
				sb.append(text.charAt(i));
			}
		}
		return sb.toString();
	}
}
