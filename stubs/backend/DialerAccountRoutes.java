/* Part of the backend stand-in (see BackendServer): the dialer's account and settings endpoints (find_password, change_password, change_phone, bind_new_phone, search_balance, shownumber, sign_in, ...). */
package backend;

final class DialerAccountRoutes {

	private DialerAccountRoutes() {
	}

	static void install(final BackendServer b) {
	}
}
