/*
 * Exercises the personal settings screens under Robolectric: push switch, about, exit, reset,
 * password change, role switch, and the update check with its download. The tests set an update
 * offer in the pgyer.update system property before signing in. The @After hook clears that
 * property, UpdateService's static start and complete flags, and UpdateUtils' private isUpdate
 * flag, because they outlive a test and would carry into the next one. Notifications are checked
 * by inflating the first notification's RemoteViews into a FrameLayout and collecting its texts.
 */
package com.cyterex.TroubleShootingForCCB.activity;

import static com.cyterex.TroubleShootingForCCB.activity.PersonalTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.cyterex.TroubleShootingForCCB.AppTestCase;
import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.fragment.BaseFragment;
import com.cyterex.TroubleShootingForCCB.service.UpdateService;
import com.cyterex.TroubleShootingForCCB.utils.SystemConfig;
import com.cyterex.TroubleShootingForCCB.utils.UpdateUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import backend.Json;
import cn.jpush.android.api.JPushInterface;

/** J31 settings, J32 change password, J33 switch role, J34 check for an update and download it. */
public class SettingsTest extends AppTestCase {

	@After
	public void forgetTheUpdate() throws Exception {
		System.clearProperty("pgyer.update");
		UpdateService.start = false;
		UpdateService.complete = false;
		Field pending = UpdateUtils.class.getDeclaredField("isUpdate");
		pending.setAccessible(true);
		pending.set(null, false);
	}

	PersonSettingActivity openSettings(MainActivity main) {
		// btn_004 opens the personal tab, whose person_setting entry starts the settings screen.
		click(main, R.id.btn_004);
		click(main, R.id.person_setting);
		return launch(nextStarted(main, PersonSettingActivity.class));
	}

	@Test
	public void pushSwitchAboutAndExit() {
		MainActivity main = signIn("zhangwei", "zw123456");
		PersonSettingActivity settings = openSettings(main);
		assertEquals("维修工程师", text(settings, R.id.setting_roll));
		CompoundButton push = (CompoundButton) settings.findViewById(R.id.sb_is_message);
		assertTrue(push.isChecked());
		SharedPreferences jpush = app.getSharedPreferences("jpush_state", Context.MODE_PRIVATE);

		// Switching push off stops JPush and saves the per-user flag as false. Switching it on
		// resumes push and leaves the login name as the only JPush tag.
		click(push);
		assertTrue(JPushInterface.isPushStopped(app));
		assertFalse(SystemConfig.readIsMessage(app, "zhangwei"));
		click(push);
		assertFalse(JPushInterface.isPushStopped(app));
		assertTrue(SystemConfig.readIsMessage(app, "zhangwei"));
		assertEquals(Collections.singleton("zhangwei"), jpush.getStringSet("tags", null));

		click(settings, R.id.text2);
		AboutActiviyt about = launch(nextStarted(settings, AboutActiviyt.class));
		assertEquals("运维助手 当前版本：1.1.7", text(about, R.id.about_name) + " " + text(about, R.id.about_version));

		click(settings, R.id.layout_exit);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要退出吗？", shadowOf(confirm).getMessage().toString());
		// Confirming the exit finishes both the settings screen and the main window.
		click(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(settings.isFinishing() && main.isFinishing());
	}

	@Test
	public void resetGoesBackToSignIn() {
		MainActivity main = signIn("zhangwei", "zw123456");
		PersonSettingActivity settings = openSettings(main);
		click(settings, R.id.layout_reset);
		nextStarted(settings, LoginActivity.class);
		// A reset clears the stored process id to 0 and finishes the main window.
		assertEquals(0, SystemConfig.readInt(app, "data_processid"));
		assertTrue(main.isFinishing());
	}

	ChangePasswordActivity changePassword(String old, String password, String again) {
		// Launches the form directly, skipping the path through settings.
		return changePassword(launch(new Intent(app, ChangePasswordActivity.class)), old, password, again);
	}

	ChangePasswordActivity changePassword(ChangePasswordActivity change, String old, String password, String again) {
		type(change, R.id.oldpaw, old);
		type(change, R.id.newpaw, password);
		type(change, R.id.newpaw_verify, again);
		// The right title-bar control submits the form.
		click(change, R.id.right);
		return change;
	}

	@Test
	public void changePasswordThenSignInWithTheNewOne() {
		MainActivity main = signIn("zhangwei", "zw123456");
		// The dispatcher count is compared after signing in again, to check that no second request
		// queue was started.
		long dispatchers = volleyDispatchers();
		PersonSettingActivity settings = openSettings(main);
		click(settings, R.id.layout_password);
		ChangePasswordActivity change = changePassword(launch(nextStarted(settings, ChangePasswordActivity.class)),
				"zw123456", "zw654321", "zw654321");
		nextStarted(change, LoginActivity.class);
		assertEquals("zw654321", Json.str(backend.store.find("users", "loginName", "zhangwei"), "password"));
		assertEquals("请重新登录", lastToast());
		signIn("zhangwei", "zw654321");
		assertEquals("requests share one queue", dispatchers, volleyDispatchers());
	}

	@Test
	public void passwordChecks() {
		signIn("zhangwei", "zw123456");
		// The first two refusals are local and are asserted at once. A wrong old password needs
		// the server, so its toast is awaited.
		changePassword("zw123456", "zw654321", "zw65432");
		assertEquals("新密码和确认密码不一致", lastToast());
		changePassword("zw123456", "zw123456", "zw123456");
		assertEquals("新旧密码不能一致", lastToast());
		final ChangePasswordActivity change = changePassword("wrong", "zw654321", "zw654321");
		waitUntil("the reply", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "原密码错误".equals(lastToast());
			}
		});
		// A refused change starts no sign-in screen and leaves the stored password as it was.
		assertNull(shadowOf(change).getNextStartedActivity());
		assertEquals("zw123456", Json.str(backend.store.find("users", "loginName", "zhangwei"), "password"));
	}

	@Test
	public void switchRoleRestartsTheMainWindow() {
		LoginActivity login = openLogin(new Intent());
		type(login, R.id.edit_user_name, "wangqiang");
		type(login, R.id.edit_pwd, "wq123456");
		click(login, R.id.btn_login);
		// This user holds several roles, so a chooser appears; bt3 gives the reporter role shown
		// in settings.
		waitUntil("the role chooser", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog chooser = ShadowDialog.getLatestDialog();
				return chooser != null && chooser.isShowing() && chooser.findViewById(R.id.bt3) != null;
			}
		});
		click(ShadowDialog.getLatestDialog().findViewById(R.id.bt3));
		MainActivity main = launch(nextStarted(login, MainActivity.class));
		PersonSettingActivity settings = openSettings(main);
		assertEquals("报障员", text(settings, R.id.setting_roll));

		click(settings, R.id.layout);
		HandoverRoleActivity roles = launch(nextStarted(settings, HandoverRoleActivity.class));
		ViewGroup rows = (ViewGroup) roles.findViewById(R.id.layout2);
		assertEquals("报障员\n设备管理员\n维护工程师\n", texts(rows));
		// Row 2 is the maintenance role. Confirming it restarts MainActivity, finishes all three
		// old windows, stores process id 1 and sets role type "2".
		click(rows.getChildAt(2));
		click(roles, R.id.right);
		MainActivity restarted = launch(nextStarted(roles, MainActivity.class));
		assertTrue(main.isFinishing() && settings.isFinishing() && roles.isFinishing());
		assertEquals(1, SystemConfig.readInt(app, "data_processid"));
		assertEquals("备件", text(restarted, R.id.btn_002));
		click(restarted, R.id.btn_004);
		assertEquals("维护工程师", text(restarted, R.id.person_number));
		assertEquals("2", BaseFragment.roleData.getRoleType());
	}

	@Test
	public void anUpdateIsOfferedAndDownloaded() throws Exception {
		// A fixed non-zero fill lets the installed file be compared byte for byte.
		byte[] apk = new byte[300000];
		Arrays.fill(apk, (byte) 7);
		backend.files.put("/upload/app/yunwei-1.1.8.apk", apk);
		// The offer names a download URL on the test backend and the release note the dialog
		// shows.
		System.setProperty("pgyer.update", "{\"data\":{\"downloadURL\":\"" + backend.base()
				+ "WarnProject/upload/app/yunwei-1.1.8.apk\",\"releaseNote\":\"1.1.8：修复已知问题\"}}");
		MainActivity main = signIn("zhangwei", "zw123456");
		// The update dot shows both in the main window and in settings.
		assertEquals(View.VISIBLE, main.findViewById(R.id.viewview).getVisibility());
		PersonSettingActivity settings = openSettings(main);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.view).getVisibility());

		click(settings, R.id.layout_update);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("1.1.8：修复已知问题", shadowOf(offer).getMessage().toString());
		click(offer.getButton(AlertDialog.BUTTON_POSITIVE));
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
		assertEquals("正在更新...\n", notificationTexts());

		// The started service is only recorded, so the test builds it from that intent and runs
		// onStartCommand.
		Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
		waitUntil("the download", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return UpdateService.complete;
			}
		});
		assertEquals("下载完成，点击安装！\n", notificationTexts());
		// On completion the bar reaches 100 and an ACTION_VIEW intent is started for the
		// downloaded file.
		assertEquals(100, ((ProgressBar) notificationView().findViewById(R.id.progress_horizontal)).getProgress());
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertTrue(Arrays.equals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath())));
	}

	@Test
	public void aFailedDownloadIsRetriedFromTheNotification() throws Exception {
		// No file is stored at that path yet, so the first download fails.
		System.setProperty("pgyer.update", "{\"data\":{\"downloadURL\":\"" + backend.base()
				+ "WarnProject/upload/app/yunwei-1.1.8.apk\",\"releaseNote\":\"1.1.8\"}}");
		click(openSettings(signIn("zhangwei", "zw123456")), R.id.layout_update);
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		ServiceController<UpdateService> update = Robolectric.buildService(UpdateService.class,
				shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		waitUntil("the failure", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "下载中断,点击重试\n".equals(notificationTexts());
			}
		});
		// The file is served now, and tapping the notification's layout retries the download.
		backend.files.put("/upload/app/yunwei-1.1.8.apk", new byte[1000]);
		click(notificationView().findViewById(R.id.layout));
		waitUntil("the download", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return UpdateService.complete;
			}
		});
		Intent tap = new Intent("net.qingtian.UPDATA_STATUS_FROM_WIDGET_START");
		// The tap receiver is registered once and is gone after the service is destroyed.
		assertEquals(1, shadowOf(app).getReceiversForIntent(tap).size());
		update.destroy();
		assertFalse(shadowOf(app).hasReceiverForIntent(tap));
	}

	/** The personal tab shows the update's dot half a second after it opens: closing the window before then is no crash. */
	@Test
	public void closingTheWindowJustAfterThePersonalTabOpensWithAnUpdate() throws Exception {
		// Only a release note is given, which is enough to make the tab schedule its dot.
		System.setProperty("pgyer.update", "{\"data\":{\"releaseNote\":\"1.1.8\"}}");
		signIn("zhangwei", "zw123456");
		ActivityController<MainActivity> window = Robolectric.buildActivity(MainActivity.class).setup();
		final Throwable[] crash = new Throwable[1];
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// A crash from the delayed task would reach the default handler, so the test captures it
		// there.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
		try {
			click(window.get(), R.id.btn_004);
			window.pause().stop().destroy();
			// Sleeps past the half-second delay, so the task runs after the window is destroyed.
			Thread.sleep(800);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		assertNull(crash[0]);
	}

	View notificationView() {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 0 is the one the update uses; its RemoteViews are inflated to read their
		// views.
		return shadowOf(manager).getNotification(0).contentView.apply(app, new FrameLayout(app));
	}

	String notificationTexts() {
		return texts(notificationView());
	}

	@Test
	public void noUpdateSaysSo() {
		PersonSettingActivity settings = openSettings(signIn("zhangwei", "zw123456"));
		// With no offer set there is no dot, and tapping update only shows a toast and starts no
		// service.
		assertEquals(View.GONE, settings.findViewById(R.id.view).getVisibility());
		click(settings, R.id.layout_update);
		assertEquals("没有可更新的版本", lastToast());
		assertNull(shadowOf(app).getNextStartedService());
	}
}
