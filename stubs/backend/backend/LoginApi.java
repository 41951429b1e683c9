/*
 * Backend replacement (see Backend): sign-in by password, by the single-sign-on token and by SMS code. The SMS
 * gateway can't be had: the code it would send is kept in Backend.smsCodes and printed to the log.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.Random;

final class LoginApi {

	private static final Random RANDOM = new Random();

	private LoginApi() {
	}

	static void register(final Backend backend) {
		backend.on("login/login.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				JsonObject user = backend.store.find("users", "loginName", call.param("loginName"));
				if (user == null || !Json.str(user, "password").equals(call.param("pwd"))) {
					return Json.obj("code", 0, "msg", "用户名或密码错误");
				}
				return signedIn(backend, user);
			}
		});
		backend.on("login/loginBySso.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				String token = call.param("mx_sso_token");
				JsonObject user = token.isEmpty() ? null : backend.store.find("users", "ssoToken", token);
				if (user == null) {
					return Json.obj("code", 2, "msg", "令牌无效，请重新登录");
				}
				return signedIn(backend, user);
			}
		});
		backend.on("login/createCode.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				String mobile = call.param("mobile");
				if (backend.store.find("users", "mobile", mobile) == null) {
					return Json.obj("code", 0, "msg", "该手机号未绑定用户");
				}
				String code = String.format("%06d", RANDOM.nextInt(1000000));
				backend.smsCodes.put(mobile, code);
				System.out.println("backend replacement: SMS code for " + mobile + " is " + code);
				return Json.obj("code", 1, "msg", "验证码已发送", "data", new JsonObject());
			}
		});
		backend.on("login/loginByMobileAndCode.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				String mobile = call.param("mobile");
				String code = backend.smsCodes.get(mobile);
				if (code == null || !code.equals(call.param("code"))) {
					return Json.obj("code", 0, "msg", "验证码错误");
				}
				backend.smsCodes.remove(mobile);
				return signedIn(backend, backend.store.find("users", "mobile", mobile));
			}
		});
	}

	/**
	 * The sign-in reply: a new session and the user's fields with roleData and flowData, and his totals as an
	 * engineer and as a reporter, as getEngineerScore.do and getWarnUserScore.do answer them.
	 */
	private static JsonObject signedIn(Backend backend, JsonObject user) {
		JsonObject data = user.deepCopy();
		data.remove("password");
		data.remove("ssoToken");
		String id = Json.str(user, "id");
		data.add("engineerTotalScore", EvaluateApi.engineerScores(backend.store, id).get("totalScore"));
		data.add("warnUserTotalScore", EvaluateApi.warnUserScores(backend.store, id).get("totalScore"));
		return Json.obj("code", 1, "msg", "登录成功", "sessionId", backend.newSession(id), "data", data);
	}
}
