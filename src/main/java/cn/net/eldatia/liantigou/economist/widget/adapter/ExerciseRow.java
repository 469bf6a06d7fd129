/*
 * An abstract RecyclerView holder built from item_exercise_row that looks up its five text views
 * once, in the constructor, and hands them to subclasses, which fill them when binding their own
 * data type.
 */
package cn.net.eldatia.liantigou.economist.widget.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;

import cn.net.eldatia.liantigou.economist.R;

/** A row of item_exercise_row (notes, favorites, wrong questions): name, description, time, two buttons. */
public abstract class ExerciseRow<T> extends BaseViewHolder<T> {
    protected final TextView name;
    protected final TextView desc;
    protected final TextView time;
    protected final TextView one;
    protected final TextView two;

    protected ExerciseRow(ViewGroup parent) {
        super(parent, R.layout.item_exercise_row);
        // Each id must exist in that layout, or the matching field is null.
        name = itemView.findViewById(R.id.tv_name);
        desc = itemView.findViewById(R.id.tv_desc);
        time = itemView.findViewById(R.id.tv_time);
        one = itemView.findViewById(R.id.btn_one);
        two = itemView.findViewById(R.id.btn_two);
    }
}
