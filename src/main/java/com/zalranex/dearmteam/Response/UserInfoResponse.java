package com.zalranex.dearmteam.Response;

import java.io.Serializable;

/**
 * Implements Serializable, so the whole object can go into an Intent extra or a Bundle. integral
 * is a string, while perfect is an int that defaults to 0.
 */
public class UserInfoResponse implements Serializable {

    private String token;
    private String header;
    private String name;
    private String tel;
    private String integral;
    private int perfect;

    public String getToken() {
        return token;
    }

    public String getHeader() {
        return header;
    }

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }

    public String getIntegral() {
        return integral;
    }

    public int getPerfect() {
        return perfect;
    }
}
