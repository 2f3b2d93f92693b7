/* The stand-in backend's repair endpoints, answered from its data (see Backend). */
package backend;

class RepairRoutes {
    static void register(Backend b) {
    }
}
