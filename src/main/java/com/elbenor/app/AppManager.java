/*
 * Process-wide registry of open activities, filled and emptied by BaseActivity's onCreate and
 * onDestroy, and used to close some or all screens or to exit. Only getInstance is synchronized;
 * the list itself has no locking.
 */
package com.elbenor.app;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open screens so that one, all, or all but one of them can be closed.
 */
public class AppManager {

	private static AppManager instance;

	/**
	 * Activities are kept in registration order, and remove drops only one occurrence of a screen.
	 */
	private List<Activity> activities = new ArrayList<Activity>();

	public static synchronized AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public void finishActivity(Activity activity) {
		if (activity != null) {
			activities.remove(activity);
			activity.finish();
		}
	}

	/** 关闭所有界面，包括传入的界面 */
	public void finishAll(Activity activity) {
		// The loop walks a copy of the list, so removals during it cannot break the iteration.
		for (Activity item : new ArrayList<Activity>(activities)) {
			item.finish();
		}
		activities.clear();
		if (activity != null) {
			activity.finish();
		}
	}

	/** 强制更新前只保留当前界面 */
	public void finishOthers(Context context) {
		// The comparison is by identity with the given context, and finishActivity removes entries
		// from the live list while this loop walks the copy.
		for (Activity item : new ArrayList<Activity>(activities)) {
			if (item != context) {
				finishActivity(item);
			}
		}
	}

	/** 退出程序 */
	public void exitApp(Context context) {
		finishAll(null);
		// Every screen is finished first, then the process is killed, so no code after this call
		// runs.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
