/* Part of the backend stand-in (see BackendServer): the business-card profile, product, people, trade, area, friend and collection endpoints. */
package backend;

final class ProductRoutes {

	private ProductRoutes() {
	}

	static void install(final BackendServer b) {
	}
}
