/*
 * Holds the my-downloads page texts and derives the list of courses that have completed downloads.
 * load() reads only the two top-bar strings. getDownloadCourses() is separate and walks every
 * completed task each time it is called.
 */
package cn.net.eldatia.liantigou.economist.units.mydownload.viewmodel;

import com.arialyy.aria.core.download.DownloadEntity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import cn.net.eldatia.liantigou.economist.model.ProductBean;
import cn.net.eldatia.liantigou.economist.pdu.base.ApiStructure;
import cn.net.eldatia.liantigou.economist.units.download.model.DownloadModule;
import cn.net.eldatia.liantigou.economist.utils.JsonUtil;
import cn.net.liantigou.pdu.Pdu;

/** My downloads: the page texts (u.download.main.*) and the courses with downloaded videos. */
public class DownloadViewModel extends ApiStructure {
    public String title;
    public String menu;

    @Override
    public void load() {
        title = Pdu.dp.get("u.download.main.topbar.title");
        menu = Pdu.dp.get("u.download.main.topbar.menu");
    }

    public List<ProductBean> getDownloadCourses() {
        // LinkedHashSet keeps each product number once, in first-seen order: tasks for products A,
        // B, A yield the courses A, B.
        Set<String> nos = new LinkedHashSet<>();
        for (DownloadEntity e : DownloadModule.getInstance().getAllCompleteTask()) {
            nos.add(DownloadModule.bean(e).productNo);
        }
        List<ProductBean> list = new ArrayList<>();
        for (String no : nos) {
            ProductBean product = JsonUtil.toJSONObject(Pdu.dp.get("p.product." + no), ProductBean.class);
            // Numbers whose product JSON is missing or unparsable are dropped, so the returned
            // list can be shorter than the set of numbers.
            if (product != null) list.add(product);
        }
        return list;
    }
}
