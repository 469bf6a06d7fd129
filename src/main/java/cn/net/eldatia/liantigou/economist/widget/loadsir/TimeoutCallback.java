/*
 * A LoadSir state that shows the layout_timeout view, with no override of the library's reload
 * handling.
 */
package cn.net.eldatia.liantigou.economist.widget.loadsir;

import com.kingja.loadsir.callback.Callback;

import cn.net.eldatia.liantigou.economist.R;

public class TimeoutCallback extends Callback {
    @Override
    protected int onCreateView() {
        return R.layout.layout_timeout;
    }
}
