/*
 * Plain public-field data holder for one order's details: header fields, its product lines, a
 * delivery address and shipping info, each nested as its own static class. Amounts, counts and
 * times are kept as strings, and only status is numeric.
 */
package cn.net.eldatia.liantigou.economist.units.user_order.model;

import java.util.List;

public class OrderDetailsBean {

    public String no;
    public String created;
    public int status;
    public String status_name;
    public String amount;
    public List<Product> products;
    public Address address;
    public Logistics logistics;

    public static class Product {

        public String img;
        public String name;
        public String type;
        public String number;
        public String amount;
    }

    public static class Address {

        public String consignee;
        public String mobile;
        public String text;
    }

    public static class Logistics {

        public String delevery_time;
        public String logistics;
        public String logistics_order;
    }
}
