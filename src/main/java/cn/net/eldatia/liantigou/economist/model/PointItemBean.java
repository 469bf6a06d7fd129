package cn.net.eldatia.liantigou.economist.model;

import java.io.Serializable;

import cn.net.liantigou.pdu.Pdu;
import cn.net.eldatia.liantigou.economist.utils.JsonUtil;

/**
 * A knowledge point of a subject (p.point.<subject>): its questions are practised together. The
 * user's progress on it is in p.user.progress.point.<key> {exercise, right, wrong}; a point with share
 * = 1 stays locked until the user shared once (p.user.unlock.point.<key>).
 */
public class PointItemBean implements Serializable {
    public String key;
    public String name;
    public int total;
    public int share;
    /** Questions done so far (filled by refresh from the user's progress). */
    public int exercise;
    public int right;
    public int wrong;

    /** Reads the user's progress on this point into exercise, right and wrong. */
    public void refresh() {
        String progress = Pdu.dp.get("p.user.progress.point." + key);
        exercise = toInt(JsonUtil.getJsonData(progress, "exercise"));
        right = toInt(JsonUtil.getJsonData(progress, "right"));
        wrong = toInt(JsonUtil.getJsonData(progress, "wrong"));
    }

    /** Locked: sharing unlocks it. */
    public boolean needShare() {
        return share == 1 && !"1".equals(Pdu.dp.get("p.user.unlock.point." + key));
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
