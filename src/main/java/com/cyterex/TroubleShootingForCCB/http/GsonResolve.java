/*
 * Parses a JSON string into an instance of the given class with Gson, or returns null.
 */
package com.cyterex.TroubleShootingForCCB.http;

import com.google.gson.Gson;

public class GsonResolve {
	public static <T> T jsonString2Bean(String jsonString, Class<T> cls) {
		T t = null;
		try {
			// Empty input, null, the literal text "null", and any parse exception all return null.
			if ("".equals(jsonString) || jsonString == null||"null".equals(jsonString)) {
				return t;
			}
			Gson gson = new Gson();
			t = gson.fromJson(jsonString, cls);
		} catch (Exception e) {
			
		}
		return t;
	}
}
