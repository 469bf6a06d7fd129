// Stand-in for the XPopup library (not served): a spinner with a line of text.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;

public class LoadingPopupView extends CenterPopupView {
    private final String title;

    public LoadingPopupView(@NonNull Context context, String title) {
        super(context);
        this.title = title;
    }

    @Override
    protected void onCreate() {
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setBackgroundColor(0xcc333333);
        box.setPadding(40, 40, 40, 40);
        box.addView(new ProgressBar(getContext()));
        TextView text = new TextView(getContext());
        text.setTextColor(Color.WHITE);
        text.setText(title);
        box.addView(text);
        addView(box);
    }
}
