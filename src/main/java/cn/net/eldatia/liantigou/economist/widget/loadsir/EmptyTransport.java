/*
 * A LoadSir Transport that fills an empty-state view that is already shown. order writes the
 * stored text into tv_empty and, unless the icon is 0, sets the image of iv_empty.
 */
package cn.net.eldatia.liantigou.economist.widget.loadsir;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kingja.loadsir.core.Transport;

import cn.net.eldatia.liantigou.economist.R;

/** Sets the empty state's text, and its picture when one is given. */
public class EmptyTransport implements Transport {
    /**
     * A drawable resource id; 0 means the layout's own picture is left unchanged.
     */
    private final int icon;
    private final String text;

    /**
     * Text only: passes icon 0, so order skips the image.
     */
    public EmptyTransport(String text) {
        this(0, text);
    }

    public EmptyTransport(int icon, String text) {
        this.icon = icon;
        this.text = text;
    }

    @Override
    public void order(Context context, View view) {
        ((TextView) view.findViewById(R.id.tv_empty)).setText(text);
        // Both views are looked up by id, so the layout given to this view must contain tv_empty,
        // and iv_empty too whenever an icon is set.
        if (icon != 0) ((ImageView) view.findViewById(R.id.iv_empty)).setImageResource(icon);
    }
}
