/*
 * Holds the cart lines read from the data pool and sends cart changes to the server. load()
 * rebuilds carts and cartNumber and attaches each line's product. add2Cart and remove2Cart both go
 * through send; on success it reloads and posts a CartEvent(true) to every subscribed page. The
 * public fields reflect the pool only as of the last load() call.
 */
package cn.net.eldatia.liantigou.economist.units.stores_product.viewmodel;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import cn.net.eldatia.liantigou.economist.event.CartEvent;
import cn.net.eldatia.liantigou.economist.model.ProductBean;
import cn.net.eldatia.liantigou.economist.pdu.base.ApiStructure;
import cn.net.eldatia.liantigou.economist.pdu.widget.Alert;
import cn.net.eldatia.liantigou.economist.utils.JsonUtil;
import cn.net.liantigou.pdu.Pdu;
import cn.net.liantigou.pdu.api.ApiCallBack;

/**
 * The user's cart, kept by the server (dp p.user.cart: [{no, case, count}]). Changes go to the
 * server, which sends the new cart back into the data pool; a CartEvent then tells the pages.
 */
public class StroesCartViewModel extends ApiStructure {
    private final Context context;

    /**
     * The number of cart lines, not the sum of their counts; set only by load().
     */
    public int cartNumber;
    /**
     * Starts empty, so pages can read it before the first load().
     */
    public List<Cart> carts = new ArrayList<>();

    public StroesCartViewModel(Context context) {
        this.context = context;
    }

    @Override
    public void load() {
        List<Cart> list = JsonUtil.toJSONArray(Pdu.dp.get("p.user.cart"), Cart.class);
        // A null result from toJSONArray is replaced by an empty list, so callers need no null
        // check.
        carts = list == null ? new ArrayList<>() : list;
        for (Cart cart : carts) {
            // Each line's product is looked up in the pool by its number; it stays null if nothing
            // is built.
            cart.product = JsonUtil.toJSONObject(Pdu.dp.get("p.product." + cart.no), ProductBean.class);
        }
        cartNumber = carts.size();
    }

    public void add2Cart(String no, String caseId, int count) {
        JSONObject data = new JSONObject();
        data.put("no", no);
        data.put("case", caseId);
        data.put("count", count);
        send("cart/add", data);
    }

    public void remove2Cart(List<String> nos) {
        JSONObject data = new JSONObject();
        data.put("nos", nos);
        send("cart/remove", data);
    }

    /**
     * On success, the response body and isUpdated are ignored: load() re-reads the pool, then the
     * event lets each page redraw.
     */
    private void send(String path, JSONObject data) {
        Pdu.api(path, JSON.toJSONString(data), new ApiCallBack() {
            @Override
            public void onResponse(String response, boolean isUpdated) {
                load();
                EventBus.getDefault().post(new CartEvent(true));
            }

            @Override
            public void onError(String result) {
                // Failures show the error text and post no event, so pages keep their current
                // view.
                Alert.open(result);
            }
        });
    }

    /**
     * One cart line, as stored in p.user.cart.
     */
    public static class Cart {
        public String no;
        /**
         * Maps the JSON key "case", a Java keyword, to caseId.
         */
        @com.alibaba.fastjson.annotation.JSONField(name = "case")
        public String caseId;
        public int count;
        /**
         * transient keeps the product out of fastjson serialisation; only load() fills it.
         */
        public transient ProductBean product;
    }
}
