/*
 * Backend stand-in: the info and social endpoints (suggestions, points, study tips, news, service centres, contacts).
 */
package backend;

final class Info {

    private Info() {
    }

    static void register(Backend b) {
    }
}
