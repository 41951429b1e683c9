/*
 * Backend replacement (see Backend): the personal pages. A dept's service team is the engineers (a role of
 * roleType 1 or 2) whose maintainArea is the dept's branch (its level-2 org), each with his open tickets. An
 * engineer's service figures come from the tickets he is engineer of (created in the range, when one is
 * given): done once repaired (node 5 or later); minutes from report to dispatch and from report to repair
 * (the workflow records of nodes 2 and 4); on time when repaired no later than the appointed day. Pushes
 * ("notifications", see TicketApi) are listed by alias, newest first; notices (notices.json) that are
 * published (pushState 1) and not deleted (delState 0), newest first. Pages hold 10 rows.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class PersonalApi {

	private PersonalApi() {
	}

	static void register(final Backend backend) {
		final Store store = backend.store;
		backend.on("workflow/findServiceTeam.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				call.user();
				String area = branchName(store, call.param("deptId"));
				List<JsonObject> team = new ArrayList<JsonObject>();
				for (JsonObject user : store.table("users")) {
					if (isEngineer(user) && !area.isEmpty() && area.equals(Json.str(user, "maintainArea"))) {
						JsonObject row = Json.pick(user, "id", "maintainArea", "mobile", "name", "picturePath");
						row.addProperty("orgName", Json.str(user, "deptName"));
						row.addProperty("unfinishedNum", TicketApi.toDo(store, Json.str(user, "id")).size());
						team.add(row);
					}
				}
				return Json.ok(Store.page(team, call.intParam("pageNumber", 1), 10));
			}
		});
		backend.on("login/findUserById.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				call.user();
				JsonObject user = store.find("users", "id", call.param("userId"));
				if (user == null) {
					throw new Backend.Refused("用户不存在");
				}
				return Json.ok(Json.pick(user, "id", "name", "loginName", "sex", "deptName", "mobile", "address",
						"maintainArea", "picturePath"));
			}
		});
		backend.on("workflow/personalServiceInfo.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) throws ParseException {
				call.user();
				String from = call.param("startTime");
				String to = call.param("endTime");
				int total = 0, done = 0, assigned = 0, assignMinutes = 0, repaired = 0, repairMinutes = 0, onTime = 0;
				for (JsonObject ticket : store.where("tickets", "engineerId", call.param("serviceEngineerId"))) {
					String day = Json.str(ticket, "createDate").substring(0, 10);
					if (!from.isEmpty() && day.compareTo(from) < 0 || !to.isEmpty() && day.compareTo(to) > 0) {
						continue;
					}
					total++;
					done += Json.num(ticket, "curNodeSort") >= 5 ? 1 : 0;
					String dispatched = recordDate(store, ticket, 2);
					if (dispatched != null) {
						assigned++;
						assignMinutes += minutes(Json.str(ticket, "createDate"), dispatched);
					}
					String repair = recordDate(store, ticket, 4);
					if (repair != null) {
						repaired++;
						repairMinutes += minutes(Json.str(ticket, "createDate"), repair);
						String appointed = Json.str(ticket, "appointTime");
						onTime += !appointed.isEmpty() && repair.compareTo(appointed.substring(0, 10) + " 24") < 0 ? 1 : 0;
					}
				}
				return Json.ok(Json.obj("totalNum", total, "completeNum", done, "unfinishedNum", total - done,
						"avgAssignTime", assigned == 0 ? 0 : assignMinutes / assigned,
						"onTimePercent", (repaired == 0 ? 0 : Math.round(100f * onTime / repaired)) + "%",
						"avgRepairTime", repaired == 0 ? 0 : repairMinutes / repaired));
			}
		});
		backend.on("notification/findList.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				call.user();
				List<JsonObject> pushes = newestFirst(store.where("notifications", "alias", call.param("alia")), "pushTime");
				return Json.ok(Store.page(pushes, call.intParam("pageNumber", 1), 10));
			}
		});
		backend.on("notification/delete.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				JsonObject user = call.user();
				JsonObject push = store.find("notifications", "id", call.param("id"));
				if (push == null || !Json.str(push, "alias").equals(Json.str(user, "loginName"))) {
					throw new Backend.Refused("通知不存在");
				}
				store.table("notifications").remove(push);
				return Json.obj("code", 1, "msg", "删除成功");
			}
		});
		backend.on("notice/findList.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				call.user();
				List<JsonObject> notices = new ArrayList<JsonObject>();
				for (JsonObject notice : newestFirst(store.where("notices", "delState", "0"), "createDate")) {
					if (Json.num(notice, "pushState") == 1) {
						notices.add(Json.pick(notice, "id", "userId", "userName", "title", "startRange", "endRange",
								"pushDate", "pushState", "delState", "createDate"));
					}
				}
				return Json.ok(Store.page(notices, call.intParam("pageNumber", 1), 10));
			}
		});
		backend.on("notice/findById.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				call.user();
				JsonObject notice = store.find("notices", "id", call.param("id"));
				if (notice == null || Json.num(notice, "delState") != 0) {
					throw new Backend.Refused("公告不存在");
				}
				return Json.ok(notice);
			}
		});
		backend.on("login/updateUserPassWord.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				JsonObject user = call.user();
				if (!Json.str(user, "loginName").equals(call.param("loginName"))
						|| !Json.str(user, "password").equals(call.param("pwd"))) {
					throw new Backend.Refused("原密码错误");
				}
				if (call.param("newPwd").isEmpty()) {
					throw new Backend.Refused("新密码不能为空");
				}
				user.addProperty("password", call.param("newPwd"));
				return Json.obj("code", 1, "msg", "密码修改成功");
			}
		});
	}

	private static boolean isEngineer(JsonObject user) {
		for (JsonElement role : user.getAsJsonArray("roleData")) {
			String type = Json.str(role.getAsJsonObject(), "roleType");
			if (type.equals("1") || type.equals("2")) {
				return true;
			}
		}
		return false;
	}

	/** The name of the org's branch (its level-2 ancestor, or itself at level 2 or above). */
	private static String branchName(Store store, String orgId) {
		JsonObject org = store.find("orgs", "orgId", orgId);
		while (org != null && Json.num(org, "orgLevel") > 2) {
			org = store.find("orgs", "orgId", Json.str(org, "parentId"));
		}
		return Json.str(org, "orgName");
	}

	/** When the ticket's workflow first reached past the node: its record's createDate, else null. */
	private static String recordDate(Store store, JsonObject ticket, int nodeSort) {
		for (JsonObject record : store.where("records", "troubleId", Json.str(ticket, "troubleId"))) {
			if (Json.num(record, "nodeSort") == nodeSort) {
				return Json.str(record, "createDate");
			}
		}
		return null;
	}

	private static int minutes(String from, String to) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return (int) ((format.parse(to).getTime() - format.parse(from).getTime()) / 60000);
	}

	private static List<JsonObject> newestFirst(List<JsonObject> rows, final String dateKey) {
		Collections.sort(rows, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return Json.str(b, dateKey).compareTo(Json.str(a, dateKey));
			}
		});
		return rows;
	}
}
