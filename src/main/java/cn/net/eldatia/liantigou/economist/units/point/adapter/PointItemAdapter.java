/*
 * Lists a subject's knowledge points from PointItemBean: a name, a done/total progress line and a
 * button whose label depends on needShare(). refresh() asks every bean to recompute its own
 * progress and then redraws all rows, so callers can update progress without rebuilding the data.
 * Row taps and button taps pass the bean itself, not a position, to one OnOperationListener.
 */
package cn.net.eldatia.liantigou.economist.units.point.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import cn.net.eldatia.liantigou.economist.R;
import cn.net.eldatia.liantigou.economist.model.PointItemBean;
import cn.net.eldatia.liantigou.economist.utils.theme.Theme;

/** The knowledge points of a subject: name, progress, and a practise button. */
public class PointItemAdapter extends RecyclerArrayAdapter<PointItemBean> {
    private OnOperationListener onOperationListener;

    public PointItemAdapter(Context context) {
        super(context);
    }

    /** Reads the user's progress into every point again and redraws. */
    public void refresh() {
        // Changes the beans in place without adding or removing any, so a full
        // notifyDataSetChanged is enough to redraw every row.
        for (PointItemBean item : getAllData()) item.refresh();
        notifyDataSetChanged();
    }

    public void setOnOperationListener(OnOperationListener onOperationListener) {
        this.onOperationListener = onOperationListener;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    public interface OnOperationListener {
        void onItemClick(PointItemBean data);

        void onExerciseClick(PointItemBean data);
    }

    class ViewHolder extends BaseViewHolder<PointItemBean> {
        TextView tvName;
        TextView tvProgress;
        TextView btnExercise;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_point);
            tvName = itemView.findViewById(R.id.tv_name);
            tvProgress = itemView.findViewById(R.id.tv_progress);
            btnExercise = itemView.findViewById(R.id.btn_exercise);
            btnExercise.setTextColor(Theme.instance().color(R.color.primary));
        }

        @Override
        public void setData(PointItemBean data) {
            tvName.setText(data.name);
            // Built from the bean's exercise and total counts: exercise 3 and total 20 put 3/20
            // between the fixed prefix and suffix.
            tvProgress.setText("已做 " + data.exercise + "/" + data.total + " 题");
            // needShare() decides only the label; the same listener call, onExerciseClick, fires
            // either way.
            btnExercise.setText(data.needShare() ? "分享解锁" : "练习");
            itemView.setOnClickListener(v -> {
                if (onOperationListener != null) onOperationListener.onItemClick(data);
            });
            btnExercise.setOnClickListener(v -> {
                if (onOperationListener != null) onOperationListener.onExerciseClick(data);
            });
        }
    }
}
