/*
 * Binds OrderDetailsBean.Product entries into item_order_product rows. Each holder finds its five
 * views once in the constructor, so setData only writes values into them.
 */
package cn.net.eldatia.liantigou.economist.units.user_order.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import cn.net.eldatia.liantigou.economist.R;
import cn.net.eldatia.liantigou.economist.units.user_order.model.OrderDetailsBean;
import cn.net.eldatia.liantigou.economist.utils.DataStructureHelper;
import cn.net.eldatia.liantigou.economist.utils.ImageLoad;

/** The products of one order: cover, name, type, count and amount. */
public class OrderDetailsProductItemAdapter extends RecyclerArrayAdapter<OrderDetailsBean.Product> {

    public OrderDetailsProductItemAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    static class ViewHolder extends BaseViewHolder<OrderDetailsBean.Product> {
        private final ImageView ivCover;
        private final TextView tvName;
        private final TextView tvType;
        private final TextView tvNumber;
        private final TextView tvAmount;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_order_product);
            ivCover = itemView.findViewById(R.id.iv_cover);
            tvName = itemView.findViewById(R.id.tv_name);
            tvType = itemView.findViewById(R.id.tv_type);
            tvNumber = itemView.findViewById(R.id.tv_number);
            tvAmount = itemView.findViewById(R.id.tv_amount);
        }

        @Override
        public void setData(OrderDetailsBean.Product data) {
            ImageLoad.loadRound(getContext(), ivCover, data.img);
            tvName.setText(data.name);
            tvType.setText(data.type);
            // The count is prefixed with x, so number 2 shows x2.
            tvNumber.setText("x" + data.number);
            // The amount text comes from DataStructureHelper.buildStoresPrice, the same formatter
            // the order list uses for its total, so prices read alike on both pages.
            tvAmount.setText(DataStructureHelper.getInstance(getContext()).buildStoresPrice(data.amount));
        }
    }
}
