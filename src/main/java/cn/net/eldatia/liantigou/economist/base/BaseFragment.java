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

    @Override
    public View loadingTarget() {
        return null;
    }
}
