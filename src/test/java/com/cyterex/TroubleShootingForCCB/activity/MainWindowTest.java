/*
 * Exercises the main window after sign-in: switching among its three tab buttons, the back-twice
 * exit, title bars placed below the status strip, the swipe that closes a screen, the device
 * counts a reporter sees, and the return to sign-in when the backend no longer knows the session.
 * Each test starts from the MainActivity that signIn returns and polls asynchronous content with
 * waitUntil.
 */
package com.cyterex.TroubleShootingForCCB.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyterex.TroubleShootingForCCB.AppTestCase;
import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.utils.SystemConfig;
import com.cyterex.TroubleShootingForCCB.utils.SystemStatusManager;
import com.cyterex.TroubleShootingForCCB.utils.Utils;

import org.junit.Test;

import java.util.concurrent.Callable;

import backend.Backend;

/** J3: the main window's three tabs, and back twice to exit; a stale session sends the user back to sign in. */
public class MainWindowTest extends AppTestCase {

	@Test
	public void tabsSwitchAndBackTwiceExits() {
		final MainActivity main = signIn("zhangwei", "zw123456");
		waitUntil("the to-do count", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "1".equals(((TextView) main.findViewById(R.id.fragment1_todo_num)).getText().toString());
			}
		});

		click(main, R.id.btn_002);
		waitUntil("the spare-part brands", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ListView list = (ListView) main.findViewById(R.id.zrclistview);
				// The null and isShown checks cover polls that run before the tab's list is laid
				// out and filled.
				return list != null && list.isShown() && list.getAdapter() != null && list.getAdapter().getCount() == 3;
			}
		});

		click(main, R.id.btn_004);
		assertEquals("张伟", ((TextView) main.findViewById(R.id.person_name)).getText().toString());
		// Once the personal tab is shown, the spare-part list of the second tab is hidden.
		assertFalse(main.findViewById(R.id.zrclistview).isShown());

		click(main, R.id.btn_001);
		assertTrue(main.findViewById(R.id.fragment1_todo_num).isShown());

		// The first back press only shows the press-again toast; the second finishes the window.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", lastToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void titleBarsSitBelowTheStatusBarStrip() {
		MainActivity main = signIn("zhangwei", "zw123456");
		assertBelowStrip(main, main.findViewById(R.id.title_bar));
		click(main, R.id.btn_004);
		click(main, R.id.person_head);
		MyPersonalInformation info = launch(nextStarted(main, MyPersonalInformation.class));
		assertBelowStrip(info, info.findViewById(R.id.titlebar));
	}

	@Test
	public void aRightwardSwipeClosesTheScreenAnUpwardDragDoesNot() {
		MainActivity main = signIn("zhangwei", "zw123456");
		click(main, R.id.btn_004);
		click(main, R.id.person_head);
		MyPersonalInformation info = launch(nextStarted(main, MyPersonalInformation.class));
		int dp100 = Utils.dip2px(info, 100);
		// Both drags move 100 dp plus 50 px to the right; the one with a large upward move must
		// not close the screen, while the nearly level one must.
		drag(info, dp100 + 50, -3 * dp100);
		assertFalse(info.isFinishing());
		drag(info, dp100 + 50, 20);
		assertTrue(info.isFinishing());
	}

	private static void drag(Activity screen, float dx, float dy) {
		screen.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 400, 0));
		screen.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10 + dx, 400 + dy, 0));
	}

	private static void assertBelowStrip(Activity screen, View titleBar) {
		int[] at = new int[2];
		titleBar.getLocationInWindow(at);
		int strip = SystemStatusManager.getStatusHeight(screen);
		// Requiring strip > 0 keeps a zero status height from letting any position pass.
		assertTrue(at[1] + " under the strip of " + strip, strip > 0 && at[1] >= strip);
	}

	@Test
	public void reporterSeesDevicesOfHisBranches() {
		final MainActivity main = signIn("lina", "ln123456");
		assertEquals("设备", ((TextView) main.findViewById(R.id.btn_002)).getText().toString());
		click(main, R.id.btn_002);
		waitUntil("the running devices", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return texts(main.findViewById(R.id.viewPager)).contains("运行中 (3)");
			}
		});
		assertTrue(texts(main.findViewById(R.id.viewPager)).contains("维修中 (2)"));
	}

	@Test
	public void staleSessionSendsTheUserBackToSignIn() throws Exception {
		MainActivity main = signIn("zhangwei", "zw123456");
		// A new backend instance is started, and its base is written into the saved address so the
		// app's next request reaches it; the test expects that instance to answer the old session
		// as expired.
		backend.stop();
		backend = Backend.start(0);
		app.getSharedPreferences("SAVE_IP_ADDRESS", 0).edit().putString("SAVE_IP_ADDRESS_KEY", backend.base()).commit();
		click(main, R.id.btn_004);
		click(main, R.id.btn_001);
		nextStarted(main, LoginActivity.class);
		// On the way back to login, the stored process id is reset to 0.
		assertEquals(0, SystemConfig.readInt(app, "data_processid"));
		assertEquals("登录已过期，请重新登录", lastToast());
	}
}
