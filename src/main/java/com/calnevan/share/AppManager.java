package com.calnevan.share;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.Stack;

/**
 * Stack of the live activities, newest on top. It fills itself once register(Application) has
 * been called, from the activity lifecycle callbacks.
 */
public class AppManager {

	private static AppManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static synchronized AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void register(Application application) {
		application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				synchronized (activityStack) {
					activityStack.add(activity);
				}
			}

			@Override
			public void onActivityResumed(Activity activity) {
				// The resumed activity becomes the current one.
				synchronized (activityStack) {
					if (activityStack.remove(activity)) {
						activityStack.add(activity);
					}
				}
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				synchronized (activityStack) {
					activityStack.remove(activity);
				}
			}

			@Override
			public void onActivityStarted(Activity activity) {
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
		});
	}

	/**
	 * The newest live activity, or null when there is none.
	 */
	public Activity currentActivity() {
		synchronized (activityStack) {
			return activityStack.isEmpty() ? null : activityStack.lastElement();
		}
	}

	/**
	 * Finishes every activity, then ends the process.
	 */
	public void AppExit(Context context) {
		synchronized (activityStack) {
			for (Activity activity : activityStack) {
				if (!activity.isFinishing()) {
					activity.finish();
				}
			}
			activityStack.clear();
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
