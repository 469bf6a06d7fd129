/*
 * Holds one income record as plain strings, which IncomeItemAdapter joins into its row text.
 */
package cn.net.eldatia.liantigou.economist.units.factor.model;

public class FactorIncomeBean {
    public String description;
    public String no;
    public String nickname;
    public String money;
    public String time;

}
