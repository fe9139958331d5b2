/*
 * Filter tree for class search: a list of GradeBean, each with TermBean entries, each with
 * SubjectBean entries, each with ClassSpkBean values, plus a top-level spk string. Every level
 * names its child list "list". For example,
 * getList().get(0).getList().get(0).getList().get(0).getList() yields the class_spk entries of the
 * first subject.
 */
package com.zalranex.dearmteam.Response;

import java.util.List;

public class ClassResponse {

    private String spk;
    private List<GradeBean> list;

    public String getSpk() {
        return spk;
    }

    public List<GradeBean> getList() {
        return list;
    }

    public static class GradeBean {

        private String grade;
        private List<TermBean> list;

        public String getGrade() {
            return grade;
        }

        public List<TermBean> getList() {
            return list;
        }

        public static class TermBean {

            private String class2;
            private List<SubjectBean> list;

            public String getClass2() {
                return class2;
            }

            public List<SubjectBean> getList() {
                return list;
            }

            public static class SubjectBean {

                private String subjects;
                private List<ClassSpkBean> list;

                public String getSubjects() {
                    return subjects;
                }

                public List<ClassSpkBean> getList() {
                    return list;
                }

                public static class ClassSpkBean {

                    private String class_spk;

                    public String getClass_spk() {
                        return class_spk;
                    }
                }
            }
        }
    }
}
