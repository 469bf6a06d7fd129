/*
 * Shows subjects as rows the user can drag and records the new order as the drag goes on. Each
 * bound row passes its touches to the listener set through setDragListener. itemMove rearranges
 * both the copy returned by getSortDatas and the adapter's backing list before it announces the
 * move, so both lists keep the same order.
 */
package cn.net.eldatia.liantigou.economist.units.home.adapter;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.net.eldatia.liantigou.economist.R;
import cn.net.eldatia.liantigou.economist.model.SubjectBean;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Adapter for reordering subjects by drag. The reordered order is kept in datas, and the
 * adapter's own list is rearranged alike, so rebound rows show the new order.
 */
public class SubjectEditAdapter extends RecyclerArrayAdapter<SubjectBean> {
    /**
     * Stays empty until the first itemMove, so getSortDatas returns an empty list when nothing has
     * been dragged.
     */
    List<SubjectBean> datas = new ArrayList<>();
    ItemDragCallback.OnStartDragListener dragListener;

    public SubjectEditAdapter(Context context) {
        super(context);

    }

    public void setDragListener(ItemDragCallback.OnStartDragListener dragListener) {
        this.dragListener = dragListener;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    @Override
    public void addAll(Collection<? extends SubjectBean> collection) {
        super.addAll(collection);
    }

    public List<SubjectBean> getSortDatas() {
        return datas;
    }

    /**
     * Moves an item within the sorted copy of the data and notifies the adapter about that.
     * @param fromPosition
     * @param toPosition
     */
    public void itemMove(int fromPosition, int toPosition) {
        // Refills the copy from getAllData when it is empty or its size differs, as after an
        // addAll. Only sizes are compared, not contents.
        if (datas.size() <= 0 || datas.size() != getAllData().size()) {
            datas.clear();
            datas.addAll(getAllData());
        }

        // Example: moving 0 to 2 in [A,B,C] gives [B,C,A] in both lists. mObjects is changed by
        // index, so it matches the positions given to notifyItemMoved.
        SubjectBean toMove = datas.get(fromPosition);
        datas.remove(toMove);
        datas.add(toPosition, toMove);
        mObjects.remove(fromPosition);
        mObjects.add(toPosition, toMove);
        for (int i = 0; i < datas.size(); i++) {
            Log.e("ok", "datas  name  = " + datas.get(i).name);
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    class ViewHolder extends BaseViewHolder<SubjectBean> {

        @BindView(R.id.tv_title)
        TextView tvTitle;


        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_subject_edit);
            ButterKnife.bind(this, itemView);
        }


        @Override
        public void setData(SubjectBean data) {
            tvTitle.setText(data.name);
            // The listener is set again on every bind so it refers to this holder. Returning true
            // consumes every touch, so the row gets no clicks of its own.
            itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Without a listener the touch is still consumed, but no drag starts.
                    if (dragListener != null) {
                        dragListener.onStartDrag(ViewHolder.this);
                    }
                    return true;
                }
            });
        }
    }

}
