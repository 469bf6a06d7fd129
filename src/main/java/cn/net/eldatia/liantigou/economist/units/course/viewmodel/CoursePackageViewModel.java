/*
 * View model for a course package. load(String) parses the package JSON and then calls load().
 * load() takes the package name and the overflow text and resolves each listed product number into
 * a ProductBean through Pdu.dp under "p.product." plus that number.
 */
package cn.net.eldatia.liantigou.economist.units.course.viewmodel;

import cn.net.liantigou.pdu.Pdu;
import cn.net.eldatia.liantigou.economist.model.ProductBean;
import cn.net.eldatia.liantigou.economist.pdu.base.ApiStructure;
import cn.net.eldatia.liantigou.economist.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class CoursePackageViewModel extends ApiStructure {

    public String title;

    public String overflow;

    public ProductBean productPackage;

    public List<ProductBean> courses;

    public void load(String packageJson) {
        this.productPackage = JsonUtil.toJSONObject(packageJson, ProductBean.class);
        this.load();
    }

    @Override
    public void load() {
        // With no package, title, overflow and courses keep their earlier values, and courses can
        // still be null.
        if (productPackage == null) {
            return;
        }
        title = productPackage.name;
        overflow = Pdu.dp.get("u.course_list.common.overflow");

        getCourse();
    }

    public void getCourse() {
        // The list is replaced before the null check, so a package without product numbers gives
        // an empty list, not null; numbers that don't resolve are skipped, so courses can be
        // shorter than product_nos.
        courses = new ArrayList<>();
        if (productPackage.product_nos == null) {
            return;
        }
        for (String productNo : productPackage.product_nos) {
            ProductBean product = JsonUtil.toJSONObject(Pdu.dp.get("p.product." + productNo), ProductBean.class);
            if (product != null) {
                courses.add(product);
            }
        }
    }
}
