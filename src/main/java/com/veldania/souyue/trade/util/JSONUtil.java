/*
 * Copies JSON values into an object's public instance fields by reflection, matching each field
 * name to a key.
 */
package com.veldania.souyue.trade.util;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class JSONUtil {

	/**
	 * 按字段名把 json 的值填入 target 的 public 字段
	 */
	public static void newInstaceFromJson(JSONObject json, Object target) {
		for (Field field : target.getClass().getFields()) {
			// Absent keys leave the field's current value untouched.
			if (field.isSynthetic() || Modifier.isStatic(field.getModifiers()) || !json.has(field.getName())) {
				continue;
			}
			try {
				Class<?> type = field.getType();
				// Only int, long, boolean and String fields are set; Integer, double and other
				// types are skipped.
				if (type == int.class) {
					field.setInt(target, json.optInt(field.getName()));
				} else if (type == long.class) {
					field.setLong(target, json.optLong(field.getName()));
				} else if (type == boolean.class) {
					field.setBoolean(target, json.optBoolean(field.getName()));
				} else if (type == String.class) {
					field.set(target, json.optString(field.getName()));
				}
			} catch (IllegalAccessException e) {
				// A final field throws here; it is logged and the loop goes on.
				e.printStackTrace();
			}
		}
	}
}
