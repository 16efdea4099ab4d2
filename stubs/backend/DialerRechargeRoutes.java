/* Part of the backend stand-in (see BackendServer): the dialer's recharge endpoints (/mobile/charge, /mobile/traceorder ...). */
package backend;

final class DialerRechargeRoutes {

	private DialerRechargeRoutes() {
	}

	static void install(final BackendServer b) {
	}
}
