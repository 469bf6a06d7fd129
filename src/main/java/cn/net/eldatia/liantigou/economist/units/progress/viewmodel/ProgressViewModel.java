/*
 * Backs the progress screen: a subject list and selected index, handled the same way as the point
 * screen, plus a title and button labels and commands. load fills the fixed continue and reset
 * buttons, registers the static instance and refreshes the subjects. It then builds the four
 * bottom buttons from the "u.progress.main.bottom" JSON array. The count helpers read products and
 * subjects fresh from Pdu.dp on each call and keep no state.
 */
package cn.net.eldatia.liantigou.economist.units.progress.viewmodel;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;
import cn.net.eldatia.liantigou.economist.model.ProductBean;
import cn.net.eldatia.liantigou.economist.model.SubjectBean;
import cn.net.eldatia.liantigou.economist.pdu.base.ApiStructure;
import cn.net.eldatia.liantigou.economist.pdu.utils.SubjectHelper;
import cn.net.eldatia.liantigou.economist.utils.JsonUtil;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class ProgressViewModel extends ApiStructure {
    /**
     * Assigned in load, so getInstance returns null before the first load.
     */
    private static ProgressViewModel instance;


    public List<SubjectBean> subjectList;
    public int position;

    public String title;
    public Button continueBtn;
    public Button resetBtn;


    public Button mark;
    public Button collect;
    public Button mistake;
    public Button question;

    public ProgressViewModel() {
        subjectList = new ArrayList<>();
        position = 0;
    }

    public static ProgressViewModel getInstance() {
        return instance;
    }


    @Override
    public void load() {
        this.title = Pdu.dp.get("u.progress.topbar.title");
        // These two labels are fixed strings; only the bottom buttons come from the data store.
        this.continueBtn = new Button();
        this.continueBtn.text = "继续练习";
        this.resetBtn = new Button();
        this.resetBtn.text = "重置进度";

        instance = this;

        refreshSubjectData();

        JSONArray btns = Pdu.dp.getJsonArray("u.progress.main.bottom");
        // When the bottom config is missing, load returns here and collect, mark, mistake and
        // question stay null, so callers must check them.
        if (btns == null) return;

        for (int i = 0; i < btns.size(); i++) {
            String functionKey = btns.getJSONObject(i).getString("key");

            // Only these four keys create a button; any other key is skipped. A repeated key
            // replaces the earlier button.
            switch (functionKey) {

                case "favorite":
                    this.collect = new Button();
                    this.collect.text = btns.getJSONObject(i).getString("name");
                    this.collect.cmd = btns.getJSONObject(i).getString("cmd");
                    break;


                case "notes":
                    this.mark = new Button();
                    this.mark.text = btns.getJSONObject(i).getString("name");
                    this.mark.cmd = btns.getJSONObject(i).getString("cmd");
                    break;

                case "wrongs":
                    this.mistake = new Button();
                    this.mistake.text = btns.getJSONObject(i).getString("name");
                    this.mistake.cmd = btns.getJSONObject(i).getString("cmd");
                    break;

                case "myquestion_set":
                    this.question = new Button();
                    this.question.text = btns.getJSONObject(i).getString("name");
                    this.question.cmd = btns.getJSONObject(i).getString("cmd");
                    break;
            }
        }
    }


    /**
     * Counts question-set products owned by the user whose sg_key contains the user's subject
     * group. For example, three owned keys, one with no stored product and one matching, give 1.
     * Products that cannot be parsed are skipped by the null check.
     */
    public int getQuestionSetTotal() {

        JSONArray questionSetProductKeys = Pdu.dp.getJsonArray("p.user.virtual_goods.question_set");
        if (questionSetProductKeys == null) return 0;

        int total = 0;

        for (int i = 0; i < questionSetProductKeys.size(); i++) {
            ProductBean productBean = JsonUtil.toJSONObject(Pdu.dp.get("p.product." + questionSetProductKeys.getJSONObject(i).getString("key")), ProductBean.class);
            if (productBean != null &&
                    productBean.sg_key.contains(Pdu.dp.get("p.user.profile.subjectgroup"))) {
                total++;
            }
        }

        return total;
    }

    /**
     * With an empty key, returns the question total of the first subject in the user's group, or 0
     * if there are none. Otherwise it adds the totals of every subject with that key.
     * Integer.parseInt throws NumberFormatException if questiontotal is not a number.
     */
    public int getQuestionTotal(String subjectKey) {

        List<SubjectBean> subjectBeans = SubjectBean.getWithUserSubjectGroup();

        int total = 0;

        if (TextUtils.isEmpty(subjectKey)) {
            if (!subjectBeans.isEmpty()) {
                SubjectBean subjectBean = subjectBeans.get(0);
                total += Integer.parseInt(subjectBean.questiontotal);
            }
        } else {
            for (SubjectBean subjectBean : subjectBeans) {
                if (subjectBean.key.equals(subjectKey)) {
                    total += Integer.parseInt(subjectBean.questiontotal);
                }
            }
        }

        return total;
    }

    public void refreshSubjectData() {
        subjectList.clear();
        ArrayList<String> subject_list = SubjectHelper.getSubjectBySg(Pdu.dp.get("p.user.profile.subjectgroup"));

        subjectList.addAll(SubjectHelper.getSubjectBeansByKeys(subject_list));

        refreshPosition();
    }

    public void refreshPosition() {
        // Reset first so that a missing or unmatched stored key leaves the first subject selected;
        // the last match wins if keys repeat.
        this.position = 0;

        String subjectKey = SubjectHelper.getUserChoosedKey();
        if (TextUtils.isEmpty(subjectKey)) return;
        for (int i = 0; i < subjectList.size(); i++) {
            if (subjectKey.equals(subjectList.get(i).key)) {
                position = i;
            }
        }
    }

    public void savePosition(int position) {
        this.position = position;
        // Only an in-range index is persisted, though this.position always takes the given value.
        if (subjectList.size() > position) {
            SubjectHelper.saveUserChoosedKey(subjectList.get(position).key);
        }
    }

    /**
     * Plain holder for coupon, expiry and usability strings; nothing in this class fills it.
     */
    public static class Common {
        public String coupon;
        public String expiry;
        public Usability usability;

        public static class Usability {
            public String add;//可增加
            public String buy;//可购买
            public String free;//可领取
        }
    }
}
