/*
 * Lists videos as VCacheBean rows with a checkbox, keeping the selection in each bean's check
 * field rather than in the views. A row tap flips check, updates the box and reports the bean
 * through onCheck. checkAll, isCheckAll and getChecks read or write those same fields across all
 * rows, so the selection survives rebinding and scrolling.
 */
package cn.net.eldatia.liantigou.economist.units.download.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import cn.net.eldatia.liantigou.economist.R;
import cn.net.eldatia.liantigou.economist.units.download.model.VCacheBean;

/** The videos to choose from, each with its tick. */
public class DownloadPrepareAdapter extends RecyclerArrayAdapter<VCacheBean> {
    private OperateListener listener;

    public interface OperateListener {
        void onItemClick(VCacheBean data);

        void onCheck(VCacheBean data);
    }

    public DownloadPrepareAdapter(Context context) {
        super(context);
    }

    public void setOperateListener(OperateListener listener) {
        this.listener = listener;
    }

    public boolean isCheckAll() {
        // An empty list counts as not all checked, so a select-all state stays off when there is
        // nothing to select.
        if (getCount() == 0) return false;
        for (VCacheBean bean : getAllData()) if (!bean.check) return false;
        return true;
    }

    public void checkAll(boolean check) {
        for (int i = 0; i < getCount(); i++) getItem(i).check = check;
        // Rebinding every row lets each CheckBox pick up the new check value.
        notifyDataSetChanged();
    }

    public List<VCacheBean> getChecks() {
        List<VCacheBean> checks = new ArrayList<>();
        for (VCacheBean bean : getAllData()) if (bean.check) checks.add(bean);
        return checks;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<VCacheBean>(parent, R.layout.item_cache_prepare) {
            @Override
            public void setData(VCacheBean data) {
                ((TextView) itemView.findViewById(R.id.tv_name)).setText(data.name);
                CheckBox box = itemView.findViewById(R.id.checkBox);
                box.setChecked(data.check);
                // The click handler is set on each bind and captures this bind's bean and box, so
                // a recycled view always acts on the row it currently shows.
                itemView.setOnClickListener(v -> {
                    data.check = !data.check;
                    box.setChecked(data.check);
                    // onCheck receives the bean after its check value has already been flipped;
                    // with no listener set, only the box changes.
                    if (listener != null) listener.onCheck(data);
                });
            }
        };
    }
}
