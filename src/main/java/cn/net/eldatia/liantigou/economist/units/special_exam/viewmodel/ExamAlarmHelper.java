/*
 * Keeps a list of exam entries, each an object holding one se_id, in the block array under the
 * exam entry of the "l" data object read through Pdu.dp. The single shared instance comes from
 * getInstance, and every public method first calls check so that exam.block exists before it is
 * read. add appends an entry, delete drops every entry with a matching id, and isCheck reports
 * whether one exists. add and delete each write back the whole exam object at l.exam as a fresh
 * object holding only the updated block array.
 */
package cn.net.eldatia.liantigou.economist.units.special_exam.viewmodel;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;
import cn.net.eldatia.liantigou.economist.utils.JsonUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class ExamAlarmHelper {
    public static String TAG = "ExamAlarmHelper";
    /**
     * Created lazily by getInstance. The second null test inside the lock stops two threads that
     * both saw null from each building an instance.
     */
    private static ExamAlarmHelper instance;

    /**
     * Every set call writes to this path. Reads instead go through the "l" object and the relative
     * paths exam and exam.block.
     */
    private String examKey = "l.exam";//在l中找到考试字段
    private JSONObject lJsonObj;

    /**
     * Running check here seeds an empty block array on first use.
     */
    private ExamAlarmHelper() {
        check();
    }

    public static ExamAlarmHelper getInstance() {
        if (instance == null) {
            synchronized (ExamAlarmHelper.class) {
                if (instance == null) {
                    instance = new ExamAlarmHelper();
                }
            }
        }
        return instance;
    }

    private JSONObject getLocalObj(){
        lJsonObj = Pdu.dp.getJsonObject("l");
        return lJsonObj;
    }

    /**
     * 添加
     */
    public void add(String se_id) {

        // check runs first so that exam and exam.block are present; without it,
        // getJSONObject("exam") or getJSONArray("block") could return null and the chained call
        // would throw. No duplicate test is made, so adding the same id twice stores two entries.
        check();
        lJsonObj = getLocalObj();
        //获取到数组对象
        JSONArray lArray = lJsonObj.getJSONObject("exam").getJSONArray("block");
        JSONObject newHere = new JSONObject();
        newHere.put("se_id",se_id);
        lArray.add(newHere);

        Map<String, Object> map = new HashMap<>();
        map.put("block", lArray);

        JSONObject jsonObject = new JSONObject(map);
        Pdu.dp.set(examKey,jsonObject);
    }

    /**
     * 删除
     */
    public void delete(String se_id) {
        check();

        lJsonObj = Pdu.dp.getJsonObject("l");
        String block = JsonUtil.getJsonData(lJsonObj, "exam.block");
        JSONArray array = JsonUtil.toJSONArray(block);
        // Every match is removed, not just the first. For example, with ids [a, b, b, c] and se_id
        // b, both b entries go and [a, c] is written back.
        for (int i = 0; i < array.size(); i++) {
            JSONObject object = array.getJSONObject(i);
            String entryId = object.getString("se_id");
            if (entryId.equals(se_id)) {
                array.remove(i);
                // stay on this index, the next entry has moved into it
                i--;
            }
        }
        Map<String, Object> map = new HashMap<>();
        map.put("block", array);
        Pdu.dp.set(examKey, new JSONObject(map));
    }

    /**
     * Returns true when any stored entry has this se_id. The loop keeps scanning after a
     * match.
     */
    public boolean isCheck(String se_id) {
        check();
        lJsonObj = Pdu.dp.getJsonObject("l");
        String block = JsonUtil.getJsonData(lJsonObj, "exam.block");
        JSONArray array = JsonUtil.toJSONArray(block);
        boolean checked = false;
        for (int i = 0; i < array.size(); i++) {
            JSONObject object = array.getJSONObject(i);
            String entryId = object.getString("se_id");
            if (entryId.equals(se_id)) {
                checked = true;
            }
        }
        return checked;
    }

    /**
     * Writes an object with an empty block array at l.exam when the exam value, or its block
     * value, reads as null or empty. When both are present nothing is written.
     */
    public void check() {
        lJsonObj = Pdu.dp.getJsonObject("l");
        String ch = JsonUtil.getJsonData(lJsonObj, "exam");
        if (TextUtils.isEmpty(ch)) {
            Map<String, Object> map = new HashMap<>();

            map.put("block", new JSONArray());

            JSONObject jsonObject = new JSONObject(map);
            Pdu.dp.set(examKey, jsonObject);
        } else {
            ch = JsonUtil.getJsonData(lJsonObj, "exam.block");
            if (TextUtils.isEmpty(ch)) {

                Map<String, Object> map = new HashMap<>();

                map.put("block", new JSONArray());

                JSONObject jsonObject = new JSONObject(map);
                Pdu.dp.set(examKey, jsonObject);
            }
        }
    }
}
