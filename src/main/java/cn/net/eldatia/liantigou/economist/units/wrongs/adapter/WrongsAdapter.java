/*
 * Base for both wrong-question lists. Subclasses only say how to read a name, a wrong count and a
 * consolidated count from their item. Row turns these into one ExerciseRow with three click
 * targets, all of which report to the one Listener.
 */
package cn.net.eldatia.liantigou.economist.units.wrongs.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import cn.net.eldatia.liantigou.economist.widget.adapter.ExerciseRow;

/**
 * A row of wrong questions (by point or by question set): counts; 巩固练习 redoes the
 * consolidated ones, 待巩固 the others.
 */
public abstract class WrongsAdapter<T> extends RecyclerArrayAdapter<T> {
    public interface Listener<T> {
        void onItemClick(T data);

        void onConsolidateClick(T data);

        void onWaitConsolidateClick(T data);
    }

    private Listener<T> listener;

    WrongsAdapter(Context context) {
        super(context);
    }

    /**
     * This is package-private; subclasses expose it under their own listener type.
     */
    void setListener(Listener<T> listener) {
        this.listener = listener;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    abstract String name(T data);

    abstract int wrong(T data);

    abstract int consolidate(T data);

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new Row(parent);
    }

    class Row extends ExerciseRow<T> {
        Row(ViewGroup parent) {
            super(parent);
        }

        @Override
        public void setData(T data) {
            name.setText(name(data));
            desc.setText("错题 " + wrong(data) + " 道    已巩固 " + consolidate(data) + " 道");
            // The row's time field is blanked because these rows have no time.
            time.setText("");
            one.setText("巩固练习");
            // Waiting is wrong minus consolidated: 8 wrong and 3 consolidated show "待巩固 5".
            two.setText("待巩固 " + (wrong(data) - consolidate(data)));
            // listener is read at click time, so rows bound before setListener still report.
            itemView.setOnClickListener(v -> { if (listener != null) listener.onItemClick(data); });
            one.setOnClickListener(v -> { if (listener != null) listener.onConsolidateClick(data); });
            two.setOnClickListener(v -> { if (listener != null) listener.onWaitConsolidateClick(data); });
        }
    }
}
