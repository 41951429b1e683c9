/*
 * Backend replacement (see Backend): to be written.
 */
package backend;

import com.google.gson.JsonObject;

final class EvaluateApi {

	private EvaluateApi() {
	}

	static void register(final Backend backend) {
	}

	/** Called by the workflow when the reporter accepts a repaired ticket (node 5) through sendNextNode.do. */
	static void accepted(Backend backend, Backend.Call call, JsonObject ticket) {
	}
}
