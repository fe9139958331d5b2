/*
 * A flat class record of twelve strings, including counts such as s_number and keep_num. Because
 * the counts are strings, arithmetic needs parsing first, for example Integer.parseInt on
 * keep_num. A missing field gives null rather than 0.
 */
package com.zalranex.dearmteam.Response;

public class FouseClassResponse {

    private String id;
    private String title;
    private String name;
    private String header;
    private String add;
    private String time;
    private String sub_time;
    private String attend_time;
    private String price;
    private String s_number;
    private String keep_num;
    private String status;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getHeader() {
        return header;
    }

    public String getAdd() {
        return add;
    }

    public String getTime() {
        return time;
    }

    public String getSub_time() {
        return sub_time;
    }

    public String getAttend_time() {
        return attend_time;
    }

    public String getPrice() {
        return price;
    }

    public String getS_number() {
        return s_number;
    }

    public String getKeep_num() {
        return keep_num;
    }

    public String getStatus() {
        return status;
    }
}
