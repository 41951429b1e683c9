/*
 * Backend replacement (see Backend): 
 */
package backend;

final class FieldApi {

	private FieldApi() {
	}

	static void register(final Backend backend) {
	}
}
