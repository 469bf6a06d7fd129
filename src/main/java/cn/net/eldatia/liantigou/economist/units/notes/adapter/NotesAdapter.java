/*
 * Shows each NotesBean in an ExerciseRow with the question, the note text and the time. The first
 * action button is left blank and the second is used for deletion. Row taps and second-button taps
 * reach one OnOperateListener as data positions, and removing the note is left to that listener.
 */
package cn.net.eldatia.liantigou.economist.units.notes.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import cn.net.eldatia.liantigou.economist.widget.adapter.ExerciseRow;
import cn.net.eldatia.liantigou.economist.units.notes.model.NotesBean;

/** The user's notes: the question, the note, when; practise, delete. */
public class NotesAdapter extends RecyclerArrayAdapter<NotesBean> {
    public interface OnOperateListener {
        void onDelete(int position);

        void onItemClick(int position);
    }

    private OnOperateListener listener;

    public void setOnOperateListener(OnOperateListener listener) {
        this.listener = listener;
    }

    public NotesAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new Row(parent);
    }

    class Row extends ExerciseRow<NotesBean> {
        Row(ViewGroup parent) {
            super(parent);
        }

        @Override
        public void setData(NotesBean data) {
            name.setText(data.question);
            desc.setText(data.content);
            time.setText(data.addtime);
            // Cleared on every bind so that a recycled row never shows leftover text in the unused
            // button.
            one.setText("");
            two.setText("删除");
            // Listeners are set anew on each bind and read getDataPosition only when tapped, so
            // they report the row's current position. While the listener is null, taps do nothing.
            itemView.setOnClickListener(v -> { if (listener != null) listener.onItemClick(getDataPosition()); });
            two.setOnClickListener(v -> { if (listener != null) listener.onDelete(getDataPosition()); });
        }
    }
}
