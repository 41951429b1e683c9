/*
 * Backend replacement (see Backend): the spare-parts catalogue of spareParts.json, by device brand.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class PartsApi {

	private PartsApi() {
	}

	static void register(final Backend backend) {
		final Store store = backend.store;
		backend.on("device/findSparePartsByDeviceBrand.do", new Backend.Handler() {
			@Override
			public Object handle(Backend.Call call) {
				call.user();
				Set<String> brands = new LinkedHashSet<String>();
				for (JsonObject part : store.table("spareParts")) {
					brands.add(Json.str(part, "deviceBrand"));
				}
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (String brand : brands) {
					rows.add(Json.obj("id", brand, "code", brand, "name", brand, "deviceBrand", brand));
				}
				return Json.ok(Store.page(rows, call.intParam("pageNumber", 1), 10));
			}
		});
	}
}
