/*
 * Unit descriptor for the settings key that picks its page from the JSON parameter each time the
 * main page is asked for. Parcel support adds nothing to BaseUnit's own fields.
 */
package cn.net.eldatia.liantigou.economist.units.settings;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit;
import cn.net.eldatia.liantigou.economist.units.settings.page.SettingActivity;
import cn.net.eldatia.liantigou.economist.units.settings.page.UserInfoActivity;

/**
 * The settings unit: openUnit://settings opens the settings page; openUnit://settings?page=profile
 * (the user center's profile entry) opens the profile page.
 */
public class Settings extends BaseUnit implements Parcelable {

    public Settings() {
        this.unitKey = "settings";
    }

    @Override
    public Class<?> getMainPage() {
        // A null or empty param skips parsing entirely. Example: {"page":"profile"} yields
        // UserInfoActivity, while {"page":"other"} or no param yields SettingActivity.
        JSONObject params = param == null || param.isEmpty() ? null : JSON.parseObject(param);
        // The literal is compared first, so a missing page key (getString gives null) falls
        // through to the settings page.
        if (params != null && "profile".equals(params.getString("page"))) {
            return UserInfoActivity.class;
        }
        return SettingActivity.class;
    }

    protected Settings(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<Settings> CREATOR = new Parcelable.Creator<Settings>() {
        @Override
        public Settings createFromParcel(Parcel source) {
            return new Settings(source);
        }

        @Override
        public Settings[] newArray(int size) {
            return new Settings[size];
        }
    };
}
