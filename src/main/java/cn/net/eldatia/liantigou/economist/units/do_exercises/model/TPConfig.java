package cn.net.eldatia.liantigou.economist.units.do_exercises.model;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.List;

import cn.net.eldatia.liantigou.economist.units.do_exercises.dialog.DraftDialog;
import cn.net.eldatia.liantigou.economist.units.do_exercises.dialog.MoreDialog;
import cn.net.eldatia.liantigou.economist.units.do_exercises.dialog.SheetDialog;
import cn.net.eldatia.liantigou.economist.widget.dialog.HAlertDialog;

/**
 * An exercise as the backend builds it (do_exercises/config): what it is (type, no, item_no, mode,
 * consolidate), how it runs (action answer/analyze, commit 1 = answers are submitted), the
 * questions in groups, the menu, the cover, and after a final submit the report.
 */
public class TPConfig {
    public String type;
    public String no;
    public String item_no;
    public String mode;
    public String consolidate;
    public String action = "answer";
    public int commit;
    public Body body = new Body();
    public JSONObject cover;
    public Submit submit = new Submit();
    public List<Menu> menus = new ArrayList<>();
    public List<TQuestionGroup> questionGroups = new ArrayList<>();
    public JSONObject report;

    public String toJson() {
        return JSON.toJSONString(this);
    }

    public static class Body {
        public String title = "";
        /** The question to open on; null = after the last answered one. */
        public TQuestion locationQuestion;
        /** Show the answer and analysis as soon as a question is answered (practice). */
        public boolean showAnswer;
    }

    public static class Submit {
        /** practice, exam, or analysis (nothing to submit). */
        public String type = "practice";
        /** 0 = save progress, 1 = hand in. */
        public int status;
    }

    public static class Menu {
        public String type;
        public String name;
        /** For the timer: the seconds allowed (0 = counts up). */
        public int time;
        /** For more: the entries under it. */
        public List<Menu> items = new ArrayList<>();

        public void doDraft(Context context, DraftDialog dialog) {
            dialog.show();
        }

        public void doTimer(Context context, String text) {
            new HAlertDialog.Builder(context).setTitle(name).setMessage(text).setCancelButton(false)
                    .setSubmitButton("继续答题", HAlertDialog::dismiss).build().show();
        }

        public void doMore(Context context, Object question, View anchor, TPConfig config, MoreDialog.OnItemClickListener listener) {
            new XPopup.Builder(context).asCustom(new MoreDialog(context, items, question, listener)).show();
        }

        public void doSheet(Context context, String submitType, List<TQuestionGroup> groups, SheetDialog.OnOperateListener listener) {
            new XPopup.Builder(context).asCustom(new SheetDialog(context, submitType, groups, listener)).show();
        }
    }
}
