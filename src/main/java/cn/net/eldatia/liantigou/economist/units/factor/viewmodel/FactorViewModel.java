/*
 * Gathers the factor screen's text and data from the Pdu.dp store in one load() call: page and
 * share texts, three number labels, the tab list, the user's factor record, and the texts for the
 * lower-level and add-promoter pages. canShowAddUserBtn and getAddTips derive display decisions
 * from those fields, so both expect load() to have run first.
 */
package cn.net.eldatia.liantigou.economist.units.factor.viewmodel;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;
import cn.net.eldatia.liantigou.economist.pdu.base.ApiStructure;
import cn.net.eldatia.liantigou.economist.utils.JsonUtil;

import java.util.Iterator;
import java.util.List;

public class FactorViewModel extends ApiStructure {

    public String pageTitle;//顶部标题
    public String shareBtn;//分享按钮文本
    public String shareUrl;//分享url

    public String numText1;//推广佣金文本
    public String numText2;//推广人数文本
    public String numText3;//提现金额文本

    public String bottomButton;//底部按钮文本；为空不显示添加按钮
    public List<Tab> tab;//tabs
    public Factor factor;//用户数据

    //二级推广员
    public String lowerBottomButton;//二级推广员按钮文本

    //二级推广员添加
    public String addBottomButton;//添加按钮文本
    public String addPageTitle;//页面title
    public String addTipsTitle;//说明标题
    public List<String> addTips;//具体说明


    @Override
    public void load() {
        pageTitle = Pdu.dp.get("u.factor.topbar.title");
        shareBtn = Pdu.dp.get("u.factor.content1.text");
        shareUrl = Pdu.dp.get("u.factor.content1.url");


        numText1 = Pdu.dp.get("u.factor.content2.text1");
        numText2 = Pdu.dp.get("u.factor.content2.text2");
        numText3 = Pdu.dp.get("u.factor.content2.text3");

        bottomButton = Pdu.dp.get("u.factor.btn");
        tab = JsonUtil.toJSONArray(Pdu.dp.get("u.factor.tab"), Tab.class);

        // The avatar is overwritten from the profile icon key right after parsing, so any avatar
        // in the factor JSON is discarded.
        factor = JsonUtil.toJSONObject(Pdu.dp.get("p.user.factor"), Factor.class);
        factor.avatar = Pdu.dp.get("p.user.profile.icon");


        lowerBottomButton = Pdu.dp.get("u.factor.page_lower.btn");

        addBottomButton = Pdu.dp.get("u.factor.page_add.btn");
        addPageTitle = Pdu.dp.get("u.factor.page_add.topbar.title");
        addTipsTitle = Pdu.dp.get("u.factor.page_add.description.label");
        addTips = JsonUtil.toJSONArray(Pdu.dp.get("u.factor.page_add.description.text"),String.class);
    }

    /**
     * The add button shows only when its text is non-empty and the user's level is 1; level 2
     * hides it even when text is present. factor must be non-null here.
     */
    public boolean canShowAddUserBtn() {
        return !TextUtils.isEmpty(bottomButton) && factor.level == 1;
    }

    /**
     * Appends a newline after every tip, so ["a","b"] gives "a\nb\n"; a null or empty list gives
     * an empty string.
     */
    public String getAddTips() {
        String tip = "";
        if (addTips != null && addTips.size() > 0) {
            Iterator<String> it = addTips.iterator();
            while (it.hasNext()) {
                tip += it.next() + "\n";
            }
        }
        return tip;
    }

    /**
     * User record parsed from the p.user.factor JSON; level decides whether the add button
     * appears.
     */
    public static class Factor {
        public int level;//推广员等级

        public String name;//左侧文字
        public String text;//右侧文字
        public String avatar;
    }


    /**
     * One tab entry from the u.factor.tab JSON array.
     */
    public static class Tab {
        public String key;
        public String text;
    }

}
