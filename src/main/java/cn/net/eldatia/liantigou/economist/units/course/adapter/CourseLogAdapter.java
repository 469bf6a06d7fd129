/*
 * Lists a course's contents, where each ProductSourceBean is either a section header (group not 0)
 * or an item row (group 0), chosen per position by getViewType and built by OnCreateViewHolder.
 * Item rows show a type icon, name and description, plus either an unlocked look or a lock
 * overlay, decided by isOwn and the item's is_free flag. The lock overlay's visibility also
 * decides whether taps reach OnItemOperateListener, and the item matching focusId and focusType is
 * highlighted and ignores taps. refresh and refreshCount change state and then redraw every row.
 */
package cn.net.eldatia.liantigou.economist.units.course.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.net.eldatia.liantigou.economist.R;
import cn.net.eldatia.liantigou.economist.model.ProductSourceBean;
import cn.net.eldatia.liantigou.economist.utils.DisplayUtil;
import cn.net.eldatia.liantigou.economist.utils.theme.Theme;

import com.allen.library.SuperButton;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class CourseLogAdapter extends RecyclerArrayAdapter<ProductSourceBean> {

    /**
     * May stay null; rows then ignore taps.
     */
    private OnItemOperateListener onItemOperateListener;
    /**
     * True when the whole course is owned, which unlocks every item whatever its is_free value.
     */
    private boolean isOwn;
    /**
     * focusId and focusType together mark the current item by its no and type; both must match for
     * an item to count as focused.
     */
    private String focusId;
    private String focusType;

    public CourseLogAdapter(Context context, boolean isOwn, String focusId, String focusType) {
        super(context);
        this.isOwn = isOwn;
        this.focusId = focusId;
        this.focusType = focusType;
    }

    /**
     * Only the ownership flag changes; all rows are rebound so lock overlays and icons follow it.
     */
    public void refresh(boolean isOwn) {
        this.isOwn = isOwn;
        notifyDataSetChanged();
    }

    /**
     * Passes info to every item's buildRecord, then redraws all rows so whatever that changes
     * appears on screen.
     */
    public void refreshCount(String info) {
        for (int i = 0; i < getCount(); i++) {
            getItem(i).buildRecord(info, getItem(i));
        }
        notifyDataSetChanged();
    }

    /**
     * Returns true as soon as one item has download equal to 1; an empty list gives false.
     */
    public boolean canCache() {
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).download == 1) {
                return true;
            }
        }
        return false;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 builds an item row; any other value, which getViewType takes from the bean's
        // group, builds a header row.
        if (viewType == 0) {
            return new ViewHolder(parent);
        } else {
            return new GroupViewHolder(parent);
        }
    }

    @Override
    public int getViewType(int position) {
        // The bean's group field is the view type itself, so group 0 means item and anything else
        // means header.
        return getItem(position).group;
    }

    public void setOnItemOperateListener(OnItemOperateListener onItemOperateListener) {
        this.onItemOperateListener = onItemOperateListener;
    }

    /**
     * Callbacks for a tap on the row and a tap on its operate icon; neither fires for a locked row
     * or for the focused item.
     */
    public interface OnItemOperateListener {
        void onItemClick(ProductSourceBean bean);

        void onItemButtonClick(ProductSourceBean bean);
    }

    class ViewHolder extends BaseViewHolder<ProductSourceBean> {
        @BindView(R.id.iv_type_icon)
        ImageView ivTypeIcon;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_trial)
        SuperButton tvTrial;
        @BindView(R.id.tv_desc)
        TextView tvDesc;
        @BindView(R.id.iv_operate)
        ImageView ivOperate;
        @BindView(R.id.lock_background)
        TextView lockBackground;

        /**
         * Theme colours and the name's maximum width are set once per holder at creation; setData
         * only changes what depends on the bean.
         */
        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_course_log);
            ButterKnife.bind(this, itemView);

            tvTrial.setShapeStrokeColor(Theme.instance().color(R.color.primary)).setUseShape();
            tvTrial.setTextColor(Theme.instance().color(R.color.primary));
            // 控制名字最大宽度
            tvName.setMaxWidth(DisplayUtil.getWindowWidth(getContext()) - DisplayUtil.dip2px(getContext(), 140));
        }

        @Override
        public void setData(ProductSourceBean dataBean) {
            tvName.setText(dataBean.name);
            // The focused item's name takes the primary colour and every other row is reset to
            // common333, so a recycled row never keeps the highlight.
            if (TextUtils.equals(focusId, dataBean.no) && TextUtils.equals(focusType, dataBean.type)) {
                tvName.setTextColor(Theme.instance().color(R.color.primary));
            } else {
                tvName.setTextColor(Theme.instance().color(R.color.common333));
            }
            tvDesc.setText(dataBean.buildDesc(isOwn));
            // Visibility follows buildDesc(false) even though the shown text uses isOwn, so the
            // description area is hidden only when the non-owned description is empty.
            tvDesc.setVisibility(TextUtils.isEmpty(dataBean.buildDesc(false)) ? View.GONE : View.VISIBLE);
            // Owned course: no trial button, no lock, unlocked icons. Otherwise free items
            // (is_free 1) show the trial button and unlocked icons, and all others show the lock
            // overlay and lock icons.
            if (isOwn) {
                tvTrial.setVisibility(View.GONE);
                lockBackground.setVisibility(View.GONE);
                showOwn(dataBean);
            } else {
                tvTrial.setVisibility(dataBean.is_free == 1 ? View.VISIBLE : View.GONE);
                lockBackground.setVisibility(dataBean.is_free == 1 ? View.GONE : View.VISIBLE);
                if (dataBean.is_free == 1) {
                    showOwn(dataBean);
                } else {
                    showLock(dataBean);
                }
            }
            // Taps are gated on the lock overlay's visibility as set above, so a locked row does
            // nothing, and tapping the focused item does nothing either. The listeners are set
            // again on every bind so they hold this row's current bean.
            itemView.setOnClickListener(v -> {
                if (onItemOperateListener != null && lockBackground.getVisibility() == View.GONE) {
                    if (TextUtils.equals(focusId, dataBean.no) && TextUtils.equals(focusType, dataBean.type)) {
                        return;
                    }
                    onItemOperateListener.onItemClick(dataBean);
                }
            });
            // Same gating as the row tap, but reports a tap on the operate icon.
            ivOperate.setOnClickListener(v -> {
                if (onItemOperateListener != null && lockBackground.getVisibility() == View.GONE) {
                    if (TextUtils.equals(focusId, dataBean.no) && TextUtils.equals(focusType, dataBean.type)) {
                        return;
                    }
                    onItemOperateListener.onItemButtonClick(dataBean);
                }
            });
        }

        /**
         * Sets the type icon and the operate icon for an unlocked row: play for vod, voice, live
         * and ebook, and the do icon for practice and exam. The trial label reads 试看 for vod and
         * live, 试听 for voice, and is blank for the rest.
         */
        public void showOwn(ProductSourceBean dataBean) {
            switch (dataBean.type) {
                case "vod":
                    tvTrial.setText("试看");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_video));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_play));
                    break;
                case "voice":
                    tvTrial.setText("试听");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_audio));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_play));
                    break;
                case "live":
                    tvTrial.setText("试看");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_live));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_play));
                    break;
                case "practice":
                    tvTrial.setText("");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_question_volume));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_do));
                    break;
                case "exam":
                    tvTrial.setText("");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_exam));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_do));
                    break;
                case "ebook":
                    tvTrial.setText("");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_ebook));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_play));
                    break;
            }
        }

        /**
         * Same type icons and trial labels as showOwn, but the operate icon is the lock for every
         * type.
         */
        public void showLock(ProductSourceBean dataBean) {
            switch (dataBean.type) {
                case "vod":
                    tvTrial.setText("试看");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_video));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_lock));
                    break;
                case "voice":
                    tvTrial.setText("试听");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_audio));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_lock));
                    break;
                case "live":
                    tvTrial.setText("试看");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_live));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_lock));
                    break;
                case "practice":
                    tvTrial.setText("");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_question_volume));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_lock));
                    break;
                case "exam":
                    tvTrial.setText("");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_exam));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_lock));
                    break;
                case "ebook":
                    tvTrial.setText("");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_ebook));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_lock));
                    break;
            }
        }
    }

    /**
     * Header row: shows the bean's name as a section label in the common666 colour.
     */
    class GroupViewHolder extends BaseViewHolder<ProductSourceBean> {
        @BindView(R.id.tv_label)
        TextView tvLabel;

        public GroupViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_course_log_group);
            ButterKnife.bind(this, itemView);
            tvLabel.setTextColor(Theme.instance().color(R.color.common666));
        }

        @Override
        public void setData(ProductSourceBean dataBean) {
            tvLabel.setText(dataBean.name);
        }
    }
}
