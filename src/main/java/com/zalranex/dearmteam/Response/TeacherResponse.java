/*
 * Seven string fields with no ids or lists. ClassInfoResponse has its own teacher strings but none
 * of school, grade, ach, exp or trait, which are found only here.
 */
package com.zalranex.dearmteam.Response;

public class TeacherResponse {

    private String header;
    private String name;
    private String school;
    private String grade;
    private String ach;
    private String exp;
    private String trait;

    public String getHeader() {
        return header;
    }

    public String getName() {
        return name;
    }

    public String getSchool() {
        return school;
    }

    public String getGrade() {
        return grade;
    }

    public String getAch() {
        return ach;
    }

    public String getExp() {
        return exp;
    }

    public String getTrait() {
        return trait;
    }
}
