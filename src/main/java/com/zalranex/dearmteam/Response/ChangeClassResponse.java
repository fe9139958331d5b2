/*
 * One reschedulable class entry: identifying and display strings plus a list of DayBean lessons.
 * ChangeClassAdapter shows the title, name and time in a row. It passes the day list, together
 * with the whole entry, to ChangeClassItemAdapter for the lesson grid.
 */
package com.zalranex.dearmteam.Response;

import java.util.List;

public class ChangeClassResponse {

    private String id;
    private String o_id;
    private String title;
    private String name;
    private String time;
    /**
     * Stays null when not filled, and ChangeClassAdapter passes it on to the item adapter without
     * a check.
     */
    private List<DayBean> day;

    public String getId() {
        return id;
    }

    public String getO_id() {
        return o_id;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public List<DayBean> getDay() {
        return day;
    }

    public static class DayBean {

        private int id;
        private int t_id;
        private String time_str;
        private int is_tiao;
        private int is_guo;

        public int getId() {
            return id;
        }

        public int getT_id() {
            return t_id;
        }

        public String getTime_str() {
            return time_str;
        }

        public int getIs_tiao() {
            return is_tiao;
        }

        public int getIs_guo() {
            return is_guo;
        }
    }
}
