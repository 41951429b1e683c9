/*
 * Backend replacement (see Backend): the in-memory store. Each data file stubs/backend/data/<table>.json holds
 * a JSON array of records that seeds the table of that name at start; what the app submits is kept beside them
 * until the server stops.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {

	private final Map<String, List<JsonObject>> tables = new HashMap<String, List<JsonObject>>();
	private int lastId = 1000;

	Store(String dataDir) throws IOException {
		File[] files = new File(dataDir).listFiles();
		if (files == null) {
			throw new IOException("no seed data in " + new File(dataDir).getAbsolutePath());
		}
		for (File file : files) {
			if (file.getName().endsWith(".json")) {
				String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
				List<JsonObject> rows = table(file.getName().replace(".json", ""));
				for (JsonElement row : JsonParser.parseString(text).getAsJsonArray()) {
					rows.add(row.getAsJsonObject());
				}
			}
		}
	}

	/** The records of a table, in the order they were added; an unknown table is empty. */
	public List<JsonObject> table(String name) {
		List<JsonObject> rows = tables.get(name);
		if (rows == null) {
			rows = new ArrayList<JsonObject>();
			tables.put(name, rows);
		}
		return rows;
	}

	public JsonObject find(String table, String key, String value) {
		List<JsonObject> rows = where(table, key, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	public List<JsonObject> where(String table, String key, String value) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject row : table(table)) {
			if (value != null && value.equals(Json.str(row, key))) {
				found.add(row);
			}
		}
		return found;
	}

	/** Adds a record, giving it a new "id" when it has none; returns it. */
	public JsonObject insert(String table, JsonObject row) {
		if (!row.has("id")) {
			row.addProperty("id", nextId());
		}
		table(table).add(row);
		return row;
	}

	public String nextId() {
		return String.valueOf(++lastId);
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Page pageNumber (from 1) of rows, pageSize rows a page. */
	public static JsonArray page(List<JsonObject> rows, int pageNumber, int pageSize) {
		JsonArray page = new JsonArray();
		for (int i = Math.max(pageNumber - 1, 0) * pageSize; i < rows.size() && page.size() < pageSize; i++) {
			page.add(rows.get(i));
		}
		return page;
	}
}
