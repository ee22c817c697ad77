package com.zalvilio.xjmusic;

import java.util.Stack;

import android.app.Activity;
import android.content.Context;

/**
 * The open activities, and the tags of the fragments the new home has shown (for back).
 */
public class AppManager {
	private static AppManager instance;
	private Stack<Activity> activityStack = new Stack<Activity>();
	private Stack<String> fragmentStack = new Stack<String>();

	public static synchronized AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	public void pushFragment(String tag) {
		fragmentStack.push(tag);
	}

	/** The last pushed tag, or "" when there is none. */
	public String popFragment() {
		return fragmentStack.isEmpty() ? "" : fragmentStack.pop();
	}

	/** Finishes every open activity and forgets the fragment history. */
	public void exitApp(Context context) {
		while (!activityStack.isEmpty()) {
			Activity activity = activityStack.pop();
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		fragmentStack.clear();
	}
}
