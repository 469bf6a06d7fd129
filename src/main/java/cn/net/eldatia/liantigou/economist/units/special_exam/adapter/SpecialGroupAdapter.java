/*
 * Shows the exams of a special-exam group with a single view type. Each bind writes the name, a
 * start-to-end time range and a status line chosen by status. SpaceItemDecoration spaces the rows
 * evenly.
 */
package cn.net.eldatia.liantigou.economist.units.special_exam.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import cn.net.eldatia.liantigou.economist.R;
import cn.net.eldatia.liantigou.economist.units.special_exam.model.SpecialExamItemBean;
import cn.net.eldatia.liantigou.economist.utils.theme.Theme;

/** The exams of a special-exam group: name, time, and the user's result when taken. */
public class SpecialGroupAdapter extends RecyclerArrayAdapter<SpecialExamItemBean> {

    public SpecialGroupAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<SpecialExamItemBean> {
        TextView tvName;
        TextView tvTime;
        TextView tvStatus;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_special_group);
            tvName = itemView.findViewById(R.id.tv_name);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvStatus = itemView.findViewById(R.id.tv_status);
        }

        @Override
        public void setData(SpecialExamItemBean data) {
            tvName.setText(data.name);
            // Java string concatenation prints "null" for a missing time.
            tvTime.setText(data.start_time + " - " + data.end_time);
            // Only status 1 counts as taken. Example: status 1, user_score 88 and ranking 3 show
            // the score and the ranking in grey; any other status shows the not-taken label in the
            // primary colour.
            if (data.status == 1) {
                tvStatus.setText("已参加 得分 " + data.user_score + " 排名 " + data.ranking);
                // The colour is set on both branches because a recycled holder keeps the last
                // colour it was given.
                tvStatus.setTextColor(Theme.instance().color(R.color.common666));
            } else {
                tvStatus.setText("未参加");
                tvStatus.setTextColor(Theme.instance().color(R.color.primary));
            }
        }
    }

    /** Space around the rows: space at the sides and below, and above the first. */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private final int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            // Only the first row gets a top gap and every row gets a bottom one, so neighbouring
            // rows are separated by one space, not two.
            outRect.top = parent.getChildLayoutPosition(view) == 0 ? space : 0;
        }
    }
}
