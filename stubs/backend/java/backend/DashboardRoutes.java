/* The stand-in backend's dashboard endpoints, answered from its data (see Backend). */
package backend;

class DashboardRoutes {
    static void register(Backend b) {
    }
}
