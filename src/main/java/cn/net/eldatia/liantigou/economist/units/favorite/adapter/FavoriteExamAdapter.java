/*
 * Lists favorite question sets as ProductBean rows on the shared ExerciseRow layout, with its
 * name, desc and time texts and two buttons. Each row sends its data position to the listener
 * given to setOnOperationListener: a row tap goes to onClick, the first button to onClickStart and
 * the second to onRemove. SpaceItemDecoration is a separate piece the list can add for a fixed gap
 * under each row.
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
import cn.net.eldatia.liantigou.economist.model.ProductBean;

/** Favorite question sets: name, when collected; open, start, remove. */
public class FavoriteExamAdapter extends RecyclerArrayAdapter<ProductBean> {
    private FavoriteCouresAdapter.OnOperationListener listener;

    public void setOnOperationListener(FavoriteCouresAdapter.OnOperationListener listener) {
        this.listener = listener;
    }

    public FavoriteExamAdapter(Context context) {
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
            // Only the bottom offset is set, so the gap lies below every row, including the last,
            // and none sits above the first.
            outRect.bottom = space;
        }
    }

    class Row extends ExerciseRow<ProductBean> {
        Row(ViewGroup parent) {
            super(parent);
        }

        @Override
        public void setData(ProductBean data) {
            name.setText(data.name);
            // The description is cleared on every bind, so a recycled row never keeps another
            // item's text.
            desc.setText("");
            time.setText("收藏于 " + data.collectTime);
            one.setText("开始练习");
            two.setText("取消收藏");
            // getDataPosition is read when the click happens rather than captured at bind, so it
            // gives the row's place at that moment. Taps made before a listener is set do nothing.
            itemView.setOnClickListener(v -> { if (listener != null) listener.onClick(getDataPosition()); });
            one.setOnClickListener(v -> { if (listener != null) listener.onClickStart(getDataPosition()); });
            two.setOnClickListener(v -> { if (listener != null) listener.onRemove(getDataPosition()); });
        }
    }
}
