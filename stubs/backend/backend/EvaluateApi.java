/*
 * Backend replacement (see Backend): 
 */
package backend;

final class EvaluateApi {

	private EvaluateApi() {
	}

	static void register(final Backend backend) {
	}
}
