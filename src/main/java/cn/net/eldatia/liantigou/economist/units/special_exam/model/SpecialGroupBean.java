package cn.net.eldatia.liantigou.economist.units.special_exam.model;

import java.util.List;

/** A group of special exams (p.exam_item.<id>): its exams are the child ids. */
public class SpecialGroupBean {
    public String id;
    public String name;
    public String intro;
    public String img;
    public List<String> child;
    public List<SpecialExamItemBean> items;
}
