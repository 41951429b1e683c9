/*
 * Backend replacement (see Backend): fault tickets and their workflow. A ticket is at one workflow node
 * (curNodeSort: 2 dispatch, 3 appointment, 4 repair, 5 acceptance, 6 finished, 8 closed) and waits for its
 * handler (dealUserId); every action a user takes on it is kept as a workflow record ("records" table).
 * A user's to-do tickets are those he is the handler of; his done tickets are the others he has acted on.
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
