/*
 * Builds the checkout page state from a JSON string: title, address button, coupons, product lines
 * with bill rows, payment methods, explanation and case fields. load(String) stores the JSON and
 * parses it. Bill rows are built in a fixed order, and deductions are shown as negative formatted
 * prices. The delivery address comes from Pdu.dp and is kept across repeated loads.
 */
package cn.net.eldatia.liantigou.economist.units.user_transaction.viewmodel;

import android.content.Context;
import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;
import cn.net.eldatia.liantigou.economist.model.AddressBean;
import cn.net.eldatia.liantigou.economist.model.CouponBean;
import cn.net.eldatia.liantigou.economist.pdu.base.ApiStructure;
import cn.net.eldatia.liantigou.economist.utils.DataStructureHelper;
import cn.net.eldatia.liantigou.economist.utils.JsonUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TransactionViewModel extends ApiStructure {

    private String data;
    /**
     * Used only to get the DataStructureHelper that formats prices.
     */
    private Context context;

    public String title;
    public Button address;
    public Transation transation;
    public List<CouponBean> coupons;
    public List<RechargeViewModel.Payment> payments;
    public String pay_button_label;
    public String explan_label;
    public List<String> explan_content;
    public String result_cmd;
    public String case_type;
    public int case_people;
    public String case_endtime;
    public String cmds;

    /**
     * Stays null when Pdu.dp holds no stored addresses.
     */
    public AddressBean addressInfo;
    public boolean needTripPay = false;

    public TransactionViewModel(Context context) {

        this.context = context;
    }

    public void load(String data) {

        this.data = data;
        load();
    }

    @Override
    public void load() {

        if (TextUtils.isEmpty(data))
            return;

        JSONObject jo = JSON.parseObject(data);

        this.title = JsonUtil.getJsonData(jo, "topbar.title");
        this.cmds = JsonUtil.getJsonData(jo, "cmds");

        // The address button is made only when a label is present; otherwise address keeps its
        // earlier value, which is null at first.
        if (!TextUtils.isEmpty(JsonUtil.getJsonData(jo, "address.label"))) {

            this.address = new Button();
            this.address.text = JsonUtil.getJsonData(jo, "address.label");
            this.address.cmd = JsonUtil.getJsonData(jo, "address.cmd");
        }

        this.coupons = JsonUtil.toJSONArray(JsonUtil.getJsonData(jo, "coupons"), CouponBean.class);

        // Without a products section, transation and its bills are not rebuilt.
        if (!TextUtils.isEmpty(JsonUtil.getJsonData(jo, "products"))) {

            transation = new Transation();
            this.transation.products_label = JsonUtil.getJsonData(jo, "products.lable");
            this.transation.products = JsonUtil.toJSONArray(JsonUtil.getJsonData(jo, "products.list"), Product.class);

            // Rows are appended in this order: total, balance used, coupons, discount coupon.
            // payment_bill is kept outside the list.
            this.transation.bills = new ArrayList<>();

            String total = JsonUtil.getJsonData(jo, "products.total");

            if (!TextUtils.isEmpty(total)) {

                // The total row is added whenever present, even at zero, with its amount formatted
                // by buildStoresPrice.
                BillInfo bill = JsonUtil.toJSONObject(total, BillInfo.class);
                bill.amount = DataStructureHelper.getInstance(context).buildStoresPrice(bill.amount);

                this.transation.bills.add(bill);
            }

            String cost_balance = JsonUtil.getJsonData(jo, "products.cost_balance");

            if (!TextUtils.isEmpty(cost_balance)) {

                BillInfo cost_balance_bill = JsonUtil.toJSONObject(cost_balance, BillInfo.class);

                // Balance is listed only when above zero, then negated as text: an amount "5"
                // becomes "-" followed by the formatted price of 5.
                if (!TextUtils.isEmpty(cost_balance_bill.amount) && Float.parseFloat(cost_balance_bill.amount) > 0) {

                    cost_balance_bill.amount = "-" + DataStructureHelper.getInstance(context).buildStoresPrice(cost_balance_bill.amount);

                    this.transation.bills.add(cost_balance_bill);
                }
            }

            //优惠券
            String coupon = JsonUtil.getJsonData(jo, "products.cost_coupons");

            // This row needs both the cost entry and a non-empty coupons list, and it has no zero
            // check, unlike the other deductions; its type is forced to "coupon".
            if (!TextUtils.isEmpty(coupon) && this.coupons != null && this.coupons.size() > 0) {

                BillInfo coupon_bill = JsonUtil.toJSONObject(coupon, BillInfo.class);
                coupon_bill.type = "coupon";
                coupon_bill.amount = "-" + DataStructureHelper.getInstance(context).buildStoresPrice(coupon_bill.amount);

                this.transation.bills.add(coupon_bill);
            }

            //折扣卷使用
            String cost_coupon = JsonUtil.getJsonData(jo, "products.cost_coupon");

            if (!TextUtils.isEmpty(cost_coupon)) {

                BillInfo cost_coupon_bill = JsonUtil.toJSONObject(cost_coupon, BillInfo.class);
                cost_coupon_bill.type = "cost_coupon";

                // The type is set first, but the row is added only for a positive amount.
                if (!TextUtils.isEmpty(cost_coupon_bill.amount) && Float.parseFloat(cost_coupon_bill.amount) > 0) {

                    cost_coupon_bill.amount = "-" + DataStructureHelper.getInstance(context).buildStoresPrice(cost_coupon_bill.amount);
                    this.transation.bills.add(cost_coupon_bill);
                }
            }

            String cost_payment = JsonUtil.getJsonData(jo, "products.cost_payment");

            // Stored as parsed, without price formatting, unlike the list rows.
            if (!TextUtils.isEmpty(cost_payment))
                this.transation.payment_bill = JsonUtil.toJSONObject(cost_payment, BillInfo.class);
        }

        // Reuses RechargeViewModel.Payment, so the type strings match the constants that
        // PayingHelper switches on.
        this.payments = JsonUtil.toJSONArray(JsonUtil.getJsonData(jo, "pay_method.pay_type"), RechargeViewModel.Payment.class);
        this.pay_button_label = JsonUtil.getJsonData(jo, "pay_btn.label");
        this.explan_label = JsonUtil.getJsonData(jo, "explanation.lable");
        this.explan_content = JsonUtil.toJSONArray(JsonUtil.getJsonData(jo, "explanation.content"), String.class);
        this.result_cmd = JsonUtil.getJsonData(jo, "result.cmd");
        // true only for exactly "0"; a missing key or any other value gives false.
        this.needTripPay = TextUtils.equals(JsonUtil.getJsonData(jo, "parameters"), "0");
        this.case_type = JsonUtil.getJsonData(jo, "case_type");

        // case_people keeps its previous value, 0 at first, when the key is missing.
        if (!TextUtils.isEmpty(JsonUtil.getJsonData(jo, "case_people")))
            this.case_people = Integer.parseInt(JsonUtil.getJsonData(jo, "case_people"));
        this.case_endtime = JsonUtil.getJsonData(jo, "case_endtime");

        String addressStr = Pdu.dp.get("p.user.address");

        // An address already picked on this page is kept when the page loads again.
        if (this.addressInfo == null && !TextUtils.isEmpty(addressStr)) {

            List<AddressBean> addressBeans = JsonUtil.toJSONArray(addressStr, AddressBean.class);

            // Every entry is checked, so if several are marked default the last one wins; when
            // none is, the first entry is used.
            for (AddressBean addressBean : addressBeans) {

                if (addressBean.isDefault())
                    this.addressInfo = addressBean;
            }

            if (this.addressInfo == null && addressBeans.size() > 0)
                this.addressInfo = addressBeans.get(0);
        }
    }

    /**
     * Returns "" for missing or empty content; otherwise each line ends in a newline.
     */
    public String getExplanContent() {

        String content = "";

        if (explan_content == null || explan_content.size() <= 0)
            return content;

        for (String str : explan_content)
            content += str + "\n";

        return content;
    }

    public static class Button {

        public String text;
        public String cmd;
    }

    /**
     * Product section: a label, the product lines, the bill rows shown in the list, and a separate
     * payment row.
     */
    public static class Transation {

        public String products_label;
        public List<Product> products;
        public List<BillInfo> bills;
        public BillInfo payment_bill;
    }

    /**
     * After load, amount holds display text, with a leading "-" on deduction rows; realAmount and
     * number stay as parsed.
     */
    public static class BillInfo {

        public String type;
        public String text;
        public String amount;
        public String realAmount;
        public String number;
    }

    public static class Product {

        public String label;
        public String number;
        public String img;
        public String amount;
    }
}
