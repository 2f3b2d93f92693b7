/* The stand-in backend's reminder endpoints, answered from its data (see Backend). */
package backend;

class ReminderRoutes {
    static void register(Backend b) {
    }
}
