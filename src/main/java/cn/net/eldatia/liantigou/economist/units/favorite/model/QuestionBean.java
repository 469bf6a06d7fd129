/*
 * Plain data holder with four public string fields and no behavior.
 */
package cn.net.eldatia.liantigou.economist.units.favorite.model;

public class QuestionBean {

    public String id;
    public String qid;
    public String content;
    public String addtime;

}
