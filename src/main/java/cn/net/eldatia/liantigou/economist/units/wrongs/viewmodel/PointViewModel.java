/*
 * load() builds the point list from dp without sending any request.
 */
package cn.net.eldatia.liantigou.economist.units.wrongs.viewmodel;

import java.util.ArrayList;
import java.util.List;

import cn.net.eldatia.liantigou.economist.model.PointItemBean;
import cn.net.eldatia.liantigou.economist.pdu.base.ApiStructure;
import cn.net.eldatia.liantigou.economist.utils.JsonUtil;
import cn.net.liantigou.pdu.Pdu;

/** The points the user has wrong questions in (p.user.wrongs.point), read at once. */
public class PointViewModel extends ApiStructure {
    public List<PointItemBean> points = new ArrayList<>();

    @Override
    public void load() {
        List<PointItemBean> list = JsonUtil.toJSONArray(Pdu.dp.get("p.user.wrongs.point"), PointItemBean.class);
        // A missing or unreadable list becomes an empty one, so points is not null after load,
        // just as it is not null before.
        points = list == null ? new ArrayList<>() : list;
    }
}
