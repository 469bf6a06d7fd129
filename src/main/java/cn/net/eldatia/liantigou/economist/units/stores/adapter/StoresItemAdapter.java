/*
 * Shows store products in a RecyclerView list. Every view type gets the same holder, which
 * inflates the physical goods row, binds its views, and fills them from a ProductBean in setData.
 * SpaceItemDecoration adds equal spacing around each row and keeps a bottom gap only under the
 * last one.
 */
package cn.net.eldatia.liantigou.economist.units.stores.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.net.eldatia.liantigou.economist.R;
import cn.net.eldatia.liantigou.economist.model.ProductBean;
import cn.net.eldatia.liantigou.economist.utils.DataStructureHelper;
import cn.net.eldatia.liantigou.economist.utils.ImageLoad;
import cn.net.eldatia.liantigou.economist.utils.theme.Theme;

import com.allen.library.SuperButton;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class StoresItemAdapter extends RecyclerArrayAdapter<ProductBean> {
    public StoresItemAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<ProductBean> {

        @BindView(R.id.iv_cover)
        ImageView ivCover;
        @BindView(R.id.tv_type)
        SuperButton tvType;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_desc)
        TextView tvDesc;
        @BindView(R.id.tv_price)
        TextView tvPrice;
        @BindView(R.id.tv_buy_number)
        TextView tvBuyNumber;


        /**
         * Binding must happen before the price color is set, since tvPrice is null until bind
         * assigns it. The color is set once per holder, not once per item.
         */
        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_blocks_physical_goods_line);
            ButterKnife.bind(this, itemView);
            tvPrice.setTextColor(Theme.instance().color(R.color.secondary));
        }

        /**
         * Holders are reused, so every view is written on each call. The tag button is hidden when
         * tag is empty, and the buy count is cleared rather than left over from a previous item.
         */
        @Override
        public void setData(ProductBean data) {
            ImageLoad.loadRound(getContext(), ivCover, data.img);
            tvType.setVisibility(TextUtils.isEmpty(data.tag) ? View.GONE : View.VISIBLE);
            tvType.setText(data.tag);

            // An empty or "0" count shows nothing; a count of "25" shows "25人已购买".
            if (TextUtils.isEmpty(data.view_number) || TextUtils.equals("0", data.view_number)) {
                tvBuyNumber.setText("");
            } else {
                tvBuyNumber.setText(data.view_number + "人已购买");
            }

            tvName.setText(data.name);
            tvDesc.setText(data.summary);
            tvPrice.setText(DataStructureHelper.getInstance(getContext()).buildStoresPrice(data));
        }
    }

    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        /**
         * With space 10 and five items, every item gets 10 on the left, top and right, but only
         * the item at position 4 gets a bottom of 10; the others get 0. The parent's adapter must
         * be a RecyclerArrayAdapter, or the cast throws.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.bottom = space;
            outRect.right = space;
            outRect.top = space;
            // only the last item keeps a bottom margin
            if (parent.getChildLayoutPosition(view) == ((RecyclerArrayAdapter) parent.getAdapter()).getCount() - 1) {
                outRect.bottom = space;
            }

            else {
                outRect.bottom = 0;
            }
        }
    }
}
