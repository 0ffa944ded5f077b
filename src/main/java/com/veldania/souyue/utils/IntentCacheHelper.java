/*
 * Keeps one holder per Class key in a static map, so every page that asks for the same type gets
 * the same holder. The holder gives back whatever object was last stored in it, until that object
 * is replaced.
 */
package com.veldania.souyue.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面之间传递对象：每个类型一个实例，存一个对象
 */
public class IntentCacheHelper<T> {
	private static Map<Class<?>, IntentCacheHelper<?>> instances = new HashMap<Class<?>, IntentCacheHelper<?>>();
	private T object;

	/**
	 * The cast holds because each holder is put into the map under the type it was created for.
	 */
	@SuppressWarnings("unchecked")
	public static synchronized <T> IntentCacheHelper<T> getInstance(Class<T> type) {
		IntentCacheHelper<T> helper = (IntentCacheHelper<T>) instances.get(type);
		if (helper == null) {
			helper = new IntentCacheHelper<T>();
			instances.put(type, helper);
		}
		return helper;
	}

	public T getObject() {
		return object;
	}

	public void setObject(T object) {
		this.object = object;
	}
}
