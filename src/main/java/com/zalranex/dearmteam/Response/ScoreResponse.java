/*
 * Holds id, title, goal and time as strings. Sorting goal as text puts "9" after "10", so it must
 * be parsed before comparing.
 */
package com.zalranex.dearmteam.Response;

public class ScoreResponse {

    private String id;
    private String title;
    private String goal;
    private String time;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getGoal() {
        return goal;
    }

    public String getTime() {
        return time;
    }
}
