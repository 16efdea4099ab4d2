/* Part of the backend stand-in (see BackendServer): the dialer's core endpoints (/mobile/register, login, recordinstall, action_statistics, push_feedback, backup_contacts, check_contacts, renew_contacts, common_interface, /sysmsg/, PhoneNumberQuery.dat). */
package backend;

final class DialerRoutes {

	private DialerRoutes() {
	}

	static void install(final BackendServer b) {
	}
}
