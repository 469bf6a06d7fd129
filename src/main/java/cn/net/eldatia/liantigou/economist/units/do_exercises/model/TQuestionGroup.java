package cn.net.eldatia.liantigou.economist.units.do_exercises.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A part of an exercise: its questions, and a cover page before them when it has one. */
public class TQuestionGroup implements Serializable {
    public String title;
    public Cover cover;
    public List<TQuestion> questions = new ArrayList<>();

    /** The page that introduces a group. */
    public static class Cover implements Serializable {
        public String title;
        public String desc;
    }
}
