/*
 * A LoadSir state that shows the layout_empty view and leaves the library's reload handling
 * unchanged.
 */
package cn.net.eldatia.liantigou.economist.widget.loadsir;

import com.kingja.loadsir.callback.Callback;

import cn.net.eldatia.liantigou.economist.R;

public class EmptyCallback extends Callback {
    @Override
    protected int onCreateView() {
        return R.layout.layout_empty;
    }
}
