/*
 * Backend stand-in: the class endpoints (choosing, listing, details, follows, orders, seats, renewal, cross-registration).
 */
package backend;

final class Classes {

    private Classes() {
    }

    static void register(Backend b) {
        b.load("classes.json");
    }
}
