/*
 * Reply for the class search. It holds the class list plus five option lists, each a list of small
 * beans. ClassAdapter binds the ListBean rows, reads every field of each row and opens the details
 * screen by id.
 */
package com.zalranex.dearmteam.Response;

import java.util.List;

public class ChooseClassResponse {

    private List<ListBean> list;
    private List<ServeBean> serve;
    private List<SubTimeBean> sub_time;
    private List<ClassSpkBean> class_spk;
    private List<TeacherBean> teacher;
    private List<TypeBean> type;

    public List<ListBean> getList() {
        return list;
    }

    public List<ServeBean> getServe() {
        return serve;
    }

    public List<SubTimeBean> getSub_time() {
        return sub_time;
    }

    public List<ClassSpkBean> getClass_spk() {
        return class_spk;
    }

    public List<TeacherBean> getTeacher() {
        return teacher;
    }

    public List<TypeBean> getType() {
        return type;
    }

    /**
     * All fields are strings, including price and s_number. ClassAdapter calls equals on s_number,
     * so that field must be present for every row it binds.
     */
    public static class ListBean {

        private String id;
        private String title;
        private String name;
        private String add;
        private String time;
        private String price;
        private String s_number;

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

        public String getS_number() {
            return s_number;
        }
    }

    public static class ServeBean {

        private String name;
        private List<ListBean> list;

        public String getName() {
            return name;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * From outside, this type is referred to as ChooseClassResponse.ServeBean.ListBean. Inside
         * ServeBean, the bare name ListBean means this id-and-title pair, not the outer class row.
         */
        public static class ListBean {

            private String id;
            private String title;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }
        }
    }

    /**
     * Like ClassSpkBean, this wraps a single string, so its list holds one object per value rather
     * than plain strings.
     */
    public static class SubTimeBean {

        private String sub_time;

        public String getSub_time() {
            return sub_time;
        }
    }

    public static class ClassSpkBean {

        private String class_spk;

        public String getClass_spk() {
            return class_spk;
        }
    }

    public static class TeacherBean {

        private String teacher;
        private String name;

        public String getTeacher() {
            return teacher;
        }

        public String getName() {
            return name;
        }
    }

    public static class TypeBean {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
