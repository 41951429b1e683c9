/*
 * Follows SMS sign-in reached through the login screen's other-login link. A too-short number is
 * refused before any request. A valid number makes the backend issue a code, which the test reads
 * from backend.smsCodes. A wrong code is refused, and the issued code opens MainActivity for a
 * type-2 user.
 */
package com.cyterex.TroubleShootingForCCB.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.cyterex.TroubleShootingForCCB.AppTestCase;
import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.fragment.BaseFragment;

import org.junit.Test;

import java.util.concurrent.Callable;

/** J2: sign in with a mobile number and the SMS code that the backend replacement keeps. */
public class SmsSignInTest extends AppTestCase {

	@Test
	public void badNumberIsRefusedThenTheRightCodeSignsIn() throws InterruptedException {
		LoginActivity login = openLogin(new Intent());
		click(login, R.id.tv_otherlogin);
		LoginOtherActivity sms = launch(nextStarted(login, LoginOtherActivity.class));

		type(sms, R.id.other_edit_user_name, "1380000");
		click(sms, R.id.tv_otherloginxx);
		assertEquals("请输入正确的手机号码！", lastToast());

		type(sms, R.id.other_edit_user_name, "13800000001");
		click(sms, R.id.tv_otherloginxx);
		waitForReply();
		String code = backend.smsCodes.get("13800000001");
		assertNotNull(code);

		Thread.sleep(3000);
		// Picks a code that is sure to differ from the issued one: 111111 when the issued code is
		// 000000, otherwise 000000.
		type(sms, R.id.other_edit_pwd, code.equals("000000") ? "111111" : "000000");
		click(sms, R.id.btn_otherlogin);
		waitUntil("the refusal", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "验证码错误".equals(lastToast());
			}
		});

		type(sms, R.id.other_edit_pwd, code);
		click(sms, R.id.btn_otherlogin);
		launch(nextStarted(sms, MainActivity.class));
		assertEquals(2, BaseFragment.getType());
	}
}
