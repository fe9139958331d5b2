/*
 * Has the same fields as CrossClassResponse minus id and price, but is not a subclass of it.
 */
package com.zalranex.dearmteam.Response;

public class TableResponse {

    private String title;
    private String name;
    private String add;
    private String time;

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
}
