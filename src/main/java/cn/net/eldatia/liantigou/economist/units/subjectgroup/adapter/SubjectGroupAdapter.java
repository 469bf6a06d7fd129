/*
 * Shows each SubjectGroupBean as a row holding its name and one inflated TextView per child. A tap
 * on a child hands both the parent bean and the child to the registered listener, which decides
 * what picking means.
 */
package cn.net.eldatia.liantigou.economist.units.subjectgroup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import cn.net.eldatia.liantigou.economist.R;
import cn.net.eldatia.liantigou.economist.model.SubjectGroupBean;
import cn.net.eldatia.liantigou.economist.utils.theme.Theme;
import cn.net.liantigou.pdu.Pdu;

/** One row per profession: its name, then its subject groups to pick; the user's is marked. */
public class SubjectGroupAdapter extends RecyclerArrayAdapter<SubjectGroupBean> {
    private OnSubjectGroupClickListener listener;

    public SubjectGroupAdapter(Context context) {
        super(context);
    }

    /**
     * Can be set before or after rows are bound, since each click reads the field when the tap
     * happens.
     */
    public void setOnSubjectGroupClickListener(OnSubjectGroupClickListener listener) {
        this.listener = listener;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    public interface OnSubjectGroupClickListener {
        void onSubjectGroupClick(SubjectGroupBean bean, SubjectGroupBean.ChildBean childBean);
    }

    class ViewHolder extends BaseViewHolder<SubjectGroupBean> {
        TextView tvName;
        LinearLayout llChild;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_subject_group);
            tvName = itemView.findViewById(R.id.tv_name);
            llChild = itemView.findViewById(R.id.ll_child);
        }

        @Override
        public void setData(SubjectGroupBean data) {
            tvName.setText(data.name);
            // Holders are reused, so the old child views are cleared first; without this, a
            // recycled row would keep another profession's groups.
            llChild.removeAllViews();
            // A bean with no children shows only its name.
            if (data.child == null) return;
            // Read once per bind and compared with each child's key. The matching child gets the
            // primary colour and the rest get common333.
            String current = Pdu.dp.get("p.user.profile.subjectgroup");
            for (SubjectGroupBean.ChildBean child : data.child) {
                TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_subject_group_child, llChild, false);
                tv.setText(child.name);
                tv.setTextColor(Theme.instance().color(child.key.equals(current) ? R.color.primary : R.color.common333));
                tv.setOnClickListener(v -> {
                    if (listener != null) listener.onSubjectGroupClick(data, child);
                });
                llChild.addView(tv);
            }
        }
    }
}
