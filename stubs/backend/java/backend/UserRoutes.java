/* The stand-in backend's user endpoints, answered from its data (see Backend). */
package backend;

class UserRoutes {
    static void register(Backend b) {
    }
}
