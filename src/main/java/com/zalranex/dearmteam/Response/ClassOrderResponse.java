/*
 * A flat order record with nine string fields and no nested lists. status and is_xuan are strings,
 * so they must be compared as text such as "1" rather than as ints.
 */
package com.zalranex.dearmteam.Response;

public class ClassOrderResponse {

    private String id;
    private String class_id;
    private String order_num;
    private String title;
    private String name;
    private String price;
    private String time;
    private String status;
    private String is_xuan;

    public String getId() {
        return id;
    }

    public String getClass_id() {
        return class_id;
    }

    public String getOrder_num() {
        return order_num;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getTime() {
        return time;
    }

    public String getStatus() {
        return status;
    }

    public String getIs_xuan() {
        return is_xuan;
    }
}
