/* The stand-in backend's schedule endpoints, answered from its data (see Backend). */
package backend;

class ScheduleRoutes {
    static void register(Backend b) {
    }
}
