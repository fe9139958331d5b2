/*
 * Class record with transfer data: strings for the class and zhuan values, ints is_zhuan and
 * zhuan_record, and an int isshow. isshow is the only field with a setter, so it alone can change
 * after the object is built; every other value stays as received.
 */
package com.zalranex.dearmteam.Response;

public class MoveClassResponse {

    private String id;
    private String o_id;
    private String title;
    private String name;
    private String header;
    private String add;
    private String time;
    private String sub_time;
    private String attend_time;
    private String zhuan_num;
    private int is_zhuan;
    private int zhuan_record;
    /**
     * Old and new values each come with their own time string, kept as separate flat fields rather
     * than a nested object.
     */
    private String zhuan_old;
    private String zhuan_old_time;
    private String zhuan_new;
    private String zhuan_new_time;
    /**
     * Defaults to 0 when the reply omits it, until setIsshow changes it.
     */
    private int isshow;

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

    public String getZhuan_num() {
        return zhuan_num;
    }

    public int getIs_zhuan() {
        return is_zhuan;
    }

    public int getZhuan_record() {
        return zhuan_record;
    }

    public String getZhuan_old() {
        return zhuan_old;
    }

    public String getZhuan_old_time() {
        return zhuan_old_time;
    }

    public String getZhuan_new() {
        return zhuan_new;
    }

    public String getZhuan_new_time() {
        return zhuan_new_time;
    }

    public int getIsshow() {
        return isshow;
    }

    public void setIsshow(int isshow) {
        this.isshow = isshow;
    }
}
