/* The stand-in backend's message endpoints, answered from its data (see Backend). */
package backend;

class MessageRoutes {
    static void register(Backend b) {
    }
}
