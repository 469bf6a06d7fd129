/*
 * Binds TaskBean rows in two view types. A bean whose id is null becomes a heading from
 * item_task_separator with no data bound. Every other bean becomes a task row with title, date
 * range and a state line picked by type.
 */
package cn.net.eldatia.liantigou.economist.units.task.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import cn.net.eldatia.liantigou.economist.R;
import cn.net.eldatia.liantigou.economist.units.task.model.TaskBean;
import cn.net.eldatia.liantigou.economist.utils.theme.Theme;

/** Task rows; an empty bean (no id) is drawn as the heading of the tasks one may join. */
public class TaskItemAdapter extends RecyclerArrayAdapter<TaskBean> {
    private static final int ROW = 0;
    private static final int SEPARATOR = 1;

    public TaskItemAdapter(Context context) {
        super(context);
    }

    @Override
    public int getViewType(int position) {
        // Must agree with OnCreateViewHolder on ROW and SEPARATOR; any bean with an id is a row.
        return getItem(position).id == null ? SEPARATOR : ROW;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == SEPARATOR ? new BaseViewHolder<TaskBean>(parent, R.layout.item_task_separator) {
        } : new RowHolder(parent);
    }

    static class RowHolder extends BaseViewHolder<TaskBean> {
        RowHolder(ViewGroup parent) {
            super(parent, R.layout.item_task);
        }

        @Override
        public void setData(TaskBean task) {
            ((TextView) itemView.findViewById(R.id.tv_task_title)).setText(task.title);
            ((TextView) itemView.findViewById(R.id.tv_task_time)).setText(task.starttime + " 至 " + task.endtime);
            TextView state = itemView.findViewById(R.id.tv_task_state);
            state.setTextColor(Theme.instance().color(R.color.primary));
            // Type "waiting" shows the join label. "done" adds the ended mark after the clocked
            // count, so clocked 3 gives 已打卡3天 · 已结束. Any other type, null included, shows only the
            // count.
            if ("waiting".equals(task.type)) {
                state.setText("参加");
            } else if ("done".equals(task.type)) {
                state.setText("已打卡" + task.clocked + "天 · 已结束");
            } else {
                state.setText("已打卡" + task.clocked + "天");
            }
        }
    }
}
