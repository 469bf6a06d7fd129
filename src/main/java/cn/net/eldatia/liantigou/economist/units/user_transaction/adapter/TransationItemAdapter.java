/*
 * Shows the checkout as one mixed list. getViewType sorts each item by class: Product items get
 * type 0 and ProductHolder, and everything else gets type 1 and BillHolder. A bill row of type
 * "coupon" gets a trailing " >" after its number, the secondary colour for its amount, and a click
 * that goes to onCouponUseListener.
 */
package cn.net.eldatia.liantigou.economist.units.user_transaction.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import cn.net.eldatia.liantigou.economist.R;
import cn.net.eldatia.liantigou.economist.units.user_transaction.viewmodel.TransactionViewModel;
import cn.net.eldatia.liantigou.economist.utils.DataStructureHelper;
import cn.net.eldatia.liantigou.economist.utils.ImageLoad;
import cn.net.eldatia.liantigou.economist.utils.theme.Theme;

/** The checkout's rows: the products, then the bill lines; the coupon line opens the coupon pick. */
public class TransationItemAdapter extends RecyclerArrayAdapter<Object> {
    /**
     * This may stay null, and the coupon click then does nothing.
     */
    private OnCouponUseListener onCouponUseListener;

    public interface OnCouponUseListener {
        void onCouponUse();
    }

    public TransationItemAdapter(Context context) {
        super(context);
    }

    public void setOnCouponUseListener(OnCouponUseListener listener) {
        onCouponUseListener = listener;
    }

    @Override
    public int getViewType(int position) {
        // Any item that is not a Product lands in BillHolder, so every other item must be a
        // BillInfo.
        return getItem(position) instanceof TransactionViewModel.Product ? 0 : 1;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == 0 ? new ProductHolder(parent) : new BillHolder(parent);
    }

    class ProductHolder extends BaseViewHolder<TransactionViewModel.Product> {
        private final ImageView ivImg;
        private final TextView tvLabel;
        private final TextView tvNumber;
        private final TextView tvAmount;

        ProductHolder(ViewGroup parent) {
            super(parent, R.layout.item_transation_product);
            ivImg = itemView.findViewById(R.id.iv_img);
            tvLabel = itemView.findViewById(R.id.tv_label);
            tvNumber = itemView.findViewById(R.id.tv_number);
            tvAmount = itemView.findViewById(R.id.tv_price);
        }

        @Override
        public void setData(TransactionViewModel.Product data) {
            ImageLoad.loadRound(getContext(), ivImg, data.img);
            tvLabel.setText(data.label);
            tvNumber.setText(data.number);
            tvAmount.setText(DataStructureHelper.getInstance(getContext()).buildStoresPrice(data.amount));
        }
    }

    class BillHolder extends BaseViewHolder<TransactionViewModel.BillInfo> {
        private final TextView tvText;
        private final TextView tvNumber;
        private final TextView tvAmount;

        BillHolder(ViewGroup parent) {
            super(parent, R.layout.item_transation_bill);
            tvText = itemView.findViewById(R.id.tv_text);
            tvNumber = itemView.findViewById(R.id.tv_number);
            tvAmount = itemView.findViewById(R.id.tv_price);
        }

        @Override
        public void setData(TransactionViewModel.BillInfo data) {
            boolean coupon = "coupon".equals(data.type);
            tvText.setText(data.text);
            // A null number shows as blank with no marker. For a coupon line with number "2", the
            // text is "2 >".
            tvNumber.setText(data.number == null ? "" : data.number + (coupon ? " >" : ""));
            tvAmount.setText(data.amount);
            // Both colours are set on every bind because holders are reused; otherwise a row that
            // once showed a coupon would keep the secondary colour.
            tvAmount.setTextColor(Theme.instance().color(coupon ? R.color.secondary : R.color.common333));
            // Non-coupon rows set the listener to null for the same reason, so a reused holder
            // cannot open the coupon pick from an ordinary bill line.
            itemView.setOnClickListener(coupon ? v -> {
                // The listener is read at click time, so one set after binding still takes effect.
                if (onCouponUseListener != null) onCouponUseListener.onCouponUse();
            } : null);
        }
    }
}
