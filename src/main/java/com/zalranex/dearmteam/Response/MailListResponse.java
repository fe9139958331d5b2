/*
 * One contact row of uid, name and tel strings; because tel is a string, it keeps any leading
 * zeros.
 */
package com.zalranex.dearmteam.Response;

public class MailListResponse {

    private String uid;
    private String name;
    private String tel;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }
}
