/*
 * An envelope like BaseResponse, except that data is a String array instead of a single string.
 */
package com.zalranex.dearmteam.Response;

public class ListResponse {

    private int code;
    private String[] data;

    public int getCode() {
        return code;
    }

    public String[] getData() {
        return data;
    }
}
