/*
 * Carries a single order_num string, which stays null unless filled.
 */
package com.zalranex.dearmteam.Response;

public class ApplyClassResponse {

    private String order_num;

    public String getOrder_num() {
        return order_num;
    }
}
