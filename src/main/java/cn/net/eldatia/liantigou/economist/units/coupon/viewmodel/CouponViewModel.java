/*
 * Reads the coupon screen's titles, tab and button labels, the explanation and notes paragraphs,
 * and the user's coupons from Pdu.dp when load() runs, and sorts those coupons into a usable list
 * and an unusable list. getExplainContent and getNotesContent join the paragraph lists that load()
 * filled, so before load() has run they return an empty string.
 */
package cn.net.eldatia.liantigou.economist.units.coupon.viewmodel;

import cn.net.liantigou.pdu.Pdu;
import cn.net.eldatia.liantigou.economist.model.CouponBean;
import cn.net.eldatia.liantigou.economist.pdu.base.ApiStructure;
import cn.net.eldatia.liantigou.economist.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class CouponViewModel extends ApiStructure {


	public String title;
	public String detail_title;
	public String exchange_title;
	public String tab_use;
	public String tab_disable;
	public String btn_get;
	public String detail_btn;
	public String exchange_btn;
	public String explain_title;
	public String notes_title;
	public List<CouponBean> nomoralList;
	public List<CouponBean> usedList;
	public List<String> explain;
	public List<String> notes;

	@Override
	public void load() {
		// 标题
		this.title = Pdu.dp.get("u.coupon.topbar.title");
		this.detail_title = Pdu.dp.get("u.coupon.detail.topbar.title");
		this.exchange_title = Pdu.dp.get("u.coupon.exchange.topbar.title");
		this.tab_use = Pdu.dp.get("u.coupon.main.tab.use");
		this.tab_disable = Pdu.dp.get("u.coupon.main.tab.disable");
		this.btn_get = Pdu.dp.get("u.coupon.main.btn");
		this.detail_btn = Pdu.dp.get("u.coupon.detail.btn");
		this.exchange_btn = Pdu.dp.get("u.coupon.exchange.btn");
		this.explain_title = Pdu.dp.get("c.coupontype.explain.title");
		this.notes_title = Pdu.dp.get("c.coupontype.notes.title");
		this.explain = JsonUtil.toJSONArray(Pdu.dp.get("c.coupontype.explain.content"), String.class);
		this.notes = JsonUtil.toJSONArray(Pdu.dp.get("c.coupontype.notes.content"), String.class);
		// Both lists are created anew on every load, so a second call replaces the earlier split
		// instead of adding to it.
		nomoralList = new ArrayList<>();
		usedList = new ArrayList<>();
		List<CouponBean> couponBeans = JsonUtil.toJSONArray(Pdu.dp.get("p.user.coupon"), CouponBean.class);
		for (int i = 0; i < couponBeans.size(); i++) {
			CouponBean coupon = couponBeans.get(i);
			// A coupon counts as usable only when used is exactly "0" and its expiry pd_to, read
			// as seconds and multiplied by 1000 to match the millisecond clock, is still ahead;
			// pd_to "100" becomes 100000 ms. Every other coupon, including those with used "1",
			// goes to usedList.
			if (coupon.used.equals("0") && ((Long.parseLong(coupon.pd_to) * 1000) > System.currentTimeMillis())) {
				// 优惠券可使用
				nomoralList.add(couponBeans.get(i));
			} else {
				// 优惠券不可使用
				usedList.add(couponBeans.get(i));
			}
		}
	}

	public String getExplainContent() {
		String explainContent = "";
		if (explain != null && explain.size() > 0) {
			for (String content : this.explain) {
				// Each paragraph is followed by a newline, so ["a", "b"] gives "a\nb\n", while an
				// empty or null list gives "".
				explainContent += content + "\n";
			}
		}
		return explainContent;
	}

	public String getNotesContent() {
		String notesContent = "";
		if (notes != null && notes.size() > 0) {
			for (String notes_content : this.notes) {
				notesContent += notes_content + "\n";
			}
		}
		return notesContent;
	}
}
