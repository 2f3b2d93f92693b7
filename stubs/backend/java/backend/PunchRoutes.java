/* The stand-in backend's punch endpoints, answered from its data (see Backend). */
package backend;

class PunchRoutes {
    static void register(Backend b) {
    }
}
