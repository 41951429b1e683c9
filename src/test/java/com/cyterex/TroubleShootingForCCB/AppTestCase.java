package com.cyterex.TroubleShootingForCCB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkDispatcher;
import com.cyterex.TroubleShootingForCCB.activity.LoginActivity;
import com.cyterex.TroubleShootingForCCB.activity.MainActivity;
import com.cyterex.TroubleShootingForCCB.utils.FastClickUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import backend.Backend;
import zrc.widget.ZrcListView;

/**
 * Runs the app under Robolectric against the backend replacement, started in-process on a free port, with
 * the login screen's server setting pointing at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected Backend backend;
	protected Application app;

	@Before
	public void startBackend() throws Exception {
		backend = Backend.start(0);
		app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("SAVE_IP_ADDRESS", Context.MODE_PRIVATE).edit()
				.putString("SAVE_IP_ADDRESS_KEY", backend.base()).commit();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
		// The app's singletons outlive a test; the clock they remember does not.
		Field lastClick = FastClickUtils.class.getDeclaredField("instance");
		lastClick.setAccessible(true);
		lastClick.set(null, null);
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** Runs the main looper, letting time pass, until the condition holds (at most 20 s). */
	public static void waitUntil(String what, Callable<Boolean> condition) {
		long end = System.nanoTime() + 20000000000L;
		try {
			while (!condition.call()) {
				if (System.nanoTime() > end) {
					fail("timed out waiting for " + what);
				}
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(10);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the progress dialog of the latest request, if any, is gone: its reply has been handled. */
	public static void waitForReply() {
		waitUntil("the reply", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing();
			}
		});
	}

	/** Starts the activity an intent names and brings it to the screen. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T launch(Intent intent) {
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().visible().windowFocusChanged(true).get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits until the activity starts another one, and returns that intent. */
	public static Intent nextStarted(final Activity from, Class<?> expected) {
		final Intent[] started = new Intent[1];
		waitUntil("an activity started from " + from.getClass().getSimpleName(), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				started[0] = shadowOf(from).getNextStartedActivity();
				return started[0] != null;
			}
		});
		assertEquals(expected.getName(), started[0].getComponent().getClassName());
		return started[0];
	}

	public LoginActivity openLogin(Intent intent) {
		return launch(intent.setClass(app, LoginActivity.class));
	}

	/** Signs in on the login screen as a user with one role and opens the main window. */
	public MainActivity signIn(String loginName, String password) {
		LoginActivity login = openLogin(new Intent());
		type(login, R.id.edit_user_name, loginName);
		type(login, R.id.edit_pwd, password);
		click(login, R.id.btn_login);
		return launch(nextStarted(login, MainActivity.class));
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Clicks a view, after letting the app's double-click guard pass. */
	public static void click(Activity activity, int id) {
		click(activity.findViewById(id));
	}

	public static void click(View view) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of the latest toast, whether plain or with the app's own toast view. */
	public static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast != null && toast.getView() != null) {
			return texts(toast.getView()).trim();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** The text the list's refresh header shows. */
	public static String header(ZrcListView list) throws Exception {
		Field header = ZrcListView.class.getDeclaredField("mHeader");
		header.setAccessible(true);
		return ((TextView) header.get(list)).getText().toString();
	}

	/** How many Volley network dispatcher threads are running: each request queue starts its own. */
	public static long volleyDispatchers() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
	}

	/** All texts shown under a view, in order, each followed by a line break. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
