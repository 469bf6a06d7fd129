package cn.net.eldatia.liantigou.economist.model;

import java.io.Serializable;
import java.util.List;

/**
 * A product of the catalogue (dp p.product.<no>): courses, question sets and store goods. Store
 * goods list the store categories they show in (st_id); each product is sold in one or more cases
 * (case_list), each with its price.
 */
public class ProductBean implements Serializable {
    public String no;
    public String type;
    public String name;
    public String img;
    public String tag;
    public String summary;
    public String view_number;
    public List<String> st_id;
    public List<Case> case_list;

    /** True when the product shows in the store category with this id. */
    public boolean equalStoreId(String id) {
        return st_id != null && st_id.contains(id);
    }

    public static class Case implements Serializable {
        public String id;
        public String type;
        public int people;
        public String price;
    }
}
