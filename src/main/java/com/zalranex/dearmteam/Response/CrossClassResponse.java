/*
 * A flat class summary of six strings. XuBaoResponse extends it without adding fields, so both
 * replies share these getters and field names.
 */
package com.zalranex.dearmteam.Response;

public class CrossClassResponse {

    private String id;
    private String title;
    private String name;
    private String add;
    private String time;
    private String price;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getAdd() {
        return add;
    }

    public String getTime() {
        return time;
    }

    public String getPrice() {
        return price;
    }
}
