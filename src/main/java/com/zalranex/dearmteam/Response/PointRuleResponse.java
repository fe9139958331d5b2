/*
 * Carries one content string, which stays null unless filled.
 */
package com.zalranex.dearmteam.Response;

public class PointRuleResponse {

    private String content;

    public String getContent() {
        return content;
    }
}
