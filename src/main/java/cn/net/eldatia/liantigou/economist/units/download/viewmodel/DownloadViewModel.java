/*
 * Pulls the download-choice screen's title and one product from the Pdu.dp store; load(String)
 * stores the product number first, because load() builds the "p.product." lookup key from it.
 */
package cn.net.eldatia.liantigou.economist.units.download.viewmodel;

import cn.net.liantigou.pdu.Pdu;
import cn.net.eldatia.liantigou.economist.model.ProductBean;
import cn.net.eldatia.liantigou.economist.pdu.base.ApiStructure;
import cn.net.eldatia.liantigou.economist.utils.JsonUtil;

public class DownloadViewModel extends ApiStructure {
    public String title;
    public ProductBean product;
    public String productNo;

    public void load(String productNo) {
        this.productNo = productNo;
        load();
    }

    @Override
    public void load() {
        title = Pdu.dp.get("u.download.choose.topbar.title");
        product = JsonUtil.toJSONObject(Pdu.dp.get("p.product." + productNo), ProductBean.class);
    }

}
