package cn.net.eldatia.liantigou.economist.pdu.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import cn.net.eldatia.liantigou.economist.App;
import cn.net.eldatia.liantigou.economist.pdu.utils.AtyManager;

/**
 * A unit: what openUnit://<unitKey> opens. Its page gets the unit as the intent extra "unit", with
 * the command's query as JSON in param. Units of a container ("main") open the container, which
 * shows them as its tab; a root-stack unit closes the pages before it.
 */
public abstract class BaseUnit implements Parcelable {
    public String containerKey;
    public boolean rootStack;
    public boolean anim;
    public Integer construct;
    public String unitKey;
    public String param;

    public BaseUnit() {
    }

    protected BaseUnit(Parcel in) {
        containerKey = in.readString();
        rootStack = in.readByte() != 0;
        anim = in.readByte() != 0;
        construct = (Integer) in.readValue(Integer.class.getClassLoader());
        unitKey = in.readString();
        param = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(containerKey);
        dest.writeByte((byte) (rootStack ? 1 : 0));
        dest.writeByte((byte) (anim ? 1 : 0));
        dest.writeValue(construct);
        dest.writeString(unitKey);
        dest.writeString(param);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getParam() {
        return param;
    }

    public abstract Class<?> getMainPage();

    public void open(String intent, Activity sender) {
        Intent page = new Intent(sender == null ? App.Companion.getContext() : sender, getMainPage());
        page.putExtra("unit", this);
        Activity container = containerKey == null ? null : AtyManager.getInstance().find(getMainPage());
        if (container != null) {
            // The running container comes to the front and shows this unit's tab.
            AtyManager.getInstance().finishAbove(container);
            page.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else if (rootStack) {
            page.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            AtyManager.getInstance().finishAllActivity();
        }
        if (sender == null) {
            page.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.Companion.getContext().startActivity(page);
            return;
        }
        sender.startActivity(page);
        if (!anim) sender.overridePendingTransition(0, 0);
    }
}
