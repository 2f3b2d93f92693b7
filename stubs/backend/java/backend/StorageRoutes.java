/* The stand-in backend's storage endpoints, answered from its data (see Backend). */
package backend;

class StorageRoutes {
    static void register(Backend b) {
    }
}
