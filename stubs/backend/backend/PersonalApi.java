/*
 * Backend replacement (see Backend): 
 */
package backend;

final class PersonalApi {

	private PersonalApi() {
	}

	static void register(final Backend backend) {
	}
}
