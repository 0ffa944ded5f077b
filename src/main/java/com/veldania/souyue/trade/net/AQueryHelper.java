/*
 * Decides, for a URL, whether to answer from the AQuery file cache, from the network, or from
 * both, and reports each result to the caller as a url, a File and an AjaxStatus. Each loader
 * finds the cache file that AQuery keys by URL, checks whether that file exists and whether the
 * network is up, and then takes one of five paths. Network fetches use refresh(true) and
 * fileCache(true), so AQuery skips its cached copy and writes the download back to the file cache,
 * where later calls look for it. The three loadOrHistoryData overloads share this logic. The first
 * reports through ILoadData, the other two call a method by name through invokeRealCallback, and
 * the last one also sends request parameters.
 */
package com.veldania.souyue.trade.net;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.platform.CommonStringsApi;
import com.veldania.souyue.platform.ConfigApi;
import com.veldania.souyue.utils.NetWorkUtils;
import com.veldania.souyue.utils.Utils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class AQueryHelper {

	/**
	 * 本地缓存过期时间 默认2小时
	 */
	public final static long DEFAULT_CACHE_TIME = 2 * 60 * 60 * 1000;

	/**
	 * Returns true when AQuery has no cache file for the URL, or when the current clock is later
	 * than that file's last-modified time. It reads only the file system and never touches the
	 * network.
	 */
	public static boolean isCacheExpire(String url) {
		// 查找cache或者history文件
		File cacheDir = AQUtility
				.getCacheDir(MainApplication.getInstance());

		File cacheFile = AQUtility.getCacheFile(cacheDir, url);

		boolean isExists = cacheFile.exists();
		boolean isExpired = (!isExists)
				|| System.currentTimeMillis() > cacheFile.lastModified();

		return isExpired;
	}
	
	/**
	 * 加载缓存或历史数据
	 * 
	 * @param url
	 *            加载的数据地址
	 * @param handler
	 *            异步加载回调
	 * @param force
	 *            有缓存时是否直接联网获取数据
	 */
	public static void loadOrHistoryData(AQuery aquery, String url,
			final ILoadData handler, boolean force) {
		// 查找cache或者history文件
		File cacheDir = AQUtility
				.getCacheDir(MainApplication.getInstance());

		// AQuery derives the file from the URL, so the same URL maps to the same file, which is
		// where the fetches below write their results.
		File cacheFile = AQUtility.getCacheFile(cacheDir, url);

		boolean isExists = cacheFile.exists();
		boolean isExpired = (!isExists)
				|| System.currentTimeMillis() > cacheFile.lastModified();
		boolean isNetable = NetWorkUtils.isNetworkAvailable();

		// There are five outcomes. With no cache and a network, it fetches once. With no cache and
		// no network, it reports status 100 with a cacheFile that does not exist. With a cache and
		// force, it only fetches. With a cache and no force, it reports the cache as 200 and then
		// fetches. With a cache and no network, it reports the cache as 200.
		if (!isExists) {// no cache,no local data.
			if (isNetable) {
				// 无缓存，无离线，有网络，联网获取数据，适用第一次登录没有网络
				aquery.ajax(
						url,
						null,
						File.class,
						new AjaxCallback<File>() {
							@Override
							public void callback(String url, File object,
									AjaxStatus status) {
								// Runs when AQuery finishes; object is the downloaded file and
								// status carries AQuery's result code, so the caller has to check
								// status rather than assume success.
								handler.onloadOrHistoryDataCallback(url,
										object, status);
							}
						}.refresh(true).fileCache(true));
			} else {
				// 无缓存，无离线，无网络,直接报错,状态码为100，适用登录未完成
				handler.onloadOrHistoryDataCallback(url, cacheFile,
						new AjaxStatus(100, null));
			}
		} else {
			if (isExpired) {
				// 过期时间
			}

			if (isNetable) {// has cache/history.has network.
				// When force is true the cached copy is never delivered; the caller sees only the
				// network result.
				if (force) {
					// 有缓存，有网络，强制联网获取数据
					aquery.ajax(
							url,
							null,
							File.class,
							new AjaxCallback<File>() {
								@Override
								public void callback(String url, File object,
										AjaxStatus status) {
									handler.onloadOrHistoryDataCallback(url,
											object, status);
								}
							}.refresh(true).fileCache(true));
				} else {
					// 有缓存，有网络，状态码为200
					// 加载缓存或历史数据
					handler.onloadOrHistoryDataCallback(url, cacheFile,
							new AjaxStatus(200, null));

					// 加载最新数据
					aquery.ajax(
							url,
							null,
							File.class,
							new AjaxCallback<File>() {
								@Override
								public void callback(String url, File object,
										AjaxStatus status) {
									// This second call can arrive after the handler has already
									// received the cached copy with status 200, so one
									// loadOrHistoryData call reaches the handler twice.
									handler.onloadOrHistoryDataCallback(url,
											object, status);
								}
							}.refresh(true).fileCache(true));
				}
			} else {//200
				// 有离线，无网络，加载缓存或历史数据
				handler.onloadOrHistoryDataCallback(url, cacheFile,
						new AjaxStatus(200, null));
			}
		}
	}
	
	/**
	 * 加载缓存或历史数据
	 * 
	 * @param url
	 *            加载的数据地址
	 * @param callback
	 *            回调方法名
	 * @param force
	 *            有缓存时是否直接联网获取数据
	 */
	public static void loadOrHistoryData(AQuery aquery, String url, final Object handler,final String callback,boolean force) {
		// 查找cache或者history文件
		File cacheDir = AQUtility
				.getCacheDir(MainApplication.getInstance());

		// The flow is the same as in the ILoadData overload, but every result goes through
		// invokeRealCallback to the method named by callback on handler.
		File cacheFile = AQUtility.getCacheFile(cacheDir, url);

		boolean isExists = cacheFile.exists();
		boolean isExpired = (!isExists)
				|| System.currentTimeMillis() > cacheFile.lastModified();
		boolean isNetable = NetWorkUtils.isNetworkAvailable();
		
		if (!isExists) {// no cache,no local data.
			if (isNetable) {
				// 无缓存，无离线，有网络，联网获取数据，适用第一次登录没有网络
				aquery.ajax(url, null, File.class,
						new AjaxCallback<File>() {
							@Override
							public void callback(String url, File object, AjaxStatus status) {
								invokeRealCallback(handler,callback,url,object,status);
							}
						}.refresh(true).fileCache(true));
			} else {
				// 无缓存，无离线，无网络,直接报错,状态码为100，适用登录未完成
				invokeRealCallback(handler,callback,url, cacheFile, new AjaxStatus(100, null));
			}
		} else {
			if (isExpired) {
				// 过期时间
			}

			if (isNetable) {// has cache/history.has network.
				if (force) {
					// 有缓存，有网络，强制联网获取数据
					aquery.ajax(url, null, File.class,
							new AjaxCallback<File>() {
								@Override
								public void callback(String url, File object, AjaxStatus status) {
									invokeRealCallback(handler,callback,url,object,status);
								}
							}.refresh(true).fileCache(true));
				} else {
					// 有缓存，有网络，状态码为200
					// 加载缓存或历史数据
					invokeRealCallback(handler,callback,url, cacheFile, new AjaxStatus(
							200, null));

					// 加载最新数据
					aquery.ajax(url, null, File.class,
							new AjaxCallback<File>() {
								@Override
								public void callback(String url, File object,
										AjaxStatus status) {
									invokeRealCallback(handler,callback,url,object,status);
								}
							}.refresh(true).fileCache(true));
				}
			} else {//200
				// 有离线，无网络，加载缓存或历史数据
				invokeRealCallback(handler,callback,url, cacheFile, new AjaxStatus(
						200, null));
			}
		}
	}
	
	/**
	 * Replaces the whole parameter map with a single entry, sy_c, holding Utils.encryptPost(url,
	 * params). If encryption throws or returns null, the result is an empty map and the request
	 * goes out with no parameters.
	 */
	private static Map<String, Object> encryptCard(String url, Map<String, Object> params) {
		Map<String, Object> param = new HashMap<String, Object>();
		String value = null;
		try {
			value = Utils.encryptPost(url, params);
		} catch (Exception e) {
			
		}
		if (value != null) {
			param.put("sy_c", value);
		}
		return param;
	}
	
	/**
	 * 加载缓存或历史数据
	 * 
	 * @param url
	 *            加载的数据地址
	 * @param callback
	 *            回调方法名
	 * @param force
	 *            有缓存时是否直接联网获取数据
	 */
	public static void loadOrHistoryData(AQuery aquery, String url, Map<String,Object> params,final Object handler,final String callback,boolean force) {
		// Only URLs that contain TradeUrlConfig.HOST_CARD get encrypted parameters. The cache
		// lookup below uses url alone, so params never change which file is found.
		if(url.contains(TradeUrlConfig.HOST_CARD)){
			params = encryptCard(url,params);
		}
		// 查找cache或者history文件
		File cacheDir = AQUtility
				.getCacheDir(MainApplication.getInstance());

		File cacheFile = AQUtility.getCacheFile(cacheDir, url);

		boolean isExists = cacheFile.exists();
		boolean isExpired = (!isExists)
				|| System.currentTimeMillis() > cacheFile.lastModified();
		boolean isNetable = NetWorkUtils.isNetworkAvailable();
		
		if (!isExists) {// no cache,no local data.
			if (isNetable) {
				// 无缓存，无离线，有网络，联网获取数据，适用第一次登录没有网络
				aquery.ajax(url, params, File.class,
						new AjaxCallback<File>() {
							@Override
							public void callback(String url, File object, AjaxStatus status) {
								invokeRealCallback(handler,callback,url,object,status);
							}
						}.refresh(true).fileCache(true));
			} else {
				// 无缓存，无离线，无网络,直接报错,状态码为100，适用登录未完成
				invokeRealCallback(handler,callback,url, cacheFile, new AjaxStatus(100, null));
			}
		} else {
			if (isExpired) {
				// 过期时间
			}

			if (isNetable) {// has cache/history.has network.
				if (force) {
					// 有缓存，有网络，强制联网获取数据
					aquery.ajax(url, params, File.class,
							new AjaxCallback<File>() {
								@Override
								public void callback(String url, File object, AjaxStatus status) {
									invokeRealCallback(handler,callback,url,object,status);
								}
							}.refresh(true).fileCache(true));
				} else {
					// 有缓存，有网络，状态码为200
					// 加载缓存或历史数据
					invokeRealCallback(handler,callback,url, cacheFile, new AjaxStatus(
							200, null));

					// 加载最新数据
					aquery.ajax(url, params, File.class,
							new AjaxCallback<File>() {
								@Override
								public void callback(String url, File object,
										AjaxStatus status) {
									invokeRealCallback(handler,callback,url,object,status);
								}
							}.refresh(true).fileCache(true));
				}
			} else {//200
				// 有离线，无网络，加载缓存或历史数据
				invokeRealCallback(handler,callback,url, cacheFile, new AjaxStatus(
						200, null));
			}
		}
	}
	
	/**
	 * Adds super_appname and super_igid from CommonStringsApi to params, and only when
	 * ConfigApi.isSouyue() is false. params must be non-null and mutable.
	 */
	private static void addAppMap(Map<String,Object> params){
		if(!ConfigApi.isSouyue()){
			params.put("super_appname", CommonStringsApi.APP_NAME);
			params.put("super_igid", CommonStringsApi.IG_ID);
		}
	}
	
	/**
	 * 加载数据回调
	 */
	public static void invokeRealCallback(Object handler,String callback,String url, File object, AjaxStatus status){
		try {
			// getMethod finds only public methods, including inherited ones, whose parameter types
			// are exactly String, File and AjaxStatus. Several cases end in the empty catch and
			// the result is dropped without a trace: a missing or non-public method, a null
			// handler, or an exception thrown by the target.
			Method method = handler.getClass().getMethod(callback,new Class[]{String.class,File.class, AjaxStatus.class});
			method.invoke(handler, url,object,status);
		} catch (Exception e) {
		}
	}
}
