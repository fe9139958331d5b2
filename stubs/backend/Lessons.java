/*
 * Backend stand-in: the enrolled-class endpoints (timetable, reschedule, transfer, lesson feedback, scores).
 */
package backend;

final class Lessons {

    private Lessons() {
    }

    static void register(Backend b) {
    }
}
