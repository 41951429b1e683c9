/*
 * Backend replacement (see Backend): evaluations of finished tickets ("evaluations" table, evaluations.json).
 * When the reporter accepts a repaired ticket he rates its engineer; the record holds troubleId, userId/userName
 * (the reporter), engineerId/engineerName, serviceQuality, serviceSpeed, repairSpeed, personalAppearance (1..5),
 * acceptanceRateDes, ratedTime and updateState (0 until the reporter has edited it once, then 1). The engineer's
 * rating of the reporter on the same ticket (orderResponse, accompanied, repairRequest) comes only from the seed
 * data: no screen submits one. Lists, details and averages are computed from these records.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class EvaluateApi {

	static final String[] USER_SCORES = { "serviceQuality", "serviceSpeed", "repairSpeed", "personalAppearance" };
	static final String[] ENGINEER_SCORES = { "orderResponse", "accompanied", "repairRequest" };

	private EvaluateApi() {
	}

	static void register(final Backend backend) {
		final Store store = backend.store;
		backend.on("workflow/findEngineerEvaluateList.do", list(store, "engineerId"));
		backend.on("workflow/findUserEvaluateList.do", list(store, "userId"));
		backend.on("workflow/findUserEvaluateInfo.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				String userId = Json.str(call.user(), "id");
				JsonObject rating = rating(store, call.param("troubleId"));
				JsonObject data = Json.pick(rating, "troubleId", "engineerName", "acceptanceRateDes", "ratedTime");
				JsonObject ticket = store.find("tickets", "troubleId", call.param("troubleId"));
				data.addProperty("processId", Json.str(ticket, "processId"));
				data.addProperty("activityId", Json.str(ticket, "activityId"));
				for (String key : USER_SCORES) {
					data.addProperty(key, Json.num(rating, key));
				}
				data.addProperty("totalScore", average(rating, USER_SCORES));
				data.addProperty("updateState", editable(rating, userId) ? 0 : 1);
				return Json.ok(data);
			}
		});
		backend.on("workflow/findEngineerEvaluateInfo.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				call.user();
				JsonObject rating = rating(store, call.param("troubleId"));
				if (!rating.has("orderResponse")) {
					throw new Backend.Refused("工程师尚未评价");
				}
				JsonObject data = Json.pick(rating, "troubleId", "orderResponse", "accompanied", "repairRequest");
				data.addProperty("totalScore", average(rating, ENGINEER_SCORES));
				return Json.ok(data);
			}
		});
		backend.on("workflow/updateTroubleTicket.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				if (!call.param("appointTime").isEmpty()) {
					return TicketApi.updateAppointment(store, call);
				}
				String userId = Json.str(call.user(), "id");
				JsonObject ticket = store.find("tickets", "troubleId", call.param("troubleId"));
				if (ticket == null || !Json.str(ticket, "processId").equals(call.param("processId"))
						|| !Json.str(ticket, "activityId").equals(call.param("activityId"))) {
					throw new Backend.Refused("工单不存在或已不在该环节");
				}
				JsonObject rating = rating(store, call.param("troubleId"));
				if (!editable(rating, userId)) {
					throw new Backend.Refused("该评价不能再修改");
				}
				rate(rating, call);
				rating.addProperty("updateState", 1);
				return Json.ok(new JsonObject());
			}
		});
		backend.on("workflow/getEngineerScore.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				call.user();
				return Json.ok(engineerScores(store, call.param("userId")));
			}
		});
		backend.on("workflow/getWarnUserScore.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				call.user();
				return Json.ok(warnUserScores(store, call.param("userId")));
			}
		});
	}

	/** The engineer's averages over the reporters' ratings of him. */
	static JsonObject engineerScores(Store store, String userId) {
		return averages(store.where("evaluations", "engineerId", userId), USER_SCORES);
	}

	/** The reporter's averages over the engineers' ratings of her. */
	static JsonObject warnUserScores(Store store, String userId) {
		List<JsonObject> rated = new ArrayList<JsonObject>();
		for (JsonObject rating : store.where("evaluations", "userId", userId)) {
			if (rating.has("orderResponse")) {
				rated.add(rating);
			}
		}
		return averages(rated, ENGINEER_SCORES);
	}

	/** Called by the workflow when the reporter accepts a repaired ticket (node 5) through sendNextNode.do. */
	static void accepted(Backend backend, Backend.Call call, JsonObject ticket) {
		JsonObject user = call.user();
		JsonObject rating = Json.obj("troubleId", Json.str(ticket, "troubleId"), "userId", Json.str(user, "id"),
				"userName", Json.str(user, "name"), "engineerId", Json.str(ticket, "engineerId"),
				"engineerName", Json.str(ticket, "engineerName"), "updateState", 0);
		rate(rating, call);
		backend.store.insert("evaluations", rating);
	}

	private static void rate(JsonObject rating, Backend.Call call) {
		for (String key : USER_SCORES) {
			rating.addProperty(key, call.intParam(key, 0));
		}
		rating.addProperty("acceptanceRateDes", call.param("acceptanceRateDes"));
		rating.addProperty("ratedTime", Store.now());
	}

	private static JsonObject rating(Store store, String troubleId) {
		JsonObject rating = store.find("evaluations", "troubleId", troubleId);
		if (rating == null) {
			throw new Backend.Refused("该工单尚未评价");
		}
		return rating;
	}

	/** Only the reporter who rated may edit his rating, and once. */
	private static boolean editable(JsonObject rating, String userId) {
		return userId.equals(Json.str(rating, "userId")) && Json.num(rating, "updateState") == 0;
	}

	/** The evaluated tickets of the user (as engineer or as reporter), newest first, ten a page. */
	private static Backend.Handler list(final Store store, final String role) {
		return new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				call.user();
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject rating : store.where("evaluations", role, call.param("userId"))) {
					JsonObject ticket = store.find("tickets", "troubleId", Json.str(rating, "troubleId"));
					rows.add(Json.obj("troubleId", Json.str(rating, "troubleId"), "ticketNo", Json.str(ticket, "ticketNo"),
							"evaluateTime", Json.str(ticket, "evaluateTime"), "totalScore", average(rating, USER_SCORES)));
				}
				Collections.sort(rows, new Comparator<JsonObject>() {
					@Override
					public int compare(JsonObject a, JsonObject b) {
						return Json.str(b, "evaluateTime").compareTo(Json.str(a, "evaluateTime"));
					}
				});
				return Json.ok(Store.page(rows, call.intParam("pageNumber", 1), 10));
			}
		};
	}

	/** The average of each score over the ratings, and totalScore, the average of those; 0 when none. */
	private static JsonObject averages(List<JsonObject> ratings, String[] keys) {
		JsonObject data = new JsonObject();
		double total = 0;
		for (String key : keys) {
			double sum = 0;
			for (JsonObject rating : ratings) {
				sum += Json.num(rating, key);
			}
			double average = ratings.isEmpty() ? 0 : sum / ratings.size();
			data.addProperty(key, round(average));
			total += average;
		}
		data.addProperty("totalScore", round(total / keys.length));
		return data;
	}

	private static double average(JsonObject rating, String[] keys) {
		return averages(Collections.singletonList(rating), keys).get("totalScore").getAsDouble();
	}

	private static double round(double score) {
		return Math.round(score * 10) / 10.0;
	}
}
