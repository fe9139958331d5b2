/*
 * Article detail with title, time, content and mp4 strings and an int is_video. is_video defaults
 * to 0, and mp4 stays null when unset.
 */
package com.zalranex.dearmteam.Response;

public class NewsInfoResponse {

    private String title;
    private String time;
    private String content;
    private int is_video;
    private String mp4;

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public int getIs_video() {
        return is_video;
    }

    public String getMp4() {
        return mp4;
    }
}
