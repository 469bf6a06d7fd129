// Stand-in for the LoadSir library (not served): a page state (loading, empty, timeout ...) shown
// over a target view, made from a layout.
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class Callback {
    private View rootView;
    private OnReloadListener onReloadListener;

    public interface OnReloadListener {
        void onReload(View v);
    }

    protected abstract int onCreateView();

    /** True when a tap on this state should not ask for a reload. */
    protected boolean onReloadEvent(Context context, View view) {
        return false;
    }

    public Callback setCallback(Context context, OnReloadListener listener) {
        Callback copy;
        try {
            copy = getClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        copy.onReloadListener = listener;
        return copy;
    }

    public View getRootView(Context context) {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(onCreateView(), null);
            rootView.setOnClickListener(v -> {
                if (!onReloadEvent(context, rootView) && onReloadListener != null) onReloadListener.onReload(v);
            });
        }
        return rootView;
    }
}
