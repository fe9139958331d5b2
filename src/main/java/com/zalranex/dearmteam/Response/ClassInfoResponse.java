/*
 * Details of one class. Most values are strings, while is_keep and each DayBean's ord are ints.
 * Price and times therefore arrive as text and must be parsed before any arithmetic.
 */
package com.zalranex.dearmteam.Response;

import java.util.List;

public class ClassInfoResponse {

    private String title;
    private String teacher;
    private String teacher_name;
    private String teacher_header;
    private String class2;
    private String grade;
    private String subjects;
    private String time;
    private String add;
    private String sub_time;
    private String attend_time;
    private String price;
    /**
     * An int that defaults to 0 when the reply leaves it unset.
     */
    private int is_keep;
    private List<DayBean> day;

    public String getTitle() {
        return title;
    }

    public String getTeacher() {
        return teacher;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public String getTeacher_header() {
        return teacher_header;
    }

    public String getClass2() {
        return class2;
    }

    public String getGrade() {
        return grade;
    }

    public String getSubjects() {
        return subjects;
    }

    public String getTime() {
        return time;
    }

    public String getAdd() {
        return add;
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

    public int getIs_keep() {
        return is_keep;
    }

    public List<DayBean> getDay() {
        return day;
    }

    /**
     * Has the same simple name as ChangeClassResponse.DayBean but is a separate type holding only
     * ord and time_str. The two cannot be substituted for each other.
     */
    public static class DayBean {

        private int ord;
        private String time_str;

        public int getOrd() {
            return ord;
        }

        public String getTime_str() {
            return time_str;
        }
    }
}
