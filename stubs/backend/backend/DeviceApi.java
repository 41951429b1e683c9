/*
 * Backend replacement (see Backend): devices, listed by branch (the org tree of orgs.json) and state, their
 * details with fault counters, fault history and replaced parts (replacedParts.json: deviceNo, replaceDate,
 * newPartsName, newSerialNo, newFiles, oldPartsName, oldSerialNo, oldFiles), and fault reporting. A device is
 * under repair while it has a ticket between dispatch and acceptance (nodes 2 to 5). A reported fault becomes a
 * ticket at dispatch (node 2) for the reporter himself (see TicketApi), with its attachments in fileList.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class DeviceApi {

	private DeviceApi() {
	}

	static void register(final Backend backend) {
		final Store store = backend.store;
		backend.on("device/findByDeviceList.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				call.user();
				String orgId = call.param("orgId");
				List<JsonObject> running = new ArrayList<JsonObject>();
				List<JsonObject> repairing = new ArrayList<JsonObject>();
				for (JsonObject device : search(store, call.param("deviceInfo"))) {
					if (orgId.isEmpty() || within(store, Json.str(device, "orgCode"), orgId)) {
						JsonObject row = device.deepCopy();
						row.addProperty("isError", underRepair(store, Json.str(device, "deviceNo")) ? 1 : 0);
						(Json.num(row, "isError") == 1 ? repairing : running).add(row);
					}
				}
				List<JsonObject> shown = "1".equals(call.param("isError")) ? repairing : running;
				return Json.ok(Json.obj("normalTotal", running.size(), "isErrorTotal", repairing.size(),
						"deviceList", Store.page(shown, call.intParam("pageNumber", 1), 10)));
			}
		});
		backend.on("device/findList.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				String deptId = Json.str(call.user(), "deptId");
				List<JsonObject> mine = new ArrayList<JsonObject>();
				for (JsonObject device : search(store, call.param("deviceInfo"))) {
					if (within(store, Json.str(device, "orgCode"), deptId)) {
						mine.add(device);
					}
				}
				return Json.ok(Json.obj("deviceList", Store.page(mine, call.intParam("pageNumber", 1), 10)));
			}
		});
		backend.on("org/findOrgList.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				call.user();
				String parentId = call.param("parentId");
				List<JsonObject> orgs = new ArrayList<JsonObject>();
				for (JsonObject org : store.where("orgs", "orgLevel", call.param("orgLevel"))) {
					if (parentId.isEmpty() || parentId.equals(Json.str(org, "parentId"))) {
						orgs.add(Json.pick(org, "orgId", "orgName"));
					}
				}
				return Json.ok(orgs);
			}
		});
		backend.on("device/deviceDetail.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				call.user();
				return Json.ok(Json.pick(device(store, call.param("deviceNo")), "serviceAddress", "maintenanceName"));
			}
		});
		backend.on("device/findByDeviceNo.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				call.user();
				JsonObject row = device(store, call.param("deviceNo")).deepCopy();
				String deviceNo = Json.str(row, "deviceNo");
				row.addProperty("monthTroubleNum", faults(store, deviceNo, true).size());
				row.addProperty("historyTroubleNum", faults(store, deviceNo, false).size());
				row.addProperty("replacePartsNum", store.where("replacedParts", "deviceNo", deviceNo).size());
				row.addProperty("isError", underRepair(store, deviceNo) ? 1 : 0);
				return Json.ok(row);
			}
		});
		backend.on("workflow/findWarnTroubleHistory.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				call.user();
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject ticket : faults(store, call.param("deviceNo"), "currentMonth".equals(call.param("type")))) {
					JsonObject row = ticket.deepCopy();
					row.addProperty("title", Json.str(ticket, "phenomenonName"));
					rows.add(row);
				}
				return Json.ok(Store.page(rows, call.intParam("pageNumber", 1), 10));
			}
		});
		backend.on("device/deviceRepairList.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				call.user();
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject parts : store.where("replacedParts", "deviceNo", call.param("deviceNo"))) {
					rows.add(0, Json.obj(
							"new", Json.obj("partsName", parts.get("newPartsName"), "serialNo", parts.get("newSerialNo"),
									"replaceDate", parts.get("replaceDate"), "fileList", files(parts, "newFiles")),
							"old", Json.obj("partsName", parts.get("oldPartsName"), "serialNo", parts.get("oldSerialNo"),
									"fileList", files(parts, "oldFiles"))));
				}
				return Json.ok(Store.page(rows, call.intParam("pageNumber", 1), 10));
			}
		});
		backend.on("workflow/submitTroubleTicket.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				JsonObject user = call.user();
				JsonObject device = device(store, call.param("deviceNo"));
				JsonObject phenomenon = null;
				for (JsonObject code : store.where("troubleCodes", "kind", "troublePhenomenon")) {
					if (Json.str(code, "code").equals(call.param("phenomenonCode"))) {
						phenomenon = code;
					}
				}
				if (phenomenon == null) {
					throw new Backend.Refused("请选择故障现象");
				}
				String id = store.nextId();
				String now = Store.now();
				String ticketNo = "GZ" + new SimpleDateFormat("yyyyMMdd").format(new Date())
						+ String.format("%03d", store.table("tickets").size() + 1);
				String process = call.param("processId");
				JsonObject ticket = Json.obj("id", id, "troubleId", id, "ticketNo", ticketNo, "createDate", now,
						"createUserId", user.get("id"), "createUserName", user.get("name"),
						"mobilePhone", call.param("mobilePhone"), "instructions", call.param("instructions"),
						"phenomenonCode", phenomenon.get("code"), "phenomenonName", phenomenon.get("name"),
						"processId", process.isEmpty() ? "troubleProcess" : process, "curNodeSort", 2,
						"activityId", "act2", "activityName", "派单", "dealUserId", user.get("id"),
						"dealUserName", user.get("name"), "replaceParts", 0, "fileList", new JsonArray());
				for (String key : new String[] { "deviceNo", "deviceBrand", "deviceModel", "deviceSite", "orgCode",
						"orgName" }) {
					ticket.add(key, device.get(key));
				}
				store.insert("tickets", ticket);
				store.insert("records", Json.obj("troubleId", id, "nodeSort", 1, "activityName", "报障",
						"userId", user.get("id"), "userName", user.get("name"), "type", "提交",
						"msg", call.param("instructions"), "createDate", now));
				store.insert("notifications", Json.obj("alias", user.get("loginName"),
						"msg", "您有新的工单待派单：" + ticketNo, "pushTime", now, "pushType", 1, "paramId", id));
				return Json.obj("code", 1, "msg", "报障成功", "data", Json.obj("troubleId", id));
			}
		});
		backend.on("workflow/uploadAttachFile.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				call.user();
				JsonObject ticket = store.find("tickets", "troubleId", call.param("troubleId"));
				if (ticket == null) {
					throw new Backend.Refused("工单不存在");
				}
				for (Map.Entry<String, List<Object[]>> part : call.uploads.entrySet()) {
					for (Object[] file : part.getValue()) {
						String path = "/upload/" + store.nextId() + "_" + file[0];
						backend.files.put(path, (byte[]) file[1]);
						ticket.getAsJsonArray("fileList").add(Json.obj("filePath", path, "fileType", part.getKey()));
					}
				}
				return Json.obj("code", 1, "msg", "上传成功");
			}
		});
	}

	static JsonObject device(Store store, String deviceNo) {
		JsonObject device = store.find("devices", "deviceNo", deviceNo);
		if (device == null) {
			throw new Backend.Refused("设备不存在：" + deviceNo);
		}
		return device;
	}

	/** The devices whose number, site, brand or model contain the text. */
	static List<JsonObject> search(Store store, String text) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject device : store.table("devices")) {
			if ((Json.str(device, "deviceNo") + Json.str(device, "deviceSite") + Json.str(device, "deviceBrand")
					+ Json.str(device, "deviceModel")).contains(text)) {
				found.add(device);
			}
		}
		return found;
	}

	/** The device's tickets, newest first; only this month's when asked. */
	static List<JsonObject> faults(Store store, String deviceNo, boolean thisMonth) {
		String month = Store.now().substring(0, 7);
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject ticket : store.where("tickets", "deviceNo", deviceNo)) {
			if (!thisMonth || Json.str(ticket, "createDate").startsWith(month)) {
				found.add(ticket);
			}
		}
		Collections.sort(found, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return Json.str(b, "createDate").compareTo(Json.str(a, "createDate"));
			}
		});
		return found;
	}

	/** A replaced-parts record's photos as [{filePath}], whether kept as paths or as such objects. */
	private static JsonArray files(JsonObject parts, String key) {
		JsonArray files = new JsonArray();
		if (parts.get(key) instanceof JsonArray) {
			for (JsonElement file : parts.getAsJsonArray(key)) {
				files.add(file.isJsonPrimitive() ? Json.obj("filePath", file) : file);
			}
		}
		return files;
	}

	/** Whether the org is the given one or lies under it in the org tree. */
	static boolean within(Store store, String orgCode, String ancestor) {
		for (String org = orgCode; !org.isEmpty(); org = Json.str(store.find("orgs", "orgId", org), "parentId")) {
			if (org.equals(ancestor)) {
				return true;
			}
		}
		return false;
	}

	static boolean underRepair(Store store, String deviceNo) {
		for (JsonObject ticket : store.where("tickets", "deviceNo", deviceNo)) {
			int node = Json.num(ticket, "curNodeSort");
			if (node >= 2 && node <= 5) {
				return true;
			}
		}
		return false;
	}
}
