/*
 * Holds the study command's query fields, parsed from the unit param, and finds in the data pool
 * the course product they point to.
 */
package cn.net.eldatia.liantigou.economist.units.study.model;

import cn.net.eldatia.liantigou.economist.model.ProductBean;
import cn.net.eldatia.liantigou.economist.utils.JsonUtil;
import cn.net.liantigou.pdu.Pdu;

/** The study command's query: openUnit://study?id&type&productType&productNo&productItemNo&live_status. */
public class UnitParam {
    public String id;
    public String type;
    public String productType;
    public String productNo;
    public String productItemNo;
    public String live_status;

    /** The course the lesson belongs to (p.product.<productNo>), or null. */
    public ProductBean buildProduct() {
        // A null or empty productNo returns null without reading the pool, so callers must handle
        // a lesson with no course.
        if (productNo == null || productNo.isEmpty()) return null;
        return JsonUtil.toJSONObject(Pdu.dp.get("p.product." + productNo), ProductBean.class);
    }
}
