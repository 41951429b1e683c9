/*
 * Backend replacement (see Backend): small helpers for the JSON replies.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Collection;

public final class Json {

	private Json() {
	}

	/** An object of the given key, value pairs; values may be strings, numbers, booleans, JSON or null. */
	public static JsonObject obj(Object... keysAndValues) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			o.add((String) keysAndValues[i], of(keysAndValues[i + 1]));
		}
		return o;
	}

	public static JsonElement of(Object value) {
		if (value == null) {
			return JsonNull.INSTANCE;
		} else if (value instanceof JsonElement) {
			return (JsonElement) value;
		} else if (value instanceof Number) {
			return new JsonPrimitive((Number) value);
		} else if (value instanceof Boolean) {
			return new JsonPrimitive((Boolean) value);
		} else if (value instanceof Collection) {
			JsonArray array = new JsonArray();
			for (Object item : (Collection<?>) value) {
				array.add(of(item));
			}
			return array;
		}
		return new JsonPrimitive(String.valueOf(value));
	}

	/** The usual success reply {code:1, msg, data}. */
	public static JsonObject ok(Object data) {
		return obj("code", 1, "msg", "成功", "data", data);
	}

	public static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	public static int num(JsonObject o, String key) {
		try {
			return Integer.parseInt(str(o, key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A copy of the object with only the given keys. */
	public static JsonObject pick(JsonObject o, String... keys) {
		JsonObject copy = new JsonObject();
		for (String key : keys) {
			if (o.has(key)) {
				copy.add(key, o.get(key));
			}
		}
		return copy;
	}
}
