/*
 * Tracks live activities through lifecycle callbacks, adding each one on create and removing it on
 * destroy. goHome finishes every tracked activity that is not the home screen. It sees activities
 * only after it is registered as the application's lifecycle callbacks, and it ignores the other
 * lifecycle events.
 */
package com.veldania.souyue.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.veldania.souyue.activity.NewHomeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的页面，用于回到首页
 */
public class VeldaNiaActivityMgr implements Application.ActivityLifecycleCallbacks {
	private static VeldaNiaActivityMgr instance;
	private List<Activity> activities = new ArrayList<Activity>();

	public static synchronized VeldaNiaActivityMgr getInstance() {
		if (instance == null) {
			instance = new VeldaNiaActivityMgr();
		}
		return instance;
	}

	/**
	 * 关闭首页以外的页面
	 */
	public void goHome() {
		// Loops over a copy, so removals made by onActivityDestroyed cannot disturb the iteration.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!(activity instanceof NewHomeActivity)) {
				activity.finish();
			}
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		activities.add(activity);
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		activities.remove(activity);
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}
}
