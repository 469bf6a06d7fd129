/*
 * Lists TaskClockViewModel.ClockType entries and shows only each one's name. The key stays in the
 * bean for whoever reads the chosen item.
 */
package cn.net.eldatia.liantigou.economist.units.task.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import cn.net.eldatia.liantigou.economist.R;
import cn.net.eldatia.liantigou.economist.units.task.viewmodel.TaskClockViewModel;

/** The kinds of attachment a clock-in may carry: photo, video, audio. */
public class ClockinTypeAdapter extends RecyclerArrayAdapter<TaskClockViewModel.ClockType> {

    public ClockinTypeAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder is anonymous and keeps no view fields, so it looks up tv_type on every bind.
        return new BaseViewHolder<TaskClockViewModel.ClockType>(parent, R.layout.item_clockin_type) {
            @Override
            public void setData(TaskClockViewModel.ClockType type) {
                ((TextView) itemView.findViewById(R.id.tv_type)).setText(type.name);
            }
        };
    }
}
