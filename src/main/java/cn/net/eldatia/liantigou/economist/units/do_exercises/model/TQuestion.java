package cn.net.eldatia.liantigou.economist.units.do_exercises.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A question: stem, options, right answer and analysis; the user's answer; its notes. */
public class TQuestion implements Serializable {
    public String id;
    /** single, multi or judge. */
    public String type;
    public String content;
    public List<Option> options = new ArrayList<>();
    public String answer;
    public String analysis;
    /** The user's answer (option keys, e.g. "AC"); "" when not answered. */
    public String user_answer = "";
    /** Answered (chosen and, for multi, confirmed). */
    public boolean isCheckOptions;
    /** Answered again in this sitting (analysis pages show it as changed). */
    public boolean change;
    public boolean collect;
    public List<TNotes> notes = new ArrayList<>();

    public static class Option implements Serializable {
        public String key;
        public String text;
    }

    public boolean isRight() {
        return answer != null && answer.equals(user_answer);
    }

    public String typeName() {
        if ("multi".equals(type)) return "多选题";
        if ("judge".equals(type)) return "判断题";
        return "单选题";
    }
}
