/*
 * Pairs a content string with a text string; both stay null unless filled.
 */
package com.zalranex.dearmteam.Response;

public class FeedResponse {

    private String content;
    private String text;

    public String getContent() {
        return content;
    }

    public String getText() {
        return text;
    }
}
