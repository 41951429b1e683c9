/*
 * Backend replacement (see Backend): fault tickets and their workflow. A ticket is at one workflow node
 * (curNodeSort: 2 dispatch, 3 appointment, 4 repair, 5 acceptance, 6 finished, 8 closed) and waits for its
 * handler (dealUserId); every action a user takes on it is kept as a workflow record ("records" table).
 * A user's to-do tickets are those he is the handler of; his done tickets are the others he has acted on.
 * A ticket (tickets.json) holds: troubleId (= id), ticketNo, createDate, createUserId/Name, mobilePhone,
 * instructions, phenomenonCode/Name, deviceNo, deviceBrand, deviceModel, deviceSite, orgCode, orgName,
 * processId, curNodeSort, activityId, activityName, dealUserId/Name, engineerId/Name, appointTime,
 * appointAddress, troubleTypeCode/Name, troubleReasonCode/Name, repairInstructions, replaceParts (0/1),
 * closeReason, evaluateTime, fileList [{filePath, fileType}]. A record (records.json): troubleId, nodeSort,
 * activityName, userId, userName, type, msg, createDate. When a ticket passes to a new handler, a push to his
 * alias (login name) is kept in "notifications": alias, msg, pushTime, pushType, paramId (= troubleId).
 */
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class TicketApi {

	private TicketApi() {
	}

	static void register(final Backend backend) {
		Backend.Handler count = new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				String userId = call.user().get("id").getAsString();
				return Json.ok(Json.obj("toDoNum", toDo(backend.store, userId).size(),
						"doneNum", done(backend.store, userId).size()));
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
					for (JsonObject code : backend.store.where("troubleCodes", "kind", kind)) {
						codes.add(Json.pick(code, "code", "name"));
					}
					data.add(kind, Json.of(codes));
				}
				return Json.ok(data);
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
}
