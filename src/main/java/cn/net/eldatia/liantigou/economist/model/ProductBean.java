package cn.net.eldatia.liantigou.economist.model;

import java.io.Serializable;

/** A product of the catalogue (p.product.<no>). */
public class ProductBean implements Serializable {
    public String no;
    public String name;
}
