/*
 * Gathers what the course page needs for one product: top bar settings, shared texts, the contact
 * channel and the product itself, all read through Pdu.dp keys. load(String) records the product
 * number and then calls load(). If the product can't be built, load shows a toast and routes back.
 * The getters read product and common, so they depend on a load that found the product.
 */
package cn.net.eldatia.liantigou.economist.units.course.viewmodel;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import cn.net.liantigou.pdu.Pdu;
import cn.net.eldatia.liantigou.economist.R;
import cn.net.eldatia.liantigou.economist.model.ProductBean;
import cn.net.eldatia.liantigou.economist.pdu.base.ApiStructure;
import cn.net.eldatia.liantigou.economist.utils.DataStructureHelper;
import cn.net.eldatia.liantigou.economist.utils.JsonUtil;
import cn.net.eldatia.liantigou.economist.utils.RouteHelper;
import cn.net.eldatia.liantigou.economist.utils.theme.Theme;

public class CourseViewModel extends ApiStructure {

    /**
     * Gives the context for the toast and for DataStructureHelper, and the backward navigation
     * used when the product is missing.
     */
    private RouteHelper routeHelper;

    public String productNo;
    public ProductBean product;

    /**
     * 1 for QQ, 2 for the service contact, 3 for a link; stays 0 with serverContent unset when no
     * channel is marked default.
     */
    public int serverType;
    public String serverContent;
    public boolean share;
    public boolean collect;

    public String title;

    public Common common;

    public String source;

    public Mixed mixed;

    public boolean getCoupon;

    public CourseViewModel(RouteHelper routeHelper) {
        this.routeHelper = routeHelper;
    }

    public void load(String productNo) {
        this.productNo = productNo;
        this.load();
    }

    @Override
    public void load() {

        this.title = Pdu.dp.get("u.course.topbar.title");
        // share and collect only test whether the key is present in the right-hand top bar object,
        // whatever its value is.
        this.share = Pdu.dp.getJsonObject("u.course.topbar.right").containsKey("share");
        this.collect = Pdu.dp.getJsonObject("u.course.topbar.right").containsKey("favorite");
        this.common = Pdu.dp.getJsonObject("u.course.common").toJavaObject(Common.class);
        this.source = Pdu.dp.get("u.course.main.source");

        mixed = new Mixed();
        mixed.label = Pdu.dp.get("u.course.mixed.label");
        mixed.right_text = Pdu.dp.get("u.course.mixed.right.text");

        // The channels are checked in this order, so when several are marked "1" the first one
        // wins; a null result from any of these gets would throw on equals.
        if (Pdu.dp.get("c.other.contact.qq.default").equals("1")) {
            serverType = 1;
            serverContent = Pdu.dp.get("c.other.contact.qq.value");
        } else if (Pdu.dp.get("c.other.contact.service.default").equals("1")) {
            serverType = 2;
            serverContent = Pdu.dp.get("c.other.contact.service.value");
        } else if (Pdu.dp.get("c.other.contact.url.default").equals("1")) {
            serverType = 3;
            serverContent = Pdu.dp.get("c.other.contact.url.value");
        }

        // This runs after the shared settings, so common and mixed are filled even when the
        // product turns out to be missing.
        product = JsonUtil.toJSONObject(Pdu.dp.get("p.product." + productNo), ProductBean.class);

        if (product == null) {
            // 判断商品是否存在
            Toast.makeText(routeHelper.getContext(), "商品不存在", Toast.LENGTH_SHORT).show();
            // The early return leaves getCoupon as it was after any earlier load; the getters
            // below would throw NullPointerException while product is null.
            routeHelper.backward();
            return;
        }

        /**
         * 1. 有领券优惠配置
         * 2. 商品配置了可优惠的优惠劵
         */
        getCoupon =
                !TextUtils.isEmpty(common.coupon) &&
                        product.coupons != null && product.coupons.size() > 0;
    }

    /**
     * Free products show "预约" for a live single source and the add text otherwise. Shared products
     * show the share text. Identity products show "添加课程" or "购买会员", depending on hasIdentity. All
     * others use the product case: "mixed" gives the mixed text, and "rob" or any other type gives
     * the buy text.
     */
    public String getButtonAddText() {
        if (product.isFree()) {
            if (product.single_source != null && TextUtils.equals(product.single_source.type, "live")) {
                return "预约";
            } else {
                return common.usability.add;
            }
        } else if (product.isShare()) {
            return common.usability.share;
        } else if (product.isIdentitiyUse()) {
            if (product.hasIdentity()) {
                return "添加课程";
            } else {
                return "购买会员";
            }
        } else {
            // The case is built again on each call; nothing caches it.
            ProductBean.Case c = DataStructureHelper.getInstance(routeHelper.getContext()).buildProductCase(product);
            if (TextUtils.equals("rob", c.type)) {
                return common.usability.buy;
            } else if (TextUtils.equals("mixed", c.type)) {
                return common.usability.mixed;
            } else {
                return common.usability.buy;
            }
        }
    }

    public Bitmap getCollectBitmap() {
        if (product.isCollect()) {
            return Theme.instance().icon(R.drawable.ic_menu_collect_selected);
        } else {
            return Theme.instance().icon(R.drawable.ic_menu_collect_normal);
        }
    }

    public static class Common {

        public String coupon;

        public String expiry;

        public Succeed succeed;

        public static class Succeed {
            public String text;
            public Btn btn;

            public static class Btn {
                public String group;
                public String qq;
            }
        }

        public Usability usability;

        public static class Usability {

            public String add;
            public String free;
            public String buy;
            public String share;
            public String mixed;
        }
    }

    public static class Mixed {
        public String label;
        public String right_text;
        public String selfMixedKey;

        /**
         * Each load replaces mixed with a fresh object that has no selfMixedKey, so this stays
         * false until a caller sets the key.
         */
        public boolean mixed() {
            return !TextUtils.isEmpty(selfMixedKey);
        }
    }
}
