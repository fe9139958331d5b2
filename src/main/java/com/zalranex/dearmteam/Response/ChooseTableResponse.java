/*
 * Seat map reply with a title, a y string and the zw list of seats. ChooseTableAdapter uses each
 * ZwBean's num as the cell label and its status as 1, 2 or 3 to pick colours. Any other status
 * leaves a recycled cell with its old colours.
 */
package com.zalranex.dearmteam.Response;

import java.util.List;

public class ChooseTableResponse {

    private String title;
    private String y;
    private List<ZwBean> zw;

    public String getTitle() {
        return title;
    }

    public String getY() {
        return y;
    }

    public List<ZwBean> getZw() {
        return zw;
    }

    public static class ZwBean {

        private String id;
        private String num;
        private int status;

        public String getId() {
            return id;
        }

        public String getNum() {
            return num;
        }

        public int getStatus() {
            return status;
        }
    }
}
