/*
 * Drives the login screen through Robolectric against the backend that AppTestCase provides. It
 * covers a single-role user and a multi-role user, the remembered session, field validation, and
 * the captcha that appears after repeated failures. It also covers the saved login-name list,
 * sign-in handed over by token or by name and password, and the server-address setting. Each test
 * starts from openLogin or signIn and follows the next started activity with nextStarted and
 * launch. Replies are awaited with waitUntil, which polls a condition.
 */
package com.cyterex.TroubleShootingForCCB.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cyterex.TroubleShootingForCCB.AppTestCase;
import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.fragment.BaseFragment;
import com.cyterex.TroubleShootingForCCB.utils.RandomCode;
import com.cyterex.TroubleShootingForCCB.utils.SystemConfig;
import com.cyterex.TroubleShootingForCCB.utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/** J1: sign in with login name and password, from the login screen against the backend replacement. */
public class SignInTest extends AppTestCase {

	@Test
	public void userWithOneRoleGoesStraightToTheMainWindowAndIsRememberedNextStart() {
		// zhangwei has one role, so signIn lands directly on MainActivity. Type 2 and the label on
		// btn_002 show which role the main window was built for.
		MainActivity main = signIn("zhangwei", "zw123456");
		assertEquals(2, BaseFragment.getType());
		assertEquals("备件", ((android.widget.Button) main.findViewById(R.id.btn_002)).getText().toString());

		// A fresh login screen opened with an empty intent forwards at once to MainActivity and
		// finishes itself. This shows that the first sign-in was kept across starts.
		LoginActivity again = openLogin(new Intent());
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());
	}

	@Test
	public void userWithSeveralRolesChoosesOne() {
		LoginActivity login = openLogin(new Intent());
		type(login, R.id.edit_user_name, "wangqiang");
		type(login, R.id.edit_pwd, "wq123456");
		click(login, R.id.btn_login);
		// The chooser is a dialog, so the wait polls the latest dialog until it is showing and
		// contains bt1. Any other dialog shown during the request therefore does not match.
		waitUntil("the role chooser", new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog latest = ShadowDialog.getLatestDialog();
				return latest != null && latest.isShowing() && latest.findViewById(R.id.bt1) != null;
			}
		});
		Dialog chooser = ShadowDialog.getLatestDialog();
		assertEquals("维护工程师", text(chooser, R.id.bt1));
		assertEquals("报障员", text(chooser, R.id.bt3));
		assertEquals("设备管理员", text(chooser, R.id.bt8));
		// Only this user's roles are offered. bt2 is checked as one button that stays GONE.
		assertEquals(View.GONE, chooser.findViewById(R.id.bt2).getVisibility());

		// Picking bt3 starts MainActivity with that role, so the static BaseFragment type and the
		// stored roleData both become 3.
		click(chooser.findViewById(R.id.bt3));
		launch(nextStarted(login, MainActivity.class));
		assertEquals(3, BaseFragment.getType());
		assertEquals("3", BaseFragment.roleData.getRoleType());
	}

	@Test
	public void emptyFieldsAndWrongPasswordsThenTheCaptcha() throws InterruptedException {
		LoginActivity login = openLogin(new Intent());
		// Validation runs before any request. An empty name is refused first, then an empty
		// password, each with its own toast.
		click(login, R.id.btn_login);
		assertEquals("请输入用户名", lastToast());
		type(login, R.id.edit_user_name, "zhangwei");
		click(login, R.id.btn_login);
		assertEquals("请输入密码", lastToast());

		type(login, R.id.edit_pwd, "wrong");
		// Three wrong passwords in a row. Before each attempt the captcha row is still hidden.
		// Each attempt waits until the latest dialog stops showing, which marks the reply. Only
		// the first failure's toast is checked.
		for (int failure = 1; failure <= 3; failure++) {
			assertEquals(View.GONE, login.findViewById(R.id.random_number).getVisibility());
			click(login, R.id.btn_login);
			waitUntil("the reply", new java.util.concurrent.Callable<Boolean>() {
				@Override
				public Boolean call() {
					return !ShadowDialog.getLatestDialog().isShowing();
				}
			});
			if (failure == 1) {
				assertEquals("用户名或密码错误", lastToast());
			}
		}
		// After the third failure the captcha row is visible, so the threshold is three failures.
		assertEquals(View.VISIBLE, login.findViewById(R.id.random_number).getVisibility());

		type(login, R.id.edit_pwd, "zw123456");
		Thread.sleep(3000);
		click(login, R.id.btn_login);
		// With the captcha showing, the right password alone is refused before any request until a
		// code is typed.
		assertEquals("请输入验证码", lastToast());
		type(login, R.id.et_phoneCodes, "not-it");
		Thread.sleep(3000);
		click(login, R.id.btn_login);
		assertEquals("验证码错误", lastToast());
		// RandomCode holds the code currently drawn, and typing it in upper case passes the check.
		type(login, R.id.et_phoneCodes, RandomCode.getInstance().getCode().toUpperCase());
		click(login, R.id.btn_login);
		launch(nextStarted(login, MainActivity.class));
	}

	@Test
	public void rememberedLoginNamesAreOffered() {
		signIn("zhangwei", "zw123456");
		// Setting data_processid to 0 keeps the next login screen open instead of forwarding to
		// the main window as in the first test.
		SystemConfig.saveInt(app, "data_processid", 0);
		LoginActivity login = openLogin(new Intent());
		// The name field is cleared first. The popup then lists the one name signed in above, and
		// picking it fills the field.
		type(login, R.id.edit_user_name, "");
		click(login, R.id.img_selectUser);
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.pop_lv);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("zhangwei", ((EditText) login.findViewById(R.id.edit_user_name)).getText().toString());
	}

	@Test
	public void anotherAppSignsInByTokenOrByNameAndPassword() {
		// The mx_sso_token extra signs in with no typed fields. The backend maps this token to
		// lina, whose type is 3, and her push alias is saved under jpush_state.
		LoginActivity byToken = openLogin(new Intent().putExtra("mx_sso_token", "sso-lina"));
		launch(nextStarted(byToken, MainActivity.class));
		assertEquals(3, BaseFragment.getType());
		assertEquals("lina", app.getSharedPreferences("jpush_state", 0).getString("alias", null));

		// This is reset again so that the name-and-password intent is handled as a new sign-in and
		// not forwarded.
		SystemConfig.saveInt(app, "data_processid", 0);
		LoginActivity byName = openLogin(new Intent().putExtra("userName", "zhaomin").putExtra("userPwd", "zm123456"));
		launch(nextStarted(byName, MainActivity.class));
		assertEquals(1, BaseFragment.getType());
	}

	@Test
	public void serverSettingIsWhatRequestsGoTo() {
		LoginActivity login = openLogin(new Intent());
		click(login, R.id.setting);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.edit_server)).setText("http://127.0.0.1:9/");
		// Confirming the dialog stores the typed address. Utils.getIp then returns it exactly,
		// trailing slash included.
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("http://127.0.0.1:9/", Utils.getIp());
	}

	/**
	 * Reads a role button's label from the chooser. The cast requires the id to be a Button.
	 */
	private static String text(Dialog dialog, int id) {
		return ((android.widget.Button) dialog.findViewById(id)).getText().toString();
	}
}
