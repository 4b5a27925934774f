package com.calnevan.share;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.backend.Backend;

/**
 * Drives the app the way its host does: the stand-in backend behind the JVM's proxy setting, the
 * launcher activity from the manifest, and each activity that the app starts.
 */
public final class AppDriver {

	public static Backend backend;
	private static final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	private static final List<ActivityController<? extends Activity>> activities = new ArrayList<ActivityController<? extends Activity>>();
	private static Application servicesOf;
	private static int startId;
	/** The screen that idle() left stopped below one that finished as it started another: it shows again when that one is up. */
	private static ActivityController<? extends Activity> stopped;
	/** The started intents that idle() has seen: one that it hasn't, on top of the list, was started since. */
	private static final java.util.Set<Intent> seen = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<Intent, Boolean>());
	/** The device's external storage: the first test's, kept by every later process, as a device keeps it. */
	private static final java.nio.file.Path storage = android.os.Environment.getExternalStorageDirectory().toPath();

	private AppDriver() {
	}

	/** Starts the stand-in backend once for this class loader and points the app's hosts at it. */
	public static Backend backend() {
		if (backend == null) {
			backend = Backend.start(0);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(backend.port()));
			if (System.getProperty("baidu.location") == null) {
				System.setProperty("baidu.location", "39.915,116.404,北京市,131");
			}
		}
		return backend;
	}

	/** Creates an account on the stand-in backend, the way RegistActivity does: an SMS code, then op 1. */
	public static void register(String phone, String pass) throws Exception {
		post(com.calnevan.share.base.JsonHelper.getSmsRequestInfo(501, phone));
		post(com.calnevan.share.base.JsonHelper.getRegInfo(1, phone, pass, backend().lastSmsCode(phone)));
	}

	/** Sends one request to the stand-in backend and returns its reply. */
	public static String post(String data) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + backend().port() + "/sms.push").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("data=" + java.net.URLEncoder.encode(data, "UTF-8")).getBytes("UTF-8"));
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	/** Logs in through LoginActivity with a password and waits until the app is logged in. */
	public static void login(String phone, String pass) throws Exception {
		backend();
		login(start(new Intent(RuntimeEnvironment.getApplication(), com.calnevan.share.ui.LoginActivity.class)), phone, pass);
	}

	/** Logs in with a password on a LoginActivity that runs, and waits until the app is logged in. */
	public static void login(Activity login, String phone, String pass) throws Exception {
		if (login.findViewById(R.id.login_change_account).getVisibility() == View.VISIBLE) {
			login.findViewById(R.id.login_change_account).performClick(); // leave the remembered account
		}
		((TextView) login.findViewById(R.id.login_user_account)).setText(phone);
		((TextView) login.findViewById(R.id.login_user_pass)).setText(pass);
		login.findViewById(R.id.login_btn).performClick();
		if (!waitFor(() -> CustomApplication.getInstance().mIsLogin, 10000)) {
			throw new AssertionError("login failed");
		}
	}

	/** Launches the activity that the manifest names as launcher. */
	public static Activity launch() throws Exception {
		backend();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return start(intent);
	}

	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) throws Exception {
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		idle();
		ActivityController<? extends Activity> top = top();
		boolean shown = top != null && top != stopped;
		stopped = null;
		ActivityInfo info = intent.resolveActivityInfo(RuntimeEnvironment.getApplication().getPackageManager(), 0);
		for (int i = 0; info != null && info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK && i < activities.size(); i++) {
			if (activities.get(i).get().getClass() == type) {
				// a running singleTask activity gets the intent, and the ones above it finish
				ActivityController<T> running = (ActivityController<T>) activities.get(i);
				List<ActivityController<? extends Activity>> above = new ArrayList<ActivityController<? extends Activity>>(
						activities.subList(i + 1, activities.size()));
				activities.removeAll(above);
				if (shown) {
					top.pause();
				}
				if (top != running || !shown) {
					running.restart();
				}
				running.newIntent(intent).resume();
				for (ActivityController<? extends Activity> gone : above) {
					gone.get().finish();
					if (gone == top && shown) {
						gone.stop();
					}
					gone.destroy();
				}
				idle();
				return running.get();
			}
		}
		// the one on top pauses, the new one comes up, and the one below stops
		if (shown) {
			top.pause();
		}
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		activities.add(controller);
		if (shown) {
			top.stop();
		}
		T activity = controller.get();
		idle();
		return activity;
	}

	/** Turns the device: the activity on top is made anew, as for a new orientation, and returned. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T rotate() {
		top().recreate();
		idle();
		return (T) top().get();
	}

	/** The activity on top, which the device has resumed; null when none runs. */
	private static ActivityController<? extends Activity> top() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}

	/** Waits for the next activity that the app starts, and starts it. */
	public static <T extends Activity> T next(long millis) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return next[0] != null;
			}
		}, millis);
		return start(next[0]);
	}

	/** Runs the main looper and waits, with the looper's clock running, until the condition holds or the time is up. */
	public static boolean waitFor(Callable<Boolean> condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			idle();
			if (condition.call()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(20);
			// the host's clock runs on as the time passes
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
		}
	}

	/**
	 * Runs the main looper, and runs the services that the app starts or stops, as the host would.
	 */
	public static void idle() {
		Application app = RuntimeEnvironment.getApplication();
		if (app != servicesOf) {
			// The previous test's process ends: its screens and services stop, so their threads
			// and bus registrations don't reach into this test.
			for (ActivityController<? extends Activity> activity : activities) {
				try {
					activity.destroy();
				} catch (RuntimeException e) {
					// already destroyed
				}
			}
			for (ServiceController<? extends Service> service : services.values()) {
				try {
					service.destroy();
				} catch (RuntimeException e) {
					// already destroyed
				}
			}
			services.clear();
			activities.clear();
			seen.clear();
			stopped = null;
			servicesOf = app;
			// the app's static paths into external storage stay right
			org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(storage);
			// bindService hands the connection the binder of a real instance of the bound service
			System.setProperty("robolectric.bindRealServices", "true");
		}
		shadowOf(Looper.getMainLooper()).idle();
		// as on a device, the services that were asked for start before the screens that asked finish
		runServices(app);
		for (ActivityController<? extends Activity> activity : new ArrayList<ActivityController<? extends Activity>>(activities)) {
			if (activity.get().isFinishing()) {
				boolean onTop = activity == top();
				activities.remove(activity);
				if (onTop) {
					// it pauses, the one below comes back unless this one started another, and it stops
					activity.pause();
					ActivityController<? extends Activity> below = null;
					for (ActivityController<? extends Activity> other : activities) {
						below = other.get().isFinishing() ? below : other;
					}
					Intent started = shadowOf(app).peekNextStartedActivity();
					if (started != null && started.getComponent() != null && !seen.contains(started)) {
						stopped = below;
					} else if (below != null) {
						below.restart().resume();
					}
					activity.stop();
				}
				activity.destroy();
			}
		}
		if (shadowOf(app).peekNextStartedActivity() != null) {
			seen.add(shadowOf(app).peekNextStartedActivity());
		}
		runServices(app);
		// ActivityManager.getRunningServices lists what runs, as the app's isServiceRunning reads it
		List<ActivityManager.RunningServiceInfo> running = new ArrayList<ActivityManager.RunningServiceInfo>();
		for (String name : services.keySet()) {
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.service = new ComponentName(app, name);
			running.add(info);
		}
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts and stops the services that the app asked for. */
	private static void runServices(Application app) {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			ServiceController<? extends Service> service = services.get(name);
			try {
				if (service == null) {
					service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
					services.put(name, service);
				}
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			service.withIntent(intent).startCommand(0, ++startId);
			shadowOf(Looper.getMainLooper()).idle();
		}
		while ((intent = shadowOf(app).getNextStoppedService()) != null) {
			ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
			if (service != null) {
				service.destroy();
			}
		}
		for (Iterator<ServiceController<? extends Service>> it = services.values().iterator(); it.hasNext();) {
			ServiceController<? extends Service> service = it.next();
			if (shadowOf(service.get()).isStoppedBySelf()) {
				it.remove();
				service.destroy();
			}
		}
	}

	/** A finger drag over a pull layout once it has settled: dy < 0 pulls up (load more), dy > 0 down (refresh). */
	public static void pull(View layout, int dy) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		long t = android.os.SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], 100, 200 + dy * Math.min(i, 2) / 2, 0);
			layout.dispatchTouchEvent(e);
			e.recycle();
		}
		idle();
	}

	/** A real photo on the device, put into MediaStore the way a camera app does. */
	public static String photoInMediaStore() throws Exception {
		android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		android.content.ContentValues values = new android.content.ContentValues();
		values.put(android.provider.MediaStore.Images.Media.DISPLAY_NAME, "photo.png");
		values.put(android.provider.MediaStore.Images.Media.MIME_TYPE, "image/png");
		android.net.Uri uri = resolver.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		android.database.Cursor c = resolver.query(uri, new String[] { android.provider.MediaStore.Images.Media.DATA }, null, null, null);
		c.moveToFirst();
		java.io.File f = new java.io.File(c.getString(0));
		c.close();
		f.getParentFile().mkdirs();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", f);
		return f.getPath();
	}

	/** Hands the result that a finished activity set back to the activity that started it for a result. */
	public static void deliverResult(Activity caller, Activity finished) {
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		idle();
	}

	/** The running service of that class, or null. */
	public static <T extends Service> T service(Class<T> type) {
		ServiceController<? extends Service> service = services.get(type.getName());
		return service == null ? null : type.cast(service.get());
	}

	/** The texts that the screen shows. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
