/*
 * Connects the views of an item_course_line row to the fields of a
 * QuestionSetItemAdapter.LineViewHolder. The constructor looks up each view by id in the given
 * source view and assigns it. unbind clears those fields again. Binding must happen before the
 * holder touches its views; unbind can run only once.
 */
package cn.net.eldatia.liantigou.economist.units.question_set.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.net.eldatia.liantigou.economist.R;

import com.allen.library.SuperButton;

public class QuestionSetItemAdapter$LineViewHolder_ViewBinding implements Unbinder {
    private QuestionSetItemAdapter.LineViewHolder target;

    @UiThread
    public QuestionSetItemAdapter$LineViewHolder_ViewBinding(QuestionSetItemAdapter.LineViewHolder target,
                                                             View source) {
        this.target = target;

        // Utils.findRequiredViewAsType throws if the id is missing or the view has a different
        // type. The message then names the field, so a layout edit that drops one of these ids
        // fails here when the row is created.
        target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", SuperButton.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
        target.recyclerTeacher = Utils.findRequiredViewAsType(source, R.id.recycler_teacher, "field 'recyclerTeacher'", RecyclerView.class);
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
        target.tvModus = Utils.findRequiredViewAsType(source, R.id.tv_modus, "field 'tvModus'", TextView.class);
        target.tvLearnNumber = Utils.findRequiredViewAsType(source, R.id.tv_learn_number, "field 'tvLearnNumber'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        QuestionSetItemAdapter.LineViewHolder target = this.target;
        // Calling unbind a second time fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so the binding no longer refers to the holder.
        this.target = null;

        // Dropping every view reference lets the row's views be garbage-collected while the holder
        // object lives on.
        target.tvType = null;
        target.tvName = null;
        target.tvDesc = null;
        target.recyclerTeacher = null;
        target.tvPrice = null;
        target.tvModus = null;
        target.tvLearnNumber = null;
    }
}
