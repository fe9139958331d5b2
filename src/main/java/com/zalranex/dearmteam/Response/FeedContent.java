/*
 * Holds title, time and content strings, read through getters only.
 */
package com.zalranex.dearmteam.Response;

public class FeedContent {

    private String title;
    private String time;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }
}
