package cn.net.eldatia.liantigou.economist.base;

import android.view.View;

import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit;
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnitFragment;

/** A part of a page that is no unit of its own: no unit data to construct. */
public abstract class BaseFragment extends BaseUnitFragment {

    @Override
    public BaseUnit unitInstance() {
        return null;
    }

    @Override
    public void onConstructUnitData(boolean isServer, String unitData) {
    }

    /** No loading target unless the part names one. */
    @Override
    public View loadingTarget() {
        return null;
    }

    /** Loads the part again (after a timeout). */
    public void reload() {
    }

    /** The part itself (for helpers that take it). */
    protected final BaseFragment instance = this;
}
