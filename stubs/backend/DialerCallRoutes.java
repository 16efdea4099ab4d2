/* Part of the backend stand-in (see BackendServer): the dialer's call endpoints (/mobile/call ...). */
package backend;

final class DialerCallRoutes {

	private DialerCallRoutes() {
	}

	static void install(final BackendServer b) {
	}
}
