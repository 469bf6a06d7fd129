/*
 * load reads the store tab's title and flags and its categories from the data pool, and keeps
 * every p.product entry whose st_id is non-empty. getProductByCate filters those kept products by
 * category. The constructor stores itself in the static instance, so the most recently made view
 * model is the shared one; getInstance creates and loads one only while none exists.
 */
package cn.net.eldatia.liantigou.economist.units.stores.viewmodel;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import cn.net.eldatia.liantigou.economist.model.ProductBean;
import cn.net.eldatia.liantigou.economist.pdu.base.ApiStructure;
import cn.net.eldatia.liantigou.economist.utils.JsonUtil;
import cn.net.liantigou.pdu.Pdu;

/**
 * The store tab: its texts (u.stores), its categories (p.stores.categories) and the store goods of
 * the catalogue (p.product entries listed in a category by st_id). The last one made is the one
 * the category pages share (getInstance).
 */
public class StoresViewModel extends ApiStructure {
    /**
     * Replaced by every construction, whether or not load is called on the new object.
     */
    private static StoresViewModel instance;

    public String title;
    public boolean search;
    public boolean cart;
    public List<Category> categories;
    private final List<ProductBean> products = new ArrayList<>();

    public StoresViewModel() {
        instance = this;
    }

    public static StoresViewModel getInstance() {
        // The constructor already sets instance, so the result need not be assigned; load runs on
        // that new object.
        if (instance == null) new StoresViewModel().load();
        return instance;
    }

    @Override
    public void load() {
        title = Pdu.dp.get("u.stores.topbar.title");
        // Only the string "1" turns a flag on; a missing key gives false.
        search = "1".equals(Pdu.dp.get("u.stores.topbar.search"));
        cart = "1".equals(Pdu.dp.get("u.stores.topbar.cart"));
        categories = JsonUtil.toJSONArray(Pdu.dp.get("p.stores.categories"), Category.class);
        // Cleared before refilling so repeated loads do not duplicate products; if p.product is
        // absent the list stays empty.
        products.clear();
        JSONObject all = Pdu.dp.getJsonObject("p.product");
        if (all == null) return;
        for (String no : all.keySet()) {
            ProductBean product = all.getJSONObject(no).toJavaObject(ProductBean.class);
            if (product.st_id != null && !product.st_id.isEmpty()) products.add(product);
        }
    }

    public List<ProductBean> getProductByCate(Category category) {
        // Returns a new list on each call, in the key order of p.product; a category with no match
        // gives an empty list.
        List<ProductBean> list = new ArrayList<>();
        for (ProductBean product : products) {
            if (product.equalStoreId(category.id)) list.add(product);
        }
        return list;
    }

    public static class Category implements Serializable {
        public String id;
        public String name;
    }
}
