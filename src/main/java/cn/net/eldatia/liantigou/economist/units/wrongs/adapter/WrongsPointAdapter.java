/*
 * Reads name, wrong and consolidate straight from PointItemBean for WrongsAdapter.
 * OnOperationListener only gives the generic Listener a fixed type for callers.
 */
package cn.net.eldatia.liantigou.economist.units.wrongs.adapter;

import android.content.Context;

import cn.net.eldatia.liantigou.economist.model.PointItemBean;

/** Wrong questions by point (see WrongsAdapter). */
public class WrongsPointAdapter extends WrongsAdapter<PointItemBean> {
    public interface OnOperationListener extends Listener<PointItemBean> {
    }

    public WrongsPointAdapter(Context context) {
        super(context);
    }

    /**
     * Callers outside the package set the listener here, since setListener is package-private.
     */
    public void setOnOperationListener(OnOperationListener listener) {
        setListener(listener);
    }

    @Override
    String name(PointItemBean data) {
        return data.name;
    }

    @Override
    int wrong(PointItemBean data) {
        return data.wrong;
    }

    @Override
    int consolidate(PointItemBean data) {
        return data.consolidate;
    }
}
