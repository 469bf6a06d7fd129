package cn.net.eldatia.liantigou.economist.units.wrongs.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import cn.net.eldatia.liantigou.economist.R;
import cn.net.eldatia.liantigou.economist.units.wrongs.model.QuestionListBean;

/** Wrong questions by question set: counts; 巩固练习 redoes the consolidated ones, 待巩固 the others. */
public class WrongsQvAdapter extends RecyclerArrayAdapter<QuestionListBean> {
    public interface OnOperationListener {
        void onItemClick(QuestionListBean data);

        void onConsolidateClick(QuestionListBean data);

        void onWaitConsolidateClick(QuestionListBean data);
    }

    private OnOperationListener listener;

    public void setOnOperationListener(OnOperationListener listener) {
        this.listener = listener;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public WrongsQvAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new Row(parent);
    }

    class Row extends BaseViewHolder<QuestionListBean> {
        final TextView name;
        final TextView desc;
        final TextView time;
        final TextView one;
        final TextView two;

        Row(ViewGroup parent) {
            super(parent, R.layout.item_exercise_row);
            name = itemView.findViewById(R.id.tv_name);
            desc = itemView.findViewById(R.id.tv_desc);
            time = itemView.findViewById(R.id.tv_time);
            one = itemView.findViewById(R.id.btn_one);
            two = itemView.findViewById(R.id.btn_two);
        }

        @Override
        public void setData(QuestionListBean data) {
            name.setText(data.name);
            desc.setText("错题 " + data.wrong + " 道    已巩固 " + data.consolidate + " 道");
            time.setText("");
            one.setText("巩固练习");
            two.setText("待巩固 " + (data.wrong - data.consolidate));
            itemView.setOnClickListener(v -> { if (listener != null) listener.onItemClick(data); });
            one.setOnClickListener(v -> { if (listener != null) listener.onConsolidateClick(data); });
            two.setOnClickListener(v -> { if (listener != null) listener.onWaitConsolidateClick(data); });
        }
    }
}
