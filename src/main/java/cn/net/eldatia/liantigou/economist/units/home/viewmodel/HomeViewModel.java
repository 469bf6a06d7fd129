package cn.net.eldatia.liantigou.economist.units.home.viewmodel;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import cn.net.eldatia.liantigou.economist.model.SubjectBean;
import cn.net.eldatia.liantigou.economist.pdu.base.ApiStructure;
import cn.net.eldatia.liantigou.economist.pdu.utils.SubjectHelper;
import cn.net.eldatia.liantigou.economist.utils.JsonUtil;
import cn.net.liantigou.pdu.Pdu;

/**
 * The home tab: its top bar (u.home.topbar: the title naming the user's subject group
 * p.subject_group.<sg>.name, search and progress buttons, the days left to the user's exam date
 * p.user.profile.exam_date) and the subjects of the user's subject group, one page each, with the
 * chosen one.
 */
public class HomeViewModel extends ApiStructure {
    public TopBar topBar = new TopBar();
    public List<SubjectBean> subjectList = new ArrayList<>();
    public int position = 0;

    @Override
    public void load() {
        TopBar bar = JsonUtil.toJSONObject(Pdu.dp.get("u.home.topbar"), TopBar.class);
        topBar = bar == null ? new TopBar() : bar;
        if (topBar.title == null) topBar.title = new Button();
        String name = Pdu.dp.get("p.subject_group." + Pdu.dp.get("p.user.profile.subjectgroup") + ".name");
        if (!TextUtils.isEmpty(name)) topBar.title.text = name;
        topBar.examDaysRemain = examDaysRemain(Pdu.dp.get("p.user.profile.exam_date"));
        refreshSubjectData();
    }

    /** "距考试N天" until the exam day (yyyy-MM-dd), "" without a date or after it. */
    private static String examDaysRemain(String date) {
        if (TextUtils.isEmpty(date)) return "";
        try {
            Calendar exam = Calendar.getInstance();
            exam.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
            Calendar today = Calendar.getInstance();
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);
            long days = Math.round((exam.getTimeInMillis() - today.getTimeInMillis()) / 86400000.0);
            return days < 0 ? "" : "距考试" + days + "天";
        } catch (ParseException e) {
            return "";
        }
    }

    public void refreshSubjectData() {
        subjectList.clear();
        subjectList.addAll(SubjectHelper.getSubjectBeansByKeys(SubjectHelper.getSubjectBySg(Pdu.dp.get("p.user.profile.subjectgroup"))));
        refreshPosition();
    }

    /** The page of the chosen subject; 0 when none is chosen or it is not in the list. */
    public void refreshPosition() {
        position = 0;
        String key = SubjectHelper.getUserChoosedKey();
        if (TextUtils.isEmpty(key)) return;
        for (int i = 0; i < subjectList.size(); i++) {
            if (key.equals(subjectList.get(i).key)) position = i;
        }
    }

    public void savePosition(int position) {
        this.position = position;
        if (subjectList.size() > position) SubjectHelper.saveUserChoosedKey(subjectList.get(position).key);
    }

    public static class TopBar {
        public Button title;
        public Button search;
        public Button progress;
        public String examDaysRemain;
    }

    public static class Button {
        public String text;
        public String cmd;
    }
}
