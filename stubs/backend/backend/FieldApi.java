/*
 * Backend replacement (see Backend): to be written.
 */
package backend;

final class FieldApi {

	private FieldApi() {
	}

	static void register(final Backend backend) {
	}
}
