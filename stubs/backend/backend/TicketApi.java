/*
 * Backend replacement (see Backend): fault tickets and their workflow. A ticket is at one workflow node
 * (curNodeSort: 2 dispatch, 3 appointment, 4 repair, 5 acceptance, 6 finished, 8 closed) and waits for its
 * handler (dealUserId); every action a user takes on it is kept as a workflow record ("records" table).
 * A user's to-do tickets are those he is the handler of; his done tickets are the others he has acted on.
 * Only the handler may act on a ticket, and only at the node (activityId) his screen was opened at.
 * A ticket (tickets.json) holds: troubleId (= id), ticketNo, createDate, createUserId/Name, mobilePhone,
 * instructions, phenomenonCode/Name, deviceNo, deviceBrand, deviceModel, deviceSite, orgCode, orgName,
 * processId, curNodeSort, activityId, activityName, dealUserId/Name, engineerId/Name, appointTime,
 * appointAddress, troubleTypeCode/Name, troubleReasonCode/Name, repairInstructions, replaceParts (0/1),
 * closeReason, evaluateTime, fileList [{filePath, fileType}]. A record (records.json): troubleId, nodeSort,
 * activityName, userId, userName, type, msg, createDate. When a ticket passes to a new handler, a push to his
 * alias (login name) is kept in "notifications": alias, msg, pushTime, pushType, paramId (= troubleId).
 * Close types are in closeTypes.json, the sign-in/out records of engineers on tickets in assigns.json.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class TicketApi {

	static final String[] NODE_NAMES = { "", "报障", "派单", "客户预约", "维修", "验收评价", "已完成", "", "已关闭" };

	private TicketApi() {
	}

	static void register(final Backend backend) {
		final Store store = backend.store;
		Backend.Handler count = new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				String userId = call.user().get("id").getAsString();
				return Json.ok(Json.obj("toDoNum", toDo(store, userId).size(), "doneNum", done(store, userId).size()));
			}
		};
		backend.on("workflow/countUserTaskNum.do", count);
		backend.on("workflow/countEngineerTaskNum.do", count);
		backend.on("workflow/findTroubleTypeAndPhenomenonAndReason.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				call.user();
				JsonObject data = new JsonObject();
				for (String kind : new String[] { "troubleType", "troublePhenomenon", "troubleReason" }) {
					List<JsonObject> codes = new ArrayList<JsonObject>();
					for (JsonObject code : store.where("troubleCodes", "kind", kind)) {
						codes.add(Json.pick(code, "code", "name"));
					}
					data.add(kind, Json.of(codes));
				}
				return Json.ok(data);
			}
		});
		backend.on("workflow/findToDoListByUserId.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				String userId = Json.str(call.user(), "id");
				List<JsonObject> tickets = "1".equals(call.param("status")) ? done(store, userId) : toDo(store, userId);
				return Json.ok(rows(store, call, userId, tickets));
			}
		});
		backend.on("workflow/findMyTroubleListByUserId.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				String userId = Json.str(call.user(), "id");
				List<JsonObject> tickets = new ArrayList<JsonObject>();
				for (JsonObject ticket : store.table("tickets")) {
					if (userId.equals(Json.str(ticket, "createUserId")) || userId.equals(Json.str(ticket, "dealUserId"))
							|| actedOn(store, userId, Json.str(ticket, "troubleId"))) {
						tickets.add(ticket);
					}
				}
				return Json.ok(rows(store, call, userId, tickets));
			}
		});
		backend.on("wfManage/findList.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				JsonObject user = call.user();
				List<JsonObject> tickets = new ArrayList<JsonObject>();
				for (JsonObject ticket : store.table("tickets")) {
					if (DeviceApi.within(store, Json.str(ticket, "orgCode"), Json.str(user, "deptId"))) {
						tickets.add(ticket);
					}
				}
				return Json.ok(rows(store, call, Json.str(user, "id"), tickets));
			}
		});
		backend.on("workflow/findTroubleInfo.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				call.user();
				return Json.ok(ticket(store, call.param("troubleId")));
			}
		});
		backend.on("workflow/findWorkFlowRecord.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				call.user();
				JsonObject ticket = ticket(store, call.param("troubleId"));
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject record : store.where("records", "troubleId", Json.str(ticket, "troubleId"))) {
					rows.add(Json.obj("id", Json.str(record, "id"), "troubleId", Json.str(record, "troubleId"),
							"nodeSort", Json.num(record, "nodeSort"), "activityid", "act" + Json.str(record, "nodeSort"),
							"activityName", Json.str(record, "activityName"), "userName", Json.str(record, "userName"),
							"type", "1", "typeName", Json.str(record, "type"), "opinion", Json.str(record, "msg"),
							"dealTime", Json.str(record, "createDate"), "status", "1"));
				}
				if (!Json.str(ticket, "dealUserId").isEmpty()) {
					// the node the ticket waits at, not dealt with yet
					rows.add(Json.obj("troubleId", Json.str(ticket, "troubleId"), "nodeSort", Json.num(ticket, "curNodeSort"),
							"activityid", Json.str(ticket, "activityId"), "activityName", Json.str(ticket, "activityName"),
							"userName", Json.str(ticket, "dealUserName"), "type", "0", "dealTime", "", "status", "0"));
				}
				return Json.ok(Store.page(rows, call.intParam("pageNumber", 1), 10));
			}
		});
		backend.on("workflow/findNextNodeUser.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				call.user();
				JsonObject ticket = ticket(store, call.param("troubleId"));
				List<JsonObject> users = new ArrayList<JsonObject>();
				for (JsonObject user : store.table("users")) {
					JsonObject area = store.find("orgs", "orgName", Json.str(user, "maintainArea"));
					if (isEngineer(user) && area != null
							&& DeviceApi.within(store, Json.str(ticket, "orgCode"), Json.str(area, "orgId"))) {
						users.add(Json.obj("id", Json.str(user, "id"), "name", Json.str(user, "name"),
								"mobile", Json.str(user, "mobile"), "orgName", Json.str(user, "deptName"),
								"picturePath", Json.str(user, "picturePath"), "maintainArea", Json.str(user, "maintainArea"),
								"unfinishedNum", toDo(store, Json.str(user, "id")).size()));
					}
				}
				return Json.ok(Store.page(users, call.intParam("pageNumber", 1), 10));
			}
		});
		backend.on("workflow/sendNextNode.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				JsonObject user = call.user();
				JsonObject ticket = toDeal(store, call, user, "activityId");
				int node = Json.num(ticket, "curNodeSort");
				if (node == 2) {
					JsonObject engineer = store.find("users", "id", call.param("userId").split(",")[0]);
					if (engineer == null || !isEngineer(engineer)) {
						throw new Backend.Refused("请选择维修工程师");
					}
					ticket.addProperty("engineerId", Json.str(engineer, "id"));
					ticket.addProperty("engineerName", Json.str(engineer, "name"));
					record(store, ticket, user, "派单", "派单给" + Json.str(engineer, "name"));
					moveTo(store, ticket, 3, engineer);
				} else if (node == 3) {
					ticket.addProperty("appointTime", call.param("appointTime"));
					ticket.addProperty("appointAddress", call.param("appointAddress"));
					record(store, ticket, user, "预约", call.param("appointTime") + " " + call.param("appointAddress"));
					moveTo(store, ticket, 4, user);
				} else if (node == 4) {
					ticket.addProperty("troubleTypeCode", call.param("troubleTypeCode"));
					ticket.addProperty("troubleTypeName", codeName(store, "troubleType", call.param("troubleTypeCode")));
					ticket.addProperty("phenomenonCode", call.param("phenomenonCode"));
					ticket.addProperty("phenomenonName", codeName(store, "troublePhenomenon", call.param("phenomenonCode")));
					ticket.addProperty("troubleReasonCode", call.param("reasonCode"));
					ticket.addProperty("troubleReasonName", codeName(store, "troubleReason", call.param("reasonCode")));
					ticket.addProperty("repairInstructions", call.param("repairInstructions"));
					record(store, ticket, user, "维修完成", call.param("repairInstructions"));
					moveTo(store, ticket, 5, store.find("users", "id", Json.str(ticket, "createUserId")));
				} else {
					String msg = call.param("acceptanceRateDes");
					record(store, ticket, user, "验收", msg.isEmpty() ? "验收通过" : msg);
					moveTo(store, ticket, 6, null);
					ticket.addProperty("evaluateTime", Store.now());
					EvaluateApi.accepted(backend, call, ticket);
				}
				return Json.obj("code", 1, "msg", "提交成功", "data", new JsonObject());
			}
		});
		backend.on("workflow/getBackNode.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				call.user();
				int node = nodeOf(call.param("activityId"));
				return Json.ok(node >= 3 && node <= 5 ? nodes(node - 1) : new JsonArray());
			}
		});
		backend.on("workflow/getReassignedNode.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				call.user();
				return Json.ok(nodes(2));
			}
		});
		backend.on("workflow/sendBackNode.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				JsonObject user = call.user();
				JsonObject ticket = toDeal(store, call, user, "formActivityId");
				int node = Json.num(ticket, "curNodeSort");
				int to = nodeOf(call.param("toActivityId"));
				boolean transfer = "2".equals(call.param("type"));
				if (transfer ? to != 2 || (node != 3 && node != 4) : to != node - 1 || node < 3 || node > 5) {
					throw new Backend.Refused("不能退回到该环节");
				}
				record(store, ticket, user, transfer ? "转单" : "退回", call.param("reason"));
				if (to == 2) {
					ticket.addProperty("engineerId", "");
					ticket.addProperty("engineerName", "");
				}
				String handler = to == 2 ? Json.str(ticket, "createUserId") : Json.str(ticket, "engineerId");
				moveTo(store, ticket, to, store.find("users", "id", handler));
				return Json.obj("code", 1, "msg", transfer ? "转单成功" : "退回成功", "data", new JsonArray());
			}
		});
		backend.on("workflow/findCloseType.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				call.user();
				return Json.ok(Json.obj("closeType", Json.of(store.table("closeTypes"))));
			}
		});
		backend.on("workflow/closeTrouble.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				JsonObject user = call.user();
				JsonObject ticket = toDeal(store, call, user, "activityId");
				JsonObject type = store.find("closeTypes", "code", call.param("code"));
				if (type == null) {
					throw new Backend.Refused("请选择关闭原因");
				}
				String reason = Json.str(type, "name") + "：" + call.param("reason");
				record(store, ticket, user, "关闭", reason);
				ticket.addProperty("closeReason", reason);
				moveTo(store, ticket, 8, null);
				return Json.obj("code", 1, "msg", "故障单已关闭", "data", new JsonObject());
			}
		});
		backend.on("workflow/findAssignList.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				call.user();
				return Json.ok(store.where("assigns", "troubleNo", call.param("ticketNo")));
			}
		});
	}

	static List<JsonObject> toDo(Store store, String userId) {
		return store.where("tickets", "dealUserId", userId);
	}

	static List<JsonObject> done(Store store, String userId) {
		List<JsonObject> done = new ArrayList<JsonObject>();
		for (JsonObject ticket : store.table("tickets")) {
			String id = Json.str(ticket, "troubleId");
			if (!userId.equals(Json.str(ticket, "dealUserId")) && actedOn(store, userId, id)) {
				done.add(ticket);
			}
		}
		return done;
	}

	private static boolean actedOn(Store store, String userId, String troubleId) {
		for (JsonObject record : store.where("records", "troubleId", troubleId)) {
			if (userId.equals(Json.str(record, "userId"))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * updateTroubleTicket.do as CustomerReservationActivity's "update" sends it (appointAddress, appointTime):
	 * the engineer of a ticket at repair changes its appointment.
	 */
	static JsonObject updateAppointment(Store store, Backend.Call call) {
		JsonObject user = call.user();
		JsonObject ticket = toDeal(store, call, user, "activityId");
		if (Json.num(ticket, "curNodeSort") != 4) {
			throw new Backend.Refused("当前环节不能修改预约");
		}
		ticket.addProperty("appointTime", call.param("appointTime"));
		ticket.addProperty("appointAddress", call.param("appointAddress"));
		record(store, ticket, user, "修改预约", call.param("appointTime") + " " + call.param("appointAddress"));
		return Json.obj("code", 1, "msg", "修改成功", "data", new JsonObject());
	}

	private static JsonObject ticket(Store store, String troubleId) {
		JsonObject ticket = store.find("tickets", "troubleId", troubleId);
		if (ticket == null) {
			throw new Backend.Refused("故障单不存在");
		}
		return ticket;
	}

	/** The ticket of the call, which the user must be the handler of, still at the node the app names. */
	private static JsonObject toDeal(Store store, Backend.Call call, JsonObject user, String activityParam) {
		JsonObject ticket = ticket(store, call.param("troubleId"));
		if (!Json.str(user, "id").equals(Json.str(ticket, "dealUserId"))) {
			throw new Backend.Refused("您不是该工单的当前处理人");
		}
		String activityId = call.param(activityParam);
		if (!activityId.isEmpty() && !activityId.equals(Json.str(ticket, "activityId"))) {
			throw new Backend.Refused("工单已被处理，请刷新后再试");
		}
		return ticket;
	}

	private static void record(Store store, JsonObject ticket, JsonObject user, String type, String msg) {
		int node = Json.num(ticket, "curNodeSort");
		store.insert("records", Json.obj("troubleId", Json.str(ticket, "troubleId"), "nodeSort", node,
				"activityName", NODE_NAMES[node], "userId", Json.str(user, "id"), "userName", Json.str(user, "name"),
				"type", type, "msg", msg, "createDate", Store.now()));
	}

	/** Moves the ticket to a node and its handler (none for 6 and 8), pushing to a new handler. */
	private static void moveTo(Store store, JsonObject ticket, int node, JsonObject handler) {
		String id = Json.str(handler, "id");
		boolean newHandler = !id.isEmpty() && !id.equals(Json.str(ticket, "dealUserId"));
		ticket.addProperty("curNodeSort", node);
		ticket.addProperty("activityId", "act" + node);
		ticket.addProperty("activityName", NODE_NAMES[node]);
		ticket.addProperty("dealUserId", id);
		ticket.addProperty("dealUserName", Json.str(handler, "name"));
		if (newHandler) {
			store.insert("notifications", Json.obj("alias", Json.str(handler, "loginName"),
					"msg", "您有新的工单待" + NODE_NAMES[node] + "：" + Json.str(ticket, "ticketNo"),
					"pushTime", Store.now(), "pushType", 1, "paramId", Json.str(ticket, "troubleId")));
		}
	}

	/** A list's page: tickets filtered by ticket number and branch, newest first, with the user's dates. */
	private static JsonArray rows(Store store, Backend.Call call, String userId, List<JsonObject> tickets) {
		String ticketNo = call.param("ticketNo");
		String orgId = call.param("orgId");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject ticket : tickets) {
			if (Json.str(ticket, "ticketNo").contains(ticketNo)
					&& (orgId.isEmpty() || DeviceApi.within(store, Json.str(ticket, "orgCode"), orgId))) {
				JsonObject row = ticket.deepCopy();
				for (JsonObject record : store.where("records", "troubleId", Json.str(ticket, "troubleId"))) {
					row.addProperty("recordCreateDate", Json.str(record, "createDate"));
					if (userId.equals(Json.str(record, "userId"))) {
						row.addProperty("recordDealDate", Json.str(record, "createDate"));
					}
				}
				rows.add(row);
			}
		}
		Collections.sort(rows, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return Json.str(b, "createDate").compareTo(Json.str(a, "createDate"));
			}
		});
		return Store.page(rows, call.intParam("pageNumber", 1), 10);
	}

	private static JsonArray nodes(int node) {
		JsonArray nodes = new JsonArray();
		nodes.add(Json.obj("nodeId", "act" + node, "nodeName", NODE_NAMES[node]));
		return nodes;
	}

	private static int nodeOf(String activityId) {
		try {
			return Integer.parseInt(activityId.replace("act", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String codeName(Store store, String kind, String code) {
		for (JsonObject row : store.where("troubleCodes", "kind", kind)) {
			if (code.equals(Json.str(row, "code"))) {
				return Json.str(row, "name");
			}
		}
		return "";
	}

	private static boolean isEngineer(JsonObject user) {
		for (JsonElement role : user.has("roleData") ? user.getAsJsonArray("roleData") : new JsonArray()) {
			String type = Json.str(role.getAsJsonObject(), "roleType");
			if (type.equals("1") || type.equals("2")) {
				return true;
			}
		}
		return false;
	}
}
