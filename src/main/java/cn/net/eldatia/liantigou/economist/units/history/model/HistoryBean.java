/*
 * Holds the history lists, week and other, deserialized into items. Each item points at a source
 * whose type decides how its description line is built. For practice sources, itemDesc() first
 * records the item's no as the source's parent. It then rebuilds the counters from the user's
 * progress stored in Pdu.dp and formats them into the description. Reading that description
 * therefore changes the source's fields.
 */
package cn.net.eldatia.liantigou.economist.units.history.model;

import cn.net.liantigou.pdu.Pdu;
import cn.net.eldatia.liantigou.economist.utils.JsonUtil;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class HistoryBean {

    public List<Item> week;
    public List<Item> other;

    public static class Source {
        /*区分当前是课 练 或者 题集*/
        public String type;
        public String no;
        public String time;
        public String name;
        public String progress;

        public String question_number; //题目数量

        /*练习参数*/
        public int exercise;  //已经练习的，顺序练习
        public int wrong;     //错题数量
        public int consolidate;  //巩固练习
        /** The no of the course or question set the item belongs to (set by Item.itemDesc). */
        public String parent;

        public String buildDesc() {
            buildRecord(this);
            // With exercise 3, question_number "10", consolidate 1 and wrong 2, this yields
            // "已练：3/10        巩固：1/2".
            return "已练：" + exercise + "/" + question_number + "        巩固：" + consolidate + "/" + wrong;
        }

        /**
         * Resets the counters to 0, then reads them from p.user.progress.qv.<parent>_<source.no>.
         * With no record they stay 0.
         */
        public void buildRecord(Source source) {
            source.exercise = 0;
            source.wrong = 0;
            source.consolidate = 0;

            // The key combines this source's parent with the argument's no. For example, parent
            // "c1" and no "p5" give p.user.progress.qv.c1_p5, so parent must be set beforehand or
            // the key contains "null".
            JSONObject param = JsonUtil.toJSONObject(Pdu.dp.get("p.user.progress.qv." + parent + "_" + source.no));
            if (param != null) {
                // All three values must be present in a found record, since a missing one reads as
                // a null Integer that cannot be assigned to an int.
                source.exercise = param.getInteger("exercise");
                source.wrong = param.getInteger("wrong");
                source.consolidate = param.getInteger("consolidate");
            }
        }
    }

    public static class Item {
        /*组样式*/
        public String name;
        public String no;
        public String item_no;
        /*子项目类型*/
        public String type;
        public Source source;

        /**
         * The empty string for other types is what tells the adapter to hide the type badge.
         */
        public String typeName() {
            switch (type) {
                case "course":
                    return "课程";
                case "question_set":
                    return "题集";
                default:
                    return "";
            }
        }

        /**
         * Media sources show time and progress. Exam, live and unknown types show nothing, which
         * hides the line. Practice sets the parent first because buildRecord looks the progress up
         * under that parent.
         */
        public String itemDesc() {
            switch (source.type) {
                case "vod":
                case "voice":
                    return (source.time + "    " + source.progress);
                case "exam":
                    return "";
                case "practice":
                    source.parent = no;
                    return source.buildDesc();
                case "live":
                    return "";
                default:
                    return "";
            }
        }
    }

}
