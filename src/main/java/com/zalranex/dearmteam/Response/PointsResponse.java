/*
 * Holds title, num and time strings; num is text, so totals need parsing first.
 */
package com.zalranex.dearmteam.Response;

public class PointsResponse {

    private String title;
    private String num;
    private String time;

    public String getTitle() {
        return title;
    }

    public String getNum() {
        return num;
    }

    public String getTime() {
        return time;
    }
}
