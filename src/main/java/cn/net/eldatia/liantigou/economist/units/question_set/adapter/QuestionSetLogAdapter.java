/*
 * Draws a question set's contents as one list that mixes two kinds of row, both ProductSourceBean,
 * told apart by their group value: 0 is a full entry and anything else is a plain header. Whether
 * an entry can be opened comes from the adapter-wide isOwn flag together with the entry's own
 * is_free. The two refresh overloads change what setData reads, by updating ownership or each
 * item's record, and then redraw every row. Clicks on an open entry go to the
 * OnItemOperateListener: a click on the row goes to onItemClick and a click on the icon goes to
 * onItemButtonClick.
 */
package cn.net.eldatia.liantigou.economist.units.question_set.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import cn.net.eldatia.liantigou.economist.R;
import cn.net.eldatia.liantigou.economist.model.ProductSourceBean;
import cn.net.eldatia.liantigou.economist.utils.DataStructureHelper;
import cn.net.eldatia.liantigou.economist.utils.theme.Theme;

/**
 * A question set's contents: group headers and entries (practice, exam ...). Entries the user may
 * not open (not owned, not free) show a lock and take no clicks.
 */
public class QuestionSetLogAdapter extends RecyclerArrayAdapter<ProductSourceBean> {
    private OnItemOperateListener onItemOperateListener;
    /**
     * Ownership of the whole set. It applies to every entry, so when it is true all entries are
     * open whatever their is_free value.
     */
    private boolean isOwn;

    public QuestionSetLogAdapter(Context context, boolean isOwn) {
        super(context);
        this.isOwn = isOwn;
    }

    /**
     * Changes ownership for all rows at once; notifyDataSetChanged makes each bound row recompute
     * its description, lock state and click behaviour.
     */
    public void refresh(boolean isOwn) {
        this.isOwn = isOwn;
        notifyDataSetChanged();
    }

    /** Reads the user's record on every entry of product info again, and redraws. */
    public void refresh(String info) {
        // Loops over every item, group headers included, and passes each item to its own
        // buildRecord as the second argument.
        for (int i = 0; i < getCount(); i++) {
            getItem(i).buildRecord(info, getItem(i));
        }
        notifyDataSetChanged();
    }

    public void setOnItemOperateListener(OnItemOperateListener onItemOperateListener) {
        this.onItemOperateListener = onItemOperateListener;
    }

    @Override
    public int getViewType(int position) {
        // The group field is used directly as the view type: 0 selects the entry holder in
        // OnCreateViewHolder, and any other value selects the header holder.
        return getItem(position).group;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == 0 ? new ViewHolder(parent) : new GroupViewHolder(parent);
    }

    public interface OnItemOperateListener {
        void onItemClick(ProductSourceBean data);

        void onItemButtonClick(ProductSourceBean data);
    }

    class ViewHolder extends BaseViewHolder<ProductSourceBean> {
        ImageView ivTypeIcon;
        TextView tvName;
        TextView tvDesc;
        TextView lockBackground;
        ImageView ivOperate;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_question_set_log);
            ivTypeIcon = itemView.findViewById(R.id.iv_type_icon);
            tvName = itemView.findViewById(R.id.tv_name);
            tvDesc = itemView.findViewById(R.id.tv_desc);
            lockBackground = itemView.findViewById(R.id.lock_background);
            ivOperate = itemView.findViewById(R.id.iv_operate);
        }

        @Override
        public void setData(ProductSourceBean data) {
            tvName.setText(data.name);
            tvDesc.setText(data.buildDesc(isOwn));
            // Reads back the text that was just set, so a null or an empty result from buildDesc
            // both hide the view.
            tvDesc.setVisibility(TextUtils.isEmpty(tvDesc.getText()) ? View.GONE : View.VISIBLE);
            ivTypeIcon.setImageBitmap(DataStructureHelper.getInstance(getContext()).buildProductIcon(data.type));
            // Example: isOwn false and is_free 0 give a locked row, with the lock background
            // shown, the lock icon, and two click handlers that do nothing.
            boolean open = isOwn || data.is_free == 1;
            lockBackground.setVisibility(open ? View.GONE : View.VISIBLE);
            ivOperate.setImageBitmap(Theme.instance().icon(open ? R.drawable.ic_course_log_do : R.drawable.ic_course_log_lock));
            // Listeners are set again on every bind, replacing those of the item this holder
            // showed before; each lambda captures this bind's open and data.
            itemView.setOnClickListener(v -> {
                // The listener field is read at click time, so a listener set after binding still
                // receives the clicks.
                if (open && onItemOperateListener != null) onItemOperateListener.onItemClick(data);
            });
            ivOperate.setOnClickListener(v -> {
                if (open && onItemOperateListener != null) onItemOperateListener.onItemButtonClick(data);
            });
        }
    }

    class GroupViewHolder extends BaseViewHolder<ProductSourceBean> {
        TextView tvLabel;

        GroupViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_question_set_log_group);
            tvLabel = itemView.findViewById(R.id.tv_label);
            // The label colour is applied once, when the holder is created, and not again on each
            // bind.
            tvLabel.setTextColor(Theme.instance().color(R.color.common666));
        }

        @Override
        public void setData(ProductSourceBean data) {
            tvLabel.setText(data.name);
        }
    }
}
