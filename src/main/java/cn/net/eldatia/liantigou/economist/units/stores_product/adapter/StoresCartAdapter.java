/*
 * Rows for the cart's StroesCartViewModel.Cart entries, with one view type. Each bind fills the
 * cover, name, price and count, and wires the remove button to the OnRemoveListener with the row's
 * data position. The adapter removes nothing itself; the listener's owner does that.
 */
package cn.net.eldatia.liantigou.economist.units.stores_product.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import cn.net.eldatia.liantigou.economist.R;
import cn.net.eldatia.liantigou.economist.units.stores_product.viewmodel.StroesCartViewModel;
import cn.net.eldatia.liantigou.economist.utils.DataStructureHelper;
import cn.net.eldatia.liantigou.economist.utils.ImageLoad;

/** The cart's rows: picture, name, price, count and a remove button. */
public class StoresCartAdapter extends RecyclerArrayAdapter<StroesCartViewModel.Cart> {
    /**
     * A single listener; clicks made while none is set do nothing.
     */
    private OnRemoveListener onRemoveListener;

    public interface OnRemoveListener {
        void onRemove(int position);
    }

    public StoresCartAdapter(Context context) {
        super(context);
    }

    public void setOnRemoveListener(OnRemoveListener listener) {
        onRemoveListener = listener;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<StroesCartViewModel.Cart> {
        private final ImageView ivCover;
        private final TextView tvName;
        private final TextView tvPrice;
        private final TextView tvCount;
        private final TextView btnRemove;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_stores_cart);
            ivCover = itemView.findViewById(R.id.iv_cover);
            tvName = itemView.findViewById(R.id.tv_name);
            tvPrice = itemView.findViewById(R.id.tv_price);
            tvCount = itemView.findViewById(R.id.tv_count);
            btnRemove = itemView.findViewById(R.id.btn_remove);
        }

        @Override
        public void setData(StroesCartViewModel.Cart data) {
            // Cover and name need a product, but the price line below is built even when product
            // is null, so buildStoresPrice receives that null.
            if (data.product != null) {
                ImageLoad.loadRound(getContext(), ivCover, data.product.img);
                tvName.setText(data.product.name);
            }
            tvPrice.setText(DataStructureHelper.getInstance(getContext()).buildStoresPrice(data.product));
            // Example: count 2 shows "x2".
            tvCount.setText("x" + data.count);
            btnRemove.setOnClickListener(v -> {
                // The position is read when the button is clicked, not at bind time, so it matches
                // the row's current place in the data.
                if (onRemoveListener != null) onRemoveListener.onRemove(getDataPosition());
            });
        }
    }
}
