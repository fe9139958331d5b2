/*
 * Holds title, time and url strings; the url is kept as plain text and is not checked here.
 */
package com.zalranex.dearmteam.Response;

public class LearnResponse {

    private String title;
    private String time;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getUrl() {
        return url;
    }
}
