/*
 * Copies the user's nickname, mobile number and icon, plus the useroff title and text, from stored
 * keys into public fields each time load runs.
 */
package cn.net.eldatia.liantigou.economist.units.settings.viewmodel;

import cn.net.liantigou.pdu.Pdu;
import cn.net.eldatia.liantigou.economist.pdu.base.ApiStructure;

public class UserInfoViewModel extends ApiStructure {

    public String nickname;
    public String mobile;
    public String icon;
    public String useroffTitle;
    public String useroffMessage;

    @Override
    public void load() {
        nickname = Pdu.dp.get("p.user.profile.nickname");
        mobile = Pdu.dp.get("p.user.profile.mobile");
        icon = Pdu.dp.get("p.user.profile.icon");
        useroffTitle = Pdu.dp.get("u.user_center.useroff.title");
        useroffMessage = Pdu.dp.get("u.user_center.useroff.text");
    }
}
