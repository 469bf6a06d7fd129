/*
 * Builds the data for one special exam's cover page from values in Pdu.dp. load(id) records the id
 * and then runs load(), which reads the title, builds the ranking link, parses the exam item and
 * overlays the user's saved progress onto it.
 */
package cn.net.eldatia.liantigou.economist.units.special_exam.viewmodel;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;
import cn.net.eldatia.liantigou.economist.pdu.base.ApiStructure;
import cn.net.eldatia.liantigou.economist.units.special_exam.model.SpecialExamItemBean;
import cn.net.eldatia.liantigou.economist.utils.JsonUtil;

import com.alibaba.fastjson.JSONObject;

public class SpecialCoverViewModel extends ApiStructure {
    public String id;
    public SpecialExamItemBean exam;
    public String title;
    public String rankUrl;

    public void load(String id){
        this.id = id;
        load();
    }
    /**
     * Uses the id set earlier; with no id set, the keys contain the text "null". The link has the
     * form ranking base + "?id=" + id + "&code=" + user code, for example "?id=12&code=ab".
     */
    @Override
    public void load() {
        title = Pdu.dp.get("u.special_exam.exam.topbar.title");
        rankUrl = Pdu.dp.get("u.special_exam.exam.ranking")+ "?" + "id=" + id + "&code=" + Pdu.dp.get("p.user.profile.uniquecode");
        exam = JsonUtil.toJSONObject(Pdu.dp.get("p.special_exam." + id), SpecialExamItemBean.class);
        if (exam != null) {
            exam.id = id;
            // Progress fields are applied only when a progress object exists; otherwise the bean
            // keeps what was parsed.
            JSONObject progress = Pdu.dp.getJsonObject("p.user.progress.special." + id);
            if (progress != null) {
                exam.status = progress.getInteger("status");
                exam.ranking = progress.getString("ranking");
                exam.user_score = progress.getString("score");
                exam.exam_id = progress.getString("id");
                exam.answer_number = progress.getInteger("answer_number");
                exam.answer_time = progress.getInteger("answer_time");
            }
            // The cache key joins the id and the paper version, so id 12 and qv_no 3 give
            // "p.user.progress.exam.12_3". bukao is only set to true here, never cleared.
            String cacheProgress = Pdu.dp.get("p.user.progress.exam." + id + "_" + exam.qv_no);
            if (!TextUtils.isEmpty(cacheProgress) && !TextUtils.equals("{}", cacheProgress)) {//有卷子缓存，说明做过题
                String status = JsonUtil.getJsonData(cacheProgress, "status");
                if (TextUtils.equals(status, "0")){//缓存的答案状态是0时把bukao设置为true
                   exam.bukao =true;
                }
            }
        }
    }
}
