package cn.net.eldatia.liantigou.economist.units.study.viewmodel;

import cn.net.eldatia.liantigou.economist.pdu.base.ApiStructure;
import cn.net.eldatia.liantigou.economist.units.study.model.StudyBaseBean;
import cn.net.liantigou.pdu.Pdu;

/** The study pages' texts (u.study.*) and the lesson; progress goes to the "all" submit queue. */
public class StudyViewModel extends ApiStructure {
    public StudyBaseBean studyBase;
    public String voice_title;
    public String source;
    public String curSubmitProgressPath;

    @Override
    public void load() {
        voice_title = Pdu.dp.get("u.study.voice.topbar.title");
        source = Pdu.dp.get("u.study.source.label");
        if (curSubmitProgressPath == null) curSubmitProgressPath = Pdu.dp.newSubmitQueue("all");
    }
}
