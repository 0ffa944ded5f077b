/*
 * Runs AQuery requests and hands results back by reflection to public methods on the target
 * object. These methods are named after the request plus "Success". Failure handling differs per
 * call. subscribeList, integral and login still call back, with null. shortURL calls nothing on
 * failure. getSlidingMenu reports to IHttpListener if the target implements it. pv has no
 * callback. uploadCardImages reports through its own UploadCallBack instead of reflection. A
 * missing callback method or one that throws is caught in invoke and only printed.
 */
package com.veldania.souyue.net;

import android.content.Context;
import android.util.Base64;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.upyun.api.UploadCallBack;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.module.MyPoints;
import com.veldania.souyue.module.SubscribeItem;
import com.veldania.souyue.utils.NetWorkUtils;
import com.veldania.souyue.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 通用接口。结果按方法名回调到 target 的 "方法名Success" 方法
 */
public class Http {
	/**
	 * Callbacks are found with getMethod, which sees only public methods, inherited ones included.
	 */
	private Object target;
	private AQuery aquery;

	public Http(Object target) {
		this.target = target;
		// Using the application context keeps requests from holding an activity.
		aquery = new AQuery(MainApplication.getInstance());
	}

	public static boolean isNetworkAvailable() {
		return NetWorkUtils.isNetworkAvailable();
	}

	/**
	 * 用户订阅的关键词，失败时也回调，列表为 null
	 */
	public void subscribeList(String token, int type) {
		String url = UrlConfig.subscribeList + "?token=" + token + "&type=" + type;
		aquery.ajax(url, String.class, new AjaxCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				List<SubscribeItem> list = null;
				if (json != null) {
					// The TypeToken supplies the List<SubscribeItem> element type that erasure
					// would otherwise lose.
					list = new Gson().fromJson(new HttpJsonResponse(json).getBodyArray(), new TypeToken<List<SubscribeItem>>() {
					}.getType());
				}
				// getMethod matches parameter types exactly, so the target must declare
				// subscribeListSuccess(List, AjaxStatus); a version taking ArrayList would not be
				// found.
				invoke("subscribeListSuccess", new Class[] { List.class, AjaxStatus.class }, list, status);
			}
		});
	}

	/**
	 * 长链接换短链接，成功回调 shortURLSuccess(String)
	 */
	public void shortURL(String longUrl) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("url", longUrl);
		aquery.ajax(UrlConfig.shortURL, params, String.class, new AjaxCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				// On failure nothing is invoked, so the target is not told.
				if (json != null) {
					// The body must be a JSON object with a "url" string.
					String shortUrl = new HttpJsonResponse(json).getBodyArray().getAsJsonObject().get("url").getAsString();
					invoke("shortURLSuccess", new Class[] { String.class }, shortUrl);
				}
			}
		});
	}

	/**
	 * 左侧菜单，失败时回调 IHttpListener.onHttpError
	 */
	public void getSlidingMenu(String url, String token) {
		aquery.ajax(url + "?token=" + StringUtils.enCodeRUL(token), String.class, new AjaxCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				if (json == null) {
					// A target that does not implement IHttpListener never hears of the failure.
					if (target instanceof IHttpListener) {
						((IHttpListener) target).onHttpError("getSlidingMenu", status);
					}
				} else {
					invoke("getSlidingMenuSuccess", new Class[] { HttpJsonResponse.class, AjaxStatus.class }, new HttpJsonResponse(json), status);
				}
			}
		});
	}

	/**
	 * 用户等级和积分，失败时回调 null
	 */
	public void integral(String userName) {
		aquery.ajax(UrlConfig.integral + "?userName=" + StringUtils.enCodeRUL(userName), String.class, new AjaxCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				// A null here tells integralSuccess that the request failed.
				MyPoints points = json == null ? null : new Gson().fromJson(new HttpJsonResponse(json).getBodyArray(), MyPoints.class);
				invoke("integralSuccess", new Class[] { MyPoints.class }, points);
			}
		});
	}

	/**
	 * 登录，回调 loginSuccess(HttpJsonResponse)，失败时为 null
	 */
	public void login(String userName, String password) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userName", userName);
		params.put("password", password);
		// Passing a params map makes AQuery send a form POST, so the name and password go in the
		// body rather than the URL.
		aquery.ajax(UrlConfig.login, params, String.class, new AjaxCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				invoke("loginSuccess", new Class[] { HttpJsonResponse.class }, json == null ? null : new HttpJsonResponse(json));
			}
		});
	}

	/**
	 * 记录一次页面访问
	 */
	public void pv(String type, String url) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		params.put("url", url);
		// The callback is empty, so the result is discarded.
		aquery.ajax(UrlConfig.pv, params, String.class, new AjaxCallback<String>());
	}

	private void invoke(String name, Class<?>[] types, Object... args) {
		try {
			Method method = target.getClass().getMethod(name, types);
			// An exception thrown by the target method arrives wrapped in
			// InvocationTargetException and is printed below, so it never reaches AQuery.
			method.invoke(target, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上传图片，回调 callBack(图片地址, index)，失败时地址为 null
	 */
	public void uploadCardImages(Context context, long userId, File image, final int index, final UploadCallBack callBack) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", userId);
		params.put("name", image.getName());
		try {
			// The whole file is read into memory and Base64-encoded without line breaks, which
			// grows it by about 4/3; a 3 MB image becomes a 4 MB string.
			params.put("image", Base64.encodeToString(readFile(image), Base64.NO_WRAP));
		} catch (IOException e) {
			// A read failure is reported at once, on the caller's thread, with a null address and
			// no request sent.
			callBack.callBack(null, index);
			return;
		}
		aquery.ajax(UrlConfig.uploadImage, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// optString with a null fallback returns null when the response has no "url".
				callBack.callBack(json == null ? null : json.optString("url", null), index);
			}
		});
	}

	private static byte[] readFile(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		// read returns -1 at end of file, which ends the loop; with a non-empty buffer it never
		// returns 0 before then.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
