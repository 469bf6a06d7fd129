/*
 * Binds CouponBean items to item_coupon cards in an easyrecyclerview RecyclerArrayAdapter. The
 * usable flag decides each card's colour and whether its clicks are wired. The listener is read
 * when a click happens, so it can be set after the rows are bound. SpaceItemDecoration puts a top
 * gap on each card.
 */
package cn.net.eldatia.liantigou.economist.units.coupon.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import cn.net.eldatia.liantigou.economist.R;
import cn.net.eldatia.liantigou.economist.model.CouponBean;
import cn.net.eldatia.liantigou.economist.utils.theme.Theme;
import cn.net.eldatia.liantigou.economist.utils.theme.ThemeShapeUtils;

/**
 * Coupon cards. Usable ones take their type's colour and report taps on the card and on its
 * button; the others are grey and say whether they were used or ran out.
 */
public class CouponAdapter extends RecyclerArrayAdapter<CouponBean> {
    /**
     * Fixed when the adapter is built, so one adapter shows either usable coupons or spent ones,
     * never both.
     */
    private final boolean usable;
    /**
     * May be null; every click checks it before calling.
     */
    private OnItemOperationListener listener;

    public interface OnItemOperationListener {
        void onItemClick(int position);

        void onOperationClick(int position);
    }

    public CouponAdapter(Context context, boolean usable) {
        super(context);
        this.usable = usable;
    }

    public void setOnItemOperationListener(OnItemOperationListener listener) {
        this.listener = listener;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same holder and layout.
        return new ViewHolder(parent);
    }

    /** A gap of the given pixels above every card. */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private final int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Only the top offset is set, so the first card also gets the gap and there is none
            // below the last card.
            outRect.top = space;
        }
    }

    class ViewHolder extends BaseViewHolder<CouponBean> {
        private final LinearLayout linearBg;
        private final TextView tvAmount;
        private final TextView tvUnit;
        private final TextView tvCondition;
        private final TextView tvTitle;
        private final TextView tvDesc;
        private final TextView tvTime;
        private final TextView tvOperation;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_coupon);
            linearBg = itemView.findViewById(R.id.linear_bg);
            tvAmount = itemView.findViewById(R.id.tv_amount);
            tvUnit = itemView.findViewById(R.id.tv_unit);
            tvCondition = itemView.findViewById(R.id.tv_condition);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDesc = itemView.findViewById(R.id.tv_desc);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvOperation = itemView.findViewById(R.id.tv_operation);
        }

        @Override
        public void setData(CouponBean data) {
            // One colour drives both the card background and the operation text. A usable coupon
            // uses its own getNormalColor, and a spent one uses the theme's disable colour.
            int color = usable ? data.getNormalColor() : Theme.instance().color(R.color.disable);
            linearBg.setBackground(ThemeShapeUtils.getCouponBg(getContext(), color));
            tvAmount.setText(data.value);
            tvUnit.setText(data.getShowUnit());
            tvCondition.setText(data.getShowLimit());
            // When there is no limit text, the view is set to GONE rather than left blank, so the
            // row takes no space.
            tvCondition.setVisibility(TextUtils.isEmpty(data.getShowLimit()) ? View.GONE : View.VISIBLE);
            tvTitle.setText(data.name);
            tvDesc.setText(data.intro);
            tvTime.setText(data.getShowPeriod());
            tvOperation.setTextColor(color);
            if (usable) {
                tvOperation.setText("查看");
                itemView.setOnClickListener(v -> {
                    // getDataPosition is read when the card is clicked, not captured when it is
                    // bound.
                    if (listener != null) listener.onItemClick(getDataPosition());
                });
                tvOperation.setOnClickListener(v -> {
                    if (listener != null) listener.onOperationClick(getDataPosition());
                });
            } else {
                // "0".equals(...) also copes with a null used field. "0" gives the expired label,
                // and null or any other value gives the used label.
                tvOperation.setText("0".equals(data.used) ? "已过期" : "已使用");
            }
        }
    }
}
