/*
 * Loads the settings page title and its rows, each row a LineButton parsed from the JSON array
 * under "u.settings.main".
 */
package cn.net.eldatia.liantigou.economist.units.settings.viewmodel;

import androidx.annotation.StringDef;

import cn.net.liantigou.pdu.Pdu;
import cn.net.eldatia.liantigou.economist.pdu.base.ApiStructure;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class SettingViewModel extends ApiStructure {

    public String title;
    public List<LineButton> buttons;

    @Override
    public void load() {
        this.title = Pdu.dp.get("u.settings.topbar.title");
        this.buttons = JSON.parseArray(Pdu.dp.get("u.settings.main"), LineButton.class);
    }


    public static class LineButton implements Serializable {

        /**
         * Type limits annotated strings to the four constants below. With SOURCE retention it is
         * checked only at build time, and the type field is a plain String filled from JSON, so
         * any value can arrive.
         */
        @Retention(RetentionPolicy.SOURCE)
        @StringDef({PASSWORD, WEBVIEW, UPGRADE, FEEDBACK})
        public @interface Type {
        }

        public static final String PASSWORD = "password";
        public static final String WEBVIEW = "webview";
        public static final String UPGRADE = "upgrade";
        public static final String FEEDBACK = "feedback";

        public String type;
        public String name;
        public String cmd;
    }
}
