/*
 * Backend replacement (see Backend): the spare-parts catalogue of spareParts.json and the parts replaced on a
 * ticket (replacedParts.json).
 * A part: id, spareNo, spareName, serialNo, moduleId/moduleName, typeCode/typeName, deviceBrand, deviceModel,
 * spareBrand, spareModel, inventory, orgCode/orgName (the branch that stocks it), picture, price, proportion,
 * requirements, describe. The catalogue goes brand -> module -> type -> part; a brand or org given narrows it
 * (an org sees the stock of the branches above it). Its pictures are the files in data/spareParts, served
 * under /upload/spareParts/.
 * A replaced-parts record: id, troubleId, ticketNo, deviceNo, replaceDate, newPartsId, newPartsName,
 * newSerialNo, newFiles, oldPartsName, oldSerialNo, oldFiles (files: [{filePath}]). Recording one takes the
 * new part from stock and marks its ticket replaceParts = 1; deleting one puts it back.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PartsApi {

	private PartsApi() {
	}

	static void register(final Backend backend) throws IOException {
		final Store store = backend.store;
		File[] pictures = new File(System.getProperty("backend.data", "stubs/backend/data"), "spareParts").listFiles();
		for (File picture : pictures == null ? new File[0] : pictures) {
			backend.files.put("/upload/spareParts/" + picture.getName(), Files.readAllBytes(picture.toPath()));
		}
		backend.on("device/findSparePartsByDeviceBrand.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) throws Exception {
				call.user();
				return groups(call, store.table("spareParts"), "deviceBrand", "deviceBrand");
			}
		});
		backend.on("device/findModuleList.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) throws Exception {
				call.user();
				return groups(call, catalogue(store, call), "moduleId", "moduleName");
			}
		});
		backend.on("device/findSpareTypeList.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) throws Exception {
				call.user();
				List<JsonObject> parts = new ArrayList<JsonObject>();
				for (JsonObject part : catalogue(store, call)) {
					if (Json.str(part, "moduleId").equals(call.param("id"))) {
						parts.add(part);
					}
				}
				return groups(call, parts, "typeCode", "typeName");
			}
		});
		backend.on("device/spartPartsList.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) throws Exception {
				call.user();
				List<JsonObject> parts = new ArrayList<JsonObject>();
				for (JsonObject part : catalogue(store, call)) {
					if (call.param("code").isEmpty() || Json.str(part, "typeCode").equals(call.param("code"))) {
						parts.add(part);
					}
				}
				return Json.ok(Store.page(parts, call.intParam("pageNumber", 1), 10));
			}
		});
		backend.on("device/sparePartsDetail.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				call.user();
				JsonObject part = store.find("spareParts", "id", call.param("id"));
				if (part == null) {
					throw new Backend.Refused("备件不存在");
				}
				return Json.ok(part);
			}
		});

		backend.on("workflow/findTicketPartsList.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				call.user();
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject r : store.where("replacedParts", "ticketNo", call.param("ticketNo"))) {
					String id = Json.str(r, "id");
					rows.add(Json.obj("new", Json.obj("id", r.get("newPartsId"), "partsId", r.get("newPartsId"),
							"replacePartsId", id, "partsName", r.get("newPartsName"), "serialNo", r.get("newSerialNo"),
							"fileList", r.get("newFiles")), "old", Json.obj("id", id, "partsName", r.get("oldPartsName"),
							"serialNo", r.get("oldSerialNo"), "fileList", r.get("oldFiles"))));
				}
				return Json.ok(rows);
			}
		});
		backend.on("workflow/uploadPartsFile.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				call.user();
				JsonObject ticket = store.find("tickets", "ticketNo", call.param("troubleNo"));
				if (ticket == null) {
					throw new Backend.Refused("工单不存在");
				}
				JsonObject record;
				String partId = call.param("newPartsId");
				if ("1".equals(call.param("uploadPartsType"))) {
					record = store.find("replacedParts", "id", call.param("oldPartsId"));
					if (record == null || !Json.str(record, "ticketNo").equals(call.param("troubleNo"))) {
						throw new Backend.Refused("更换记录不存在");
					}
					if (!partId.equals(Json.str(record, "newPartsId"))) {
						takeStock(store, partId, -1);
						takeStock(store, Json.str(record, "newPartsId"), 1);
					}
				} else {
					takeStock(store, partId, -1);
					record = store.insert("replacedParts", Json.obj("troubleId", ticket.get("troubleId"),
							"ticketNo", ticket.get("ticketNo"), "deviceNo", ticket.get("deviceNo"), "replaceDate", Store.now(),
							"newFiles", new JsonArray(), "oldFiles", new JsonArray()));
				}
				record.addProperty("newPartsId", partId);
				record.addProperty("newPartsName", call.param("newPartsName"));
				record.addProperty("newSerialNo", call.param("newPartsSerialno"));
				record.addProperty("oldPartsName", call.param("oldPartsName"));
				record.addProperty("oldSerialNo", call.param("oldPartsSerialno"));
				keep(backend, call, "newPartsPicture", record.getAsJsonArray("newFiles"));
				keep(backend, call, "oldPartsPicture", record.getAsJsonArray("oldFiles"));
				ticket.addProperty("replaceParts", 1);
				return Json.ok(Json.obj("id", record.get("id")));
			}
		});
		backend.on("workflow/deleteFileByFilePath.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				call.user();
				for (String path : call.param("filePath").split(",")) {
					backend.files.remove(path);
					for (JsonObject record : store.table("replacedParts")) {
						remove(record.getAsJsonArray("newFiles"), path);
						remove(record.getAsJsonArray("oldFiles"), path);
					}
				}
				return Json.ok(null);
			}
		});
		backend.on("workflow/deleteFileByReplacePartsid.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				call.user();
				JsonObject record = store.find("replacedParts", "id", call.param("replacePartsid"));
				if (record == null) {
					throw new Backend.Refused("更换记录不存在");
				}
				store.table("replacedParts").remove(record);
				for (String side : new String[] { "newFiles", "oldFiles" }) {
					for (JsonElement file : record.getAsJsonArray(side)) {
						backend.files.remove(Json.str(file.getAsJsonObject(), "filePath"));
					}
				}
				takeStock(store, Json.str(record, "newPartsId"), 1);
				if (store.where("replacedParts", "ticketNo", Json.str(record, "ticketNo")).isEmpty()) {
					store.find("tickets", "ticketNo", Json.str(record, "ticketNo")).addProperty("replaceParts", 0);
				}
				return Json.ok(null);
			}
		});
	}

	/** The parts of the brand (sent URL-encoded) and org of the call's paramJson; all when none is given. */
	private static List<JsonObject> catalogue(Store store, Backend.Call call) throws IOException {
		String brand = URLDecoder.decode(call.param("deviceBrand"), "UTF-8");
		String org = call.param("orgCode");
		List<JsonObject> parts = new ArrayList<JsonObject>();
		for (JsonObject part : store.table("spareParts")) {
			if ((brand.isEmpty() || brand.equals(Json.str(part, "deviceBrand")))
					&& (org.isEmpty() || DeviceApi.within(store, org, Json.str(part, "orgCode")))) {
				parts.add(part);
			}
		}
		return parts;
	}

	/** A page of the distinct values of key among the parts, as {id, code, name, deviceBrand} rows. */
	private static JsonObject groups(Backend.Call call, List<JsonObject> parts, String key, String name) {
		Map<String, JsonObject> rows = new LinkedHashMap<String, JsonObject>();
		for (JsonObject part : parts) {
			String id = Json.str(part, key);
			if (!rows.containsKey(id)) {
				rows.put(id, Json.obj("id", id, "code", id, "name", part.get(name), "deviceBrand", part.get("deviceBrand")));
			}
		}
		return Json.ok(Store.page(new ArrayList<JsonObject>(rows.values()), call.intParam("pageNumber", 1), 10));
	}

	/** Changes a part's stock by delta; none can be taken when it has none. */
	private static void takeStock(Store store, String partId, int delta) {
		JsonObject part = store.find("spareParts", "id", partId);
		if (part == null) {
			throw new Backend.Refused("备件不存在");
		}
		if (Json.num(part, "inventory") + delta < 0) {
			throw new Backend.Refused("备件库存不足");
		}
		part.addProperty("inventory", String.valueOf(Json.num(part, "inventory") + delta));
	}

	/** Keeps the files uploaded under a part name and adds their paths to the list. */
	private static void keep(Backend backend, Backend.Call call, String part, JsonArray list) {
		if (call.uploads.containsKey(part)) {
			for (Object[] file : call.uploads.get(part)) {
				String path = "/upload/parts/" + backend.store.nextId() + "-" + file[0];
				backend.files.put(path, (byte[]) file[1]);
				list.add(Json.obj("filePath", path));
			}
		}
	}

	private static void remove(JsonArray list, String path) {
		for (Iterator<JsonElement> i = list.iterator(); i.hasNext();) {
			if (path.equals(Json.str(i.next().getAsJsonObject(), "filePath"))) {
				i.remove();
			}
		}
	}
}
