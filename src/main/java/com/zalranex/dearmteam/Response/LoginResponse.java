/*
 * Carries only a uid string, which stays null unless filled.
 */
package com.zalranex.dearmteam.Response;

public class LoginResponse {

    private String uid;

    public String getUid() {
        return uid;
    }
}
