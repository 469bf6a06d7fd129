/*
 * Shows TaskBean.Schedule days. Callers mark the clocked ones through buildClockData, which writes
 * the clock flag into the held beans and then redraws.
 */
package cn.net.eldatia.liantigou.economist.units.task.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.List;

import cn.net.eldatia.liantigou.economist.R;
import cn.net.eldatia.liantigou.economist.units.task.model.TaskBean;
import cn.net.eldatia.liantigou.economist.utils.theme.Theme;
import cn.net.eldatia.liantigou.economist.utils.theme.ThemeShapeUtils;

/** The day grid of a task: clocked days in the theme colour, days to come greyed. */
public class TaskSchedulesAdapter extends RecyclerArrayAdapter<TaskBean.Schedule> {

    public TaskSchedulesAdapter(Context context) {
        super(context);
    }

    /** Marks the days given (yyyy-MM-dd) as clocked, the others not. */
    public void buildClockData(List<String> clockedDays) {
        for (TaskBean.Schedule s : getAllData()) {
            // Matching is by exact string, so the given days must use the same yyyy-MM-dd form as
            // Schedule.date. A null list unmarks every day.
            s.clock = clockedDays != null && clockedDays.contains(s.date);
        }
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<TaskBean.Schedule>(parent, R.layout.item_task_schedule) {
            @Override
            public void setData(TaskBean.Schedule s) {
                TextView day = itemView.findViewById(R.id.tv_day);
                day.setText(s.clock ? "✓" : String.valueOf(s.day));
                // The background is cleared on unclocked days because holders are reused. Colour
                // is chosen in order: white on clocked days, then placeholder for days still to
                // come (isAfter), otherwise common333.
                day.setBackground(s.clock ? ThemeShapeUtils.getCircle(R.color.primary) : null);
                day.setTextColor(Theme.instance().color(s.clock ? R.color.white : s.isAfter ? R.color.placeholder : R.color.common333));
            }
        };
    }
}
