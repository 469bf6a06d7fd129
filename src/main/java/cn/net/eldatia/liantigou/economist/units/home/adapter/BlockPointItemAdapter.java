package cn.net.eldatia.liantigou.economist.units.home.adapter;

import android.content.Context;

import cn.net.eldatia.liantigou.economist.units.point.adapter.PointItemAdapter;

/** The knowledge points of the home page's point block: the point list's rows. */
public class BlockPointItemAdapter extends PointItemAdapter {

    public BlockPointItemAdapter(Context context) {
        super(context);
    }
}
