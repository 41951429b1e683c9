/*
 * Backend replacement (see Backend): to be written.
 */
package backend;

final class PersonalApi {

	private PersonalApi() {
	}

	static void register(final Backend backend) {
	}
}
