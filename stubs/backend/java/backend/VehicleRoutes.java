/* The stand-in backend's vehicle endpoints, answered from its data (see Backend). */
package backend;

class VehicleRoutes {
    static void register(Backend b) {
    }
}
