package com.zalranex.dearmteam.Response;

import java.util.List;

public class ClassResponse {

    private String spk;
    private List<List1> list;

    public String getSpk() {
        return spk;
    }

    public List<List1> getList() {
        return list;
    }

    public static class List1 {

        private String grade;
        private List<List2> list;

        public String getGrade() {
            return grade;
        }

        public List<List2> getList() {
            return list;
        }

        public static class List2 {

            private String class2;
            private List<List3> list;

            public String getClass2() {
                return class2;
            }

            public List<List3> getList() {
                return list;
            }

            public static class List3 {

                private String subjects;
                private List<List4> list;

                public String getSubjects() {
                    return subjects;
                }

                public List<List4> getList() {
                    return list;
                }

                public static class List4 {

                    private String class_spk;

                    public String getClass_spk() {
                        return class_spk;
                    }
                }
            }
        }
    }
}
