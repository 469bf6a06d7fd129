// Stand-in for the LoadSir library (not served): shows the target view or one of the states in
// its place.
package com.kingja.loadsir.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoadService<T> {
    private final View target;
    private final FrameLayout layout;
    private final Context context;
    private final Map<Class<? extends Callback>, Callback> states = new HashMap<>();
    private Class<? extends Callback> current = SuccessCallback.class;

    LoadService(View target, List<Callback> registered, Callback.OnReloadListener listener) {
        this.target = target;
        this.context = target.getContext();
        for (Callback c : registered) {
            states.put(c.getClass(), c.setCallback(context, listener));
        }
        layout = new FrameLayout(context);
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            parent.addView(layout, index, params);
        }
        layout.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public FrameLayout getLoadLayout() {
        return layout;
    }

    public Class<? extends Callback> getCurrentCallback() {
        return current;
    }

    public void showSuccess() {
        showCallback(SuccessCallback.class);
    }

    public void showCallback(Class<? extends Callback> state) {
        current = state;
        for (int i = layout.getChildCount() - 1; i > 0; i--) layout.removeViewAt(i);
        Callback callback = states.get(state);
        // A state that was never registered falls back to showing the target here. LoadSir's own
        // layout throws IllegalArgumentException when asked to show a callback that was not added.
        if (callback == null) {
            target.setVisibility(View.VISIBLE);
            return;
        }
        target.setVisibility(View.INVISIBLE);
        View view = callback.getRootView(context);
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        layout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public LoadService<T> setCallBack(Class<? extends Callback> state, Transport transport) {
        Callback callback = states.get(state);
        if (callback != null) transport.order(context, callback.getRootView(context));
        return this;
    }
}
