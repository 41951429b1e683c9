package com.cyterex.TroubleShootingForCCB.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拼接 paramJson 参数：逐个 put 后 toString 得到 JSON 文字，未 put 时为 ""
 */
public class JsonFormat {
	private JSONObject object;

	public void put(String name, String value) {
		if (object == null)
			object = new JSONObject();
		try {
			object.put(name, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		return object == null ? "" : object.toString();
	}
}
