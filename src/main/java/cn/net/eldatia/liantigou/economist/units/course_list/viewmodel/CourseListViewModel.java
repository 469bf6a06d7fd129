package cn.net.eldatia.liantigou.economist.units.course_list.viewmodel;

import java.util.List;

import cn.net.eldatia.liantigou.economist.pdu.base.ApiStructure;

/**
 * The course list's view model. Here only its sort order (u.<list>.main.order: label and the
 * choices), which the question-set list reads too.
 */
public class CourseListViewModel extends ApiStructure {

    public static class Order {
        public String label;
        public List<Content> content;

        public static class Content {
            public String key;
            public String label;
        }
    }
}
