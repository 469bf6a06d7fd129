/*
 * A text view whose text is a list of tags followed by the content. Each tag is white text on the
 * theme's primary colour. The spans cover only that tag, so the content keeps the view's own
 * style. Tags sit directly against each other and against the content, with no separator.
 */
package cn.net.eldatia.liantigou.economist.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.List;

import cn.net.eldatia.liantigou.economist.R;
import cn.net.eldatia.liantigou.economist.utils.theme.Theme;

/** A text led by small tags: each tag in the theme colour, then the content. */
public class TagTextView extends AppCompatTextView {

    public TagTextView(Context context) {
        super(context);
    }

    public TagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the tags (none when null) before the content. */
    public void setContentAndTag(String content, List<String> tags) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (tags != null) {
            for (String tag : tags) {
                // The length before and after each append bounds that tag's spans: tags "New" and
                // "Hot" get spans 0-3 and 3-6.
                int start = text.length();
                text.append(tag);
                text.setSpan(new BackgroundColorSpan(Theme.instance().color(R.color.primary)), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setSpan(new ForegroundColorSpan(Color.WHITE), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        text.append(content == null ? "" : content);
        setText(text);
    }
}
