/*
 * Backend replacement (see Backend): devices, listed by branch (the org tree of orgs.json) and state. A device
 * is under repair while it has a ticket between dispatch and acceptance (nodes 2 to 5).
 */
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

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
				String search = call.param("deviceInfo");
				List<JsonObject> running = new ArrayList<JsonObject>();
				List<JsonObject> repairing = new ArrayList<JsonObject>();
				for (JsonObject device : store.table("devices")) {
					if ((orgId.isEmpty() || within(store, Json.str(device, "orgCode"), orgId))
							&& (Json.str(device, "deviceNo") + Json.str(device, "deviceSite")
									+ Json.str(device, "deviceBrand")).contains(search)) {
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
