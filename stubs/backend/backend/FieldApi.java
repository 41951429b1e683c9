/*
 * Backend replacement (see Backend): field work. Patrol tasks (inspections.json: id, jobNo, createTime, jobType,
 * grade, userId, responsibleUser, responsibleGroup, planStartTime, planEndTime, plan) and their device reports
 * (deviceReports.json: id, inspectionId, deviceNo, executionTime, content, confirmState 0 not inspected,
 * 1 inspected and awaiting confirmation, 2 confirmed); a task is done once it has reports and all are confirmed.
 * Work diary records (jobRecords.json: id, title, content, startDate, endDate, createUser, createDate).
 * Attendance (signs.json: userId, kind "sign" with date, signIn, signOut (HH:mm, empty when missed) against
 * office hours 09:00-18:00, or kind "out"/"overtime"/"leave" with beginDate, endDate and leaveType), summed
 * over a month or a date range by the niisp methods; those carry no session, only the userId.
 * Statistics rank the stored tickets.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves patrol tasks, device reports, work diaries, attendance and ticket rankings straight out
 * of the shared Store tables, changing the stored rows in place. Saving a device report sets its
 * confirmState to 1, updateConfirmState.do moves every 1 of a task to 2, and findList.do counts a
 * task as done only when it has reports and all of them are at 2. The niisp handlers take the
 * userId from the parameters rather than from call.user(). Both niisp handlers go through
 * attendance(), which sorts the user's sign rows in the period into the six CATEGORIES lists with
 * their minutes; signManageList sums them, and querySignDetail formats them with dayHourMinute.
 * Missing rows are reported by throwing Backend.Refused from found(), while the niisp handlers
 * answer with succ false.
 */
final class FieldApi {

	private static final int WORK_START = 9 * 60;
	private static final int WORK_END = 18 * 60;
	/** The attendance categories in CheckInformationData's numbering, 1 to 6. */
	private static final String[] CATEGORIES = { "late", "early", "punch", "out", "leave", "overtime" };
	/** Their keys in signManageList's mapdata. */
	private static final String[] SUMMARY_KEYS = { "lateData", "beforeTimeData", "no_punch", "outData", "leaveData",
			"overWorkData" };

	private FieldApi() {
	}

	static void register(final Backend backend) {
		final Store store = backend.store;
		backend.on("inspection/findList.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				boolean done = "1".equals(call.param("completeState"));
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject task : store.where("inspections", "userId", Json.str(call.user(), "id"))) {
					List<JsonObject> reports = store.where("deviceReports", "inspectionId", Json.str(task, "id"));
					if ((!reports.isEmpty() && count(reports, 2) == reports.size()) == done) {
						rows.add(task);
					}
				}
				return Json.ok(Store.page(rows, call.intParam("pageNumber", 1), 10));
			}
		});
		backend.on("inspection/findById.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				call.user();
				JsonObject data = task(store, call.param("id")).deepCopy();
				List<JsonObject> reports = store.where("deviceReports", "inspectionId", call.param("id"));
				int todo = count(reports, 0);
				data.addProperty("deviceTotalNum", reports.size());
				data.addProperty("inspectionDeviceNum", reports.size() - todo);
				data.addProperty("noInspectionDeviceNum", todo);
				return Json.ok(data);
			}
		});
		backend.on("inspection/findDeviceReportList.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				call.user();
				String state = call.param("state");
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject report : store.where("deviceReports", "inspectionId", call.param("inspectionId"))) {
					if ((state.isEmpty() || state.equals(Json.str(report, "confirmState")))
							&& Json.str(report, "deviceNo").contains(call.param("deviceNo"))) {
						rows.add(reportRow(store, report));
					}
				}
				return Json.ok(Store.page(rows, call.intParam("pageNumber", 1), 10));
			}
		});
		backend.on("inspection/updateConfirmState.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				call.user();
				int confirmed = 0;
				for (JsonObject report : store.where("deviceReports", "inspectionId", call.param("inspectionId"))) {
					if (Json.num(report, "confirmState") == 1) {
						report.addProperty("confirmState", 2);
						confirmed++;
					}
				}
				if (confirmed == 0) {
					throw new Backend.Refused("没有待确认的巡检设备");
				}
				return Json.obj("code", 1, "msg", "已确认" + confirmed + "台设备");
			}
		});
		backend.on("inspection/findDeviceReportById.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				call.user();
				JsonObject data = reportRow(store, found(store, "deviceReports", call.param("id"), "巡检报告不存在"));
				data.addProperty("plan", Json.str(store.find("inspections", "id", Json.str(data, "inspectionId")), "plan"));
				return Json.ok(data);
			}
		});
		backend.on("inspection/saveOrUpdateDeviceReport.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				String userId = Json.str(call.user(), "id");
				JsonObject report;
				if (call.param("id").isEmpty()) {
					String inspectionId = Json.str(task(store, call.param("inspectionId")), "id");
					String deviceNo = call.param("deviceNo");
					found(store, "devices", deviceNo, "设备不存在");
					for (JsonObject other : store.where("deviceReports", "inspectionId", inspectionId)) {
						if (deviceNo.equals(Json.str(other, "deviceNo"))) {
							throw new Backend.Refused("该设备已在巡检任务中");
						}
					}
					report = store.insert("deviceReports", Json.obj("inspectionId", inspectionId, "deviceNo", deviceNo));
				} else {
					report = found(store, "deviceReports", call.param("id"), "巡检报告不存在");
				}
				report.addProperty("executionTime", call.param("executionTime"));
				report.addProperty("content", call.param("content"));
				report.addProperty("confirmState", 1);
				report.addProperty("userId", userId);
				return Json.obj("code", 1, "msg", "保存成功");
			}
		});

		backend.on("jobrecord/findJobRecordList.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				List<JsonObject> rows = store.where("jobRecords", "createUser", Json.str(call.user(), "id"));
				Collections.sort(rows, new Comparator<JsonObject>() {
					@Override
					public int compare(JsonObject a, JsonObject b) {
						return Json.str(b, "createDate").compareTo(Json.str(a, "createDate"));
					}
				});
				return Json.ok(Store.page(rows, call.intParam("pageNumber", 1), 10));
			}
		});
		backend.on("jobrecord/findById.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				call.user();
				return Json.ok(found(store, "jobRecords", call.param("id"), "日志不存在"));
			}
		});
		backend.on("jobrecord/saveOrUpdateJobRecord.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				String userId = Json.str(call.user(), "id");
				JsonObject record;
				if (call.param("id").isEmpty()) {
					record = store.insert("jobRecords", Json.obj("createUser", userId, "createDate", Store.now()));
				} else {
					record = found(store, "jobRecords", call.param("id"), "日志不存在");
				}
				for (String key : new String[] { "title", "content", "startDate", "endDate" }) {
					record.addProperty(key, call.param(key));
				}
				return Json.obj("code", 1, "msg", "保存成功");
			}
		});
		backend.on("jobrecord/deletefindById.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				call.user();
				store.table("jobRecords").remove(found(store, "jobRecords", call.param("id"), "日志不存在"));
				return Json.obj("code", 1, "msg", "删除成功");
			}
		});

		backend.on("niisp:signManageList", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				Map<String, List<JsonObject>> rows = attendance(store, call, call.param("type"));
				if (rows == null) {
					return Json.obj("succ", false, "msg", "用户不存在");
				}
				JsonObject data = new JsonObject();
				for (int i = 0; i < CATEGORIES.length; i++) {
					int minutes = 0;
					for (JsonObject row : rows.get(CATEGORIES[i])) {
						minutes += Json.num(row, "minutes");
					}
					String number = String.valueOf(rows.get(CATEGORIES[i]).size());
					data.add(SUMMARY_KEYS[i], i == 2 ? Json.of(number) : Json.obj("number", number, "total", "" + minutes));
				}
				return Json.obj("succ", true, "mapdata", data);
			}
		});
		backend.on("niisp:querySignDetail", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				Map<String, List<JsonObject>> rows = attendance(store, call, call.param("queryType"));
				int type = call.intParam("type", 0);
				if (rows == null || type < 1 || type > CATEGORIES.length) {
					return Json.obj("succ", false, "msg", "用户不存在");
				}
				List<JsonObject> detail = rows.get(CATEGORIES[type - 1]);
				int minutes = 0;
				for (JsonObject row : detail) {
					minutes += Json.num(row, "minutes");
					row.addProperty(type <= 2 ? "number" : "time", dayHourMinute(Json.num(row, "minutes")));
					row.remove("minutes");
				}
				return Json.obj("succ", true, "dataMap", Json.obj("number", String.valueOf(detail.size()),
						"total", dayHourMinute(minutes), "detail", Json.of(detail)));
			}
		});

		backend.on("statistical/faultRank.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				call.user();
				return rank(store, call, "troubleName", "troubleTypeName", false);
			}
		});
		backend.on("statistical/maintenanceRank.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				call.user();
				return rank(store, call, "maintenanceName", "maintenanceName", true);
			}
		});
		backend.on("statistical/orgTroubleRank.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				call.user();
				return rank(store, call, "orgName", "orgName", false);
			}
		});
	}

	private static JsonObject found(Store store, String table, String id, String missing) {
		JsonObject row = store.find(table, table.equals("devices") ? "deviceNo" : "id", id);
		if (row == null) {
			throw new Backend.Refused(missing);
		}
		return row;
	}

	private static JsonObject task(Store store, String id) {
		return found(store, "inspections", id, "巡检任务不存在");
	}

	private static int count(List<JsonObject> reports, int state) {
		int n = 0;
		for (JsonObject report : reports) {
			if (Json.num(report, "confirmState") == state) {
				n++;
			}
		}
		return n;
	}

	/** A report as the list shows it: its id as reportId and its device's site. */
	private static JsonObject reportRow(Store store, JsonObject report) {
		JsonObject row = report.deepCopy();
		row.addProperty("reportId", Json.str(report, "id"));
		row.addProperty("deviceSite", Json.str(store.find("devices", "deviceNo", Json.str(report, "deviceNo")), "deviceSite"));
		return row;
	}

	/**
	 * The user's attendance rows of each category within the period: a month ("1", the month of startDate) or
	 * the days from startDate to endDate; each row carries its minutes. Null for an unknown user.
	 */
	private static Map<String, List<JsonObject>> attendance(Store store, Backend.Call call, String periodType) {
		String userId = call.param("userId");
		if (userId.isEmpty() || store.find("users", "id", userId) == null) {
			return null;
		}
		String start = call.param("startDate");
		String end = "1".equals(periodType) ? start.substring(0, 7) + "-31" : call.param("endDate");
		if ("1".equals(periodType)) {
			start = start.substring(0, 7) + "-01";
		}
		Map<String, List<JsonObject>> rows = new LinkedHashMap<String, List<JsonObject>>();
		for (String category : CATEGORIES) {
			rows.put(category, new ArrayList<JsonObject>());
		}
		for (JsonObject sign : store.where("signs", "userId", userId)) {
			String kind = Json.str(sign, "kind");
			String day = kind.equals("sign") ? Json.str(sign, "date") : Json.str(sign, "beginDate").substring(0, 10);
			if (day.compareTo(start) < 0 || day.compareTo(end) > 0) {
				continue;
			}
			if (!kind.equals("sign")) {
				int minutes = minutes(Json.str(sign, "endDate")) - minutes(Json.str(sign, "beginDate"));
				rows.get(kind).add(Json.obj("beginDate", Json.str(sign, "beginDate"), "endDate", Json.str(sign, "endDate"),
						"type", Json.str(sign, "leaveType"), "minutes", minutes));
				continue;
			}
			String in = Json.str(sign, "signIn");
			String out = Json.str(sign, "signOut");
			if (in.isEmpty() || out.isEmpty()) {
				rows.get("punch").add(Json.obj("date", day, "type", in.isEmpty() ? "1" : "2"));
			}
			if (!in.isEmpty() && minutes(in) > WORK_START) {
				rows.get("late").add(Json.obj("date", day + " " + in, "minutes", minutes(in) - WORK_START));
			}
			if (!out.isEmpty() && minutes(out) < WORK_END) {
				rows.get("early").add(Json.obj("date", day + " " + out, "minutes", WORK_END - minutes(out)));
			}
		}
		return rows;
	}

	/** Minutes of "HH:mm", or minutes since 2000-01-01 of "yyyy-MM-dd HH:mm". */
	private static int minutes(String time) {
		int minutes = Integer.parseInt(time.substring(time.length() - 5, time.length() - 3)) * 60
				+ Integer.parseInt(time.substring(time.length() - 2));
		if (time.length() > 5) {
			minutes += (int) (java.time.LocalDate.parse(time.substring(0, 10)).toEpochDay()
					- java.time.LocalDate.of(2000, 1, 1).toEpochDay()) * 1440;
		}
		return minutes;
	}

	private static String dayHourMinute(int minutes) {
		return minutes / 1440 + ":" + minutes % 1440 / 60 + ":" + minutes % 60;
	}

	/** The top `total` names by their number of tickets; a ticket's name is its own field or its device's. */
	private static JsonObject rank(Store store, Backend.Call call, String nameKey, String field, boolean ofDevice) {
		final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (JsonObject ticket : store.table("tickets")) {
			JsonObject source = ofDevice ? store.find("devices", "deviceNo", Json.str(ticket, "deviceNo")) : ticket;
			String name = Json.str(source, field);
			if (!name.isEmpty()) {
				counts.put(name, counts.containsKey(name) ? counts.get(name) + 1 : 1);
			}
		}
		List<String> names = new ArrayList<String>(counts.keySet());
		Collections.sort(names, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				return counts.get(b) - counts.get(a);
			}
		});
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (String name : names.subList(0, Math.min(names.size(), call.intParam("total", 5)))) {
			rows.add(Json.obj(nameKey, name, "count", counts.get(name)));
		}
		return Json.ok(rows);
	}
}
