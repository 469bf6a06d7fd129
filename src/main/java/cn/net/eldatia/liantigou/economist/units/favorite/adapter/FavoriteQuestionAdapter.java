/*
 * Lists favorite questions as QuestionBean rows on the shared ExerciseRow layout, showing the
 * question content as the name and addtime as the collected time. Its own OnOperationListener has
 * only onClick and onRemove, so the first button gets blank text and no handler. getLastId looks
 * only at the rows already loaded into the adapter.
 */
package cn.net.eldatia.liantigou.economist.units.favorite.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import cn.net.eldatia.liantigou.economist.widget.adapter.ExerciseRow;
import cn.net.eldatia.liantigou.economist.units.favorite.model.QuestionBean;

/** Favorite questions: the stem, when collected; practise, remove. */
public class FavoriteQuestionAdapter extends RecyclerArrayAdapter<QuestionBean> {
    public interface OnOperationListener {
        void onClick(int position);

        void onRemove(int position);
    }

    private OnOperationListener listener;

    public void setOnOperationListener(OnOperationListener listener) {
        this.listener = listener;
    }

    /** The record id of the last row, where the next page starts. */
    public String getLastId() {
        // With no rows this returns an empty string rather than null; with three rows it returns
        // the id of the item at index 2.
        return getCount() == 0 ? "" : getItem(getCount() - 1).id;
    }

    public FavoriteQuestionAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new Row(parent);
    }

    /** Space under each row. */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private final int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Only the bottom offset is set, so each row gets a gap below it and the first has
            // none above.
            outRect.bottom = space;
        }
    }

    class Row extends ExerciseRow<QuestionBean> {
        Row(ViewGroup parent) {
            super(parent);
        }

        @Override
        public void setData(QuestionBean data) {
            name.setText(data.content);
            desc.setText("");
            time.setText("收藏于 " + data.addtime);
            // This list has no first action, so the button text is blanked and no click listener
            // is attached to it.
            one.setText("");
            two.setText("取消收藏");
            // The position is read at click time. With no listener set, taps on the row and on the
            // remove button do nothing.
            itemView.setOnClickListener(v -> { if (listener != null) listener.onClick(getDataPosition()); });
            two.setOnClickListener(v -> { if (listener != null) listener.onRemove(getDataPosition()); });
        }
    }
}
