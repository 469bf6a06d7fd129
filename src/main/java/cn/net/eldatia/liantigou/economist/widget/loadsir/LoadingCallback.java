package cn.net.eldatia.liantigou.economist.widget.loadsir;

import android.content.Context;
import android.view.View;

import com.kingja.loadsir.callback.Callback;

import cn.net.eldatia.liantigou.economist.R;

/** Shown while the page loads; a tap on it reloads nothing. */
public class LoadingCallback extends Callback {
    @Override
    protected int onCreateView() {
        return R.layout.layout_loading;
    }

    @Override
    protected boolean onReloadEvent(Context context, View view) {
        return true;
    }
}
