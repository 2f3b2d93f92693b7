/* The stand-in backend's fleet endpoints, answered from its data (see Backend). */
package backend;

class FleetRoutes {
    static void register(Backend b) {
    }
}
