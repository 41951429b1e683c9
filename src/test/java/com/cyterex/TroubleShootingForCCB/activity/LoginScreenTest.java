/*
 * Checks that the manifest's launcher intent targets LoginActivity and that the started screen
 * shows the user-name and password fields and the login button. It runs under Robolectric alone,
 * without the AppTestCase backend.
 */
package com.cyterex.TroubleShootingForCCB.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.cyterex.TroubleShootingForCCB.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's launcher starts and shows the login screen with its fields. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

	@Test
	public void launcherShowsLoginScreen() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(new ComponentName(RuntimeEnvironment.getApplication(), LoginActivity.class),
				launch.getComponent());
		// setup, visible and windowFocusChanged take the activity through its lifecycle to a
		// resumed, visible, focused window, as a real launch would.
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().visible()
				.windowFocusChanged(true).get();
		assertNotNull((EditText) activity.findViewById(R.id.edit_user_name));
		assertNotNull((EditText) activity.findViewById(R.id.edit_pwd));
		assertEquals("登录", ((Button) activity.findViewById(R.id.btn_login)).getText().toString());
	}
}
