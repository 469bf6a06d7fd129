/*
 * Binds OrderListBean rows into item_order_list and offers SpaceItemDecoration for the gap between
 * rows. Each holder caches its views and sets the status colour once. setData writes the order
 * number, the status, all product names joined, the first product's type and cover, and a total
 * line built from number and amount.
 */
package cn.net.eldatia.liantigou.economist.units.user_order.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import cn.net.eldatia.liantigou.economist.R;
import cn.net.eldatia.liantigou.economist.units.user_order.model.OrderListBean;
import cn.net.eldatia.liantigou.economist.utils.DataStructureHelper;
import cn.net.eldatia.liantigou.economist.utils.ImageLoad;
import cn.net.eldatia.liantigou.economist.utils.theme.Theme;

/** Rows of my orders: number and status, the first product's cover, the products, the total. */
public class OrderListItemAdapter extends RecyclerArrayAdapter<OrderListBean> {

    public OrderListItemAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    /** A gap of the given pixels above every row. */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private final int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Applied to every row, the first included, so the list also starts with a gap. Only
            // top is set; the other sides stay zero.
            outRect.top = space;
        }
    }

    static class ViewHolder extends BaseViewHolder<OrderListBean> {
        private final TextView tvOrderNo;
        private final TextView tvOrderStatus;
        private final ImageView ivCover;
        private final TextView tvName;
        private final TextView tvType;
        private final TextView tvTotal;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_order_list);
            tvOrderNo = itemView.findViewById(R.id.tv_order_no);
            tvOrderStatus = itemView.findViewById(R.id.tv_order_status);
            ivCover = itemView.findViewById(R.id.iv_cover);
            tvName = itemView.findViewById(R.id.tv_name);
            tvType = itemView.findViewById(R.id.tv_type);
            tvTotal = itemView.findViewById(R.id.tv_total);
            // Every status uses the same colour, so it is set once here rather than on each bind.
            tvOrderStatus.setTextColor(Theme.instance().color(R.color.secondary));
        }

        @Override
        public void setData(OrderListBean data) {
            tvOrderNo.setText("订单号：" + data.no);
            tvOrderStatus.setText(data.status_name);
            // Names are joined with 、, so products A, B and C give A、B、C; null products leave the
            // name empty.
            StringBuilder names = new StringBuilder();
            if (data.products != null) {
                for (OrderListBean.Product p : data.products) {
                    if (names.length() > 0) names.append("、");
                    names.append(p.name);
                }
            }
            tvName.setText(names);
            // Only the first product drives the type and the cover. With no products the type is
            // blank and loadRound gets a null url.
            OrderListBean.Product first = data.products == null || data.products.isEmpty() ? null : data.products.get(0);
            tvType.setText(first == null ? "" : first.type);
            ImageLoad.loadRound(getContext(), ivCover, first == null ? null : first.img);
            // The count shown is data.number from the bean, not the size of products. Number 3
            // gives 共3件商品  合计： followed by the formatted amount.
            tvTotal.setText("共" + data.number + "件商品  合计：" + DataStructureHelper.getInstance(getContext()).buildStoresPrice(data.amount));
        }
    }
}
