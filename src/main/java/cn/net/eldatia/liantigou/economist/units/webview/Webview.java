/*
 * Describes the web page unit. The no-argument constructor sets its key and the inherited anim
 * flag, getMainPage names WebActivity, and the Parcelable members let the unit travel in a Parcel.
 */
package cn.net.eldatia.liantigou.economist.units.webview;

import android.os.Parcel;
import android.os.Parcelable;

import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit;
import cn.net.eldatia.liantigou.economist.units.webview.page.WebActivity;

/**
 * Unit with key "webview" that opens WebActivity; the page's address is the param "url".
 */
public class Webview extends BaseUnit implements Parcelable {

    public static final Creator<Webview> CREATOR = new Creator<Webview>() {
        @Override
        public Webview createFromParcel(Parcel in) {
            return new Webview(in);
        }

        @Override
        public Webview[] newArray(int size) {
            return new Webview[size];
        }
    };

    public Webview() {
        unitKey = "webview";
        anim = true;
    }

    protected Webview(Parcel in) {
        super(in);
    }

    /**
     * This adds nothing of its own, so a parcel holds only BaseUnit's state, and the Parcel
     * constructor reads only that back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public Class<?> getMainPage() {
        return WebActivity.class;
    }
}
