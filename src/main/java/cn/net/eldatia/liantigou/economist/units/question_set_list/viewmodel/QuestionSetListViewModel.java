/*
 * Builds the state for the question-set list screen. load reads the title, the overflow text, the
 * sort options and the user's subjects, then keeps each product from "p.product" that is a
 * question set and may show in the subject group. getTags and getFilterList build filter tags and
 * a filtered, sorted list from courses, so load must run before either is used. The chosen subject
 * index is held in position and saved through SubjectHelper.
 */
package cn.net.eldatia.liantigou.economist.units.question_set_list.viewmodel;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;
import cn.net.eldatia.liantigou.economist.model.ProductBean;
import cn.net.eldatia.liantigou.economist.model.ProductTypeBean;
import cn.net.eldatia.liantigou.economist.model.SubjectBean;
import cn.net.eldatia.liantigou.economist.pdu.base.ApiStructure;
import cn.net.eldatia.liantigou.economist.pdu.utils.SubjectHelper;
import cn.net.eldatia.liantigou.economist.units.course_list.viewmodel.CourseListViewModel;
import cn.net.eldatia.liantigou.economist.utils.JsonUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QuestionSetListViewModel extends ApiStructure {

    public String title;
    public String overflow;
    public CourseListViewModel.Order order;
    public List<ProductBean> courses;
    public List<SubjectBean> subjectList = new ArrayList<>();
    public int position = 0;

    /**
     * Set only at the end of load, so getInstance returns null until a load has finished, and the
     * most recently loaded object after that.
     */
    private static QuestionSetListViewModel instance;

    public static QuestionSetListViewModel getInstance() {
        return instance;
    }

    @Override
    public void load() {
        this.title = Pdu.dp.get("u.question_set_list.topbar.label.text");
        this.overflow = Pdu.dp.get("u.question_set_list.common.overflow");
        refreshSubjectData();

        this.order = JSON.parseObject(Pdu.dp.get("u.question_set_list.main.order"), CourseListViewModel.Order.class);
        courses = new ArrayList<>();
        String courseList = Pdu.dp.get("p.product");
        // An empty value or "{}" skips parsing and leaves courses empty. Each map value is itself
        // a JSON string for one product, and LinkedHashMap keeps the stored order.
        if (!TextUtils.isEmpty(courseList) && !TextUtils.equals("{}", courseList)) {
            LinkedHashMap<String, String> courseObjMap = JSON.parseObject(courseList, new TypeReference<LinkedHashMap<String, String>>() {});
            for (Map.Entry<String, String> item : courseObjMap.entrySet()) {
                ProductBean productBean = JSON.parseObject(item.getValue(), ProductBean.class);
                if (productBean.isTypeTrue("question_set") && productBean.canShowInSubjectGroup()) {
                    courses.add(productBean);
                }
            }
        }
        instance = this;
    }


    /**
     * 获取类别的集合
     */
    public ArrayList<ProductTypeBean> getTags(String subjectKey) {
        // The list always starts with a checked "全部" tag that has an empty id. The "0" tag is
        // added only when some course for this subject has store id "0". After that comes each
        // group from "p.course_groups" that has at least one matching course, in that array's
        // order.
        ArrayList<ProductTypeBean> group = new ArrayList<>();
        {
            ProductTypeBean all = new ProductTypeBean();
            all.id = "";
            all.name = "全部";
            all.checked = true;
            group.add(all);
        }

        if(hasIdCourse(subjectKey,"0")){
            ProductTypeBean free = new ProductTypeBean();
            free.id = "0";
            free.name = "免费课程";
            group.add(free);
        }

        JSONArray courseGroups = Pdu.dp.getJsonArray("p.course_groups");
        if (courseGroups != null && courseGroups.size() > 0) {
            List<ProductTypeBean> productTypeBeans = JsonUtil.toJSONArray(courseGroups.toJSONString(), ProductTypeBean.class);
            for (int i = 0; i < productTypeBeans.size(); i++) {
                if(hasIdCourse(subjectKey,productTypeBeans.get(i).id))
                    group.add(productTypeBeans.get(i));
            }
        }
        return group;
    }

    /**
     * 判断科目下是否有该课程分类
     */
    public boolean hasIdCourse(String subjectKey,String id) {
        // An empty subjectKey matches any course with this store id. Otherwise the course's
        // subject_key must also contain subjectKey. Returns false when courses is null or empty.
        if (courses != null && courses.size() > 0) {
            for (ProductBean productBean : courses) {
                if(TextUtils.isEmpty(subjectKey)){
                    if(productBean.equalStoreId(id)){
                        return true;
                    }
                }
                if (productBean.subject_key != null && productBean.subject_key.contains(subjectKey) && productBean.equalStoreId(id)) {
                    return true;
                }
            }
        }
        return false;
    }



    /**
     * 根据item 获取不同的集合
     */
    public List<ProductBean> getFilterList(String subjectKey,CourseListViewModel.Order.Content sortOrder, String storeId) {
        List<ProductBean> list = new ArrayList<>();

        if (courses != null && courses.size() > 0) {


            for (ProductBean productBean : courses) {
                // A course is kept when its store id equals storeId and one of these holds: no
                // subject is chosen, the course has no subject keys, or its keys contain
                // subjectKey.
                if (TextUtils.isEmpty(subjectKey) && productBean.equalStoreId(storeId)) {
                    list.add(productBean);
                } else if ((productBean.subject_key == null || productBean.subject_key.size() == 0) && productBean.equalStoreId(storeId)) {
                    list.add(productBean);
                } else if (productBean.subject_key.contains(subjectKey) && productBean.equalStoreId(storeId)) {
                    list.add(productBean);
                }
            }

            // Collections.sort is stable, so after the second sort hash order only breaks ties
            // among equal indexid values. For example, two courses with indexid 5 keep their hash
            // order, both below a course with indexid 9.
            Collections.sort(list, (o1, o2) -> Integer.compare(o2.hashCode(), o1.hashCode()));
            Collections.sort(list, (o1, o2) -> Integer.compare(o2.indexid, o1.indexid));  //排序

            if (sortOrder == null) return list;


            // Every sort here is descending and stable, so ties keep the indexid order from above.
            // view_number is a String and is parsed as an int.
            switch (sortOrder.key) {
                case "indexid":
                    Collections.sort(list, (o1, o2) -> Integer.compare(o2.indexid, o1.indexid));
                    break;
                case "addtime":
                    Collections.sort(list, (o1, o2) -> Integer.compare(o2.addtime, o1.addtime));
                    break;
                case "view_number":
                    Collections.sort(list, (o1, o2) -> Integer.compare(Integer.parseInt(o2.view_number), Integer.parseInt(o1.view_number)));
                    break;
                case "usability":
                    // usability filters instead of sorting and removes courses that are not free.
                    // i steps back after each removal so the element moved into slot i is still
                    // checked. For [paid, paid, free], i stays at 0 for two removals, and then
                    // free is kept.
                    for (int i = 0; i < list.size(); i++) {
                        if (!list.get(i).isFree()) {
                            list.remove(i);
                            i--;  //移除 取消i++
                        }
                    }
                    break;
                case "recommend":
                    Collections.sort(list, (o1, o2) -> Integer.compare(o2.recommend, o1.recommend));
                    break;
                default:
                    Collections.sort(list, (o1, o2) -> Integer.compare(o2.indexid, o1.indexid));
                    break;
            }

        }


        return list;
    }


    /**
     * 登录过后刷新科目
     */
    public void refreshSubjectData() {
        // Rebuilds the list from the user's subject group and then recomputes position, so
        // position always indexes the new list.
        subjectList.clear();
        ArrayList<String> subjectKeys = SubjectHelper.getSubjectBySg(Pdu.dp.get("p.user.profile.subjectgroup"));
        subjectList.addAll(SubjectHelper.getSubjectBeansByKeys(subjectKeys));
        refreshPosition();
    }

    public void refreshPosition() {
        // Stays 0 when no key is saved or no subject matches. If several subjects match, the last
        // one wins.
        position = 0;
        String key = SubjectHelper.getUserChoosedKey();
        if(TextUtils.isEmpty(key)) return;
        for (int i = 0; i < subjectList.size(); i++) {
            if (key.equals(subjectList.get(i).key)) {
                position = i;
            }
        }
    }

    /**
     * 保存当前的科目
     */
    public void savePosition(int position){
        // position is stored even when it is past the end of subjectList, but the key is saved
        // only when the index is inside the list.
        this.position = position;
        if(subjectList.size() > position)
            SubjectHelper.saveUserChoosedKey(subjectList.get(position).key);
    }
}
