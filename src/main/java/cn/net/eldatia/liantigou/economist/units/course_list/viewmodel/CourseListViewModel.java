/*
 * Fills the course tab's state from the data pool. load reads the top bar and list settings,
 * refreshes the subjects, rebuilds the course list from p.product, and only then publishes itself
 * as the shared model. getFilterCourseList narrows that list by subject, sort and store id through
 * the question-set filter.
 */
package cn.net.eldatia.liantigou.economist.units.course_list.viewmodel;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;
import cn.net.eldatia.liantigou.economist.model.ProductBean;
import cn.net.eldatia.liantigou.economist.units.question_set_list.viewmodel.QuestionSetListViewModel;
import cn.net.eldatia.liantigou.economist.utils.JsonUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The course tab's state: title and buttons (u.course_list.topbar), list style and sort orders,
 * the subjects of the user's group with the chosen position, and the courses of p.product. The
 * tags, filters, sorts and subjects work as on the question-set tab. The last loaded model is
 * shared through getInstance.
 */
public class CourseListViewModel extends QuestionSetListViewModel {

    public String cmd;
    public Button identity;
    public Button mine;

    /**
     * Null until a model's load has finished, so getInstance returns null before the first load.
     */
    private static CourseListViewModel instance;

    public static CourseListViewModel getInstance() {
        return instance;
    }

    @Override
    public void load() {
        this.title = Pdu.dp.get("u.course_list.topbar.title");
        this.cmd = Pdu.dp.get("u.course_list.topbar.cmd");
        this.identity = JsonUtil.toJSONObject(Pdu.dp.get("u.course_list.topbar.identity"), Button.class);
        this.mine = JsonUtil.toJSONObject(Pdu.dp.get("u.course_list.topbar.mine"), Button.class);
        this.overflow = Pdu.dp.get("u.course_list.common.overflow");
        refreshSubjectData();

        this.order = JSON.parseObject(Pdu.dp.get("u.course_list.main.order"), Order.class);
        courses = new ArrayList<>();
        String courseList = Pdu.dp.get("p.product");
        // An absent, empty or "{}" product pool leaves courses as an empty list instead of being
        // parsed.
        if (!TextUtils.isEmpty(courseList) && !TextUtils.equals("{}", courseList)) {
            // p.product maps each product no to its JSON text; the LinkedHashMap keeps the pool's
            // order, so courses come out in that order.
            LinkedHashMap<String, String> courseObjMap = JSON.parseObject(courseList, new TypeReference<LinkedHashMap<String, String>>() {});
            for (Map.Entry<String, String> item : courseObjMap.entrySet()) {
                ProductBean productBean = JSON.parseObject(item.getValue(), ProductBean.class);
                // Only course products are kept; one with no sg_key passes for every subject
                // group.
                if (productBean.isTypeTrue("course") && productBean.canShowInSubjectGroup()) {
                    courses.add(productBean);
                }
            }
        }
        // Set only after courses is rebuilt, so readers through getInstance see a full list.
        instance = this;
    }

    /**
     * 根据item 获取不同的集合
     */
    public List<ProductBean> getFilterCourseList(String subjectKey, Order.Content sortOrder, String storeId) {
        return getFilterList(subjectKey, sortOrder, storeId);
    }

    public static class Button {
        public String cmd;
    }

    /**
     * Parsed from u.course_list.main.order: a label and the sort choices, each with a key and a
     * name.
     */
    public static class Order {
        public String label;
        public List<Content> content;

        public static class Content {
            public String key;
            public String name;
        }
    }
}
