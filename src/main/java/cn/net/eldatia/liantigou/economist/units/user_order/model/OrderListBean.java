/*
 * Public-field holder for one order-list row; its Product keeps only image, name and type, and
 * status alone is an int.
 */
package cn.net.eldatia.liantigou.economist.units.user_order.model;

import java.util.List;

public class OrderListBean {

    public String no;
    public String number;
    public String amount;
    public int status;
    public String status_name;
    public String id;
    public List<Product> products;

    public static class Product {
        public String img;
        public String name;
        public String type;
    }
}
