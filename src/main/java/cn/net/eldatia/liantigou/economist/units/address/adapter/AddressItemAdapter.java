/*
 * Shows a list of shipping addresses. Each row is inflated from item_address, and its views are
 * bound with ButterKnife. setData writes the consignee with a masked phone number and the address,
 * and adds a "默认" tag when the address is the default. Taps on the row or its edit button are
 * sent, as data positions, to an optional OnItemClickListener. SpaceItemDecoration adds bottom
 * padding after the last row only.
 */
package cn.net.eldatia.liantigou.economist.units.address.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.net.eldatia.liantigou.economist.R;
import cn.net.eldatia.liantigou.economist.model.AddressBean;
import cn.net.eldatia.liantigou.economist.utils.TagTextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class AddressItemAdapter extends RecyclerArrayAdapter<AddressBean> {
    /**
     * May be null; the taps are then ignored.
     */
    public OnItemClickListener onItemClickListener;

    public AddressItemAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    class ViewHolder extends BaseViewHolder<AddressBean> {
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_address)
        TagTextView tvAddress;
        @BindView(R.id.btn_edit)
        TextView btnEdit;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_address);
            // Fills the annotated fields from the row view; they must exist before setData uses
            // them.
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(AddressBean addressBean) {
            // The default address gets a leading space before its text along with the tag. Other
            // addresses pass a null tag list, so they show no tag.
            if (addressBean.isDefault()) {
                List list = new ArrayList<>();
                list.add("默认");
                tvAddress.setContentAndTag(" " + addressBean.text + addressBean.address, list);
            } else {
                tvAddress.setContentAndTag(addressBean.text + addressBean.address, null);
            }
            // Name and phone are joined by four spaces on one line.
            tvName.setText(addressBean.consignee + "    " + addressBean.privacyMobile());
            // The listeners are reset on each bind, and the null check runs at tap time, so a
            // listener set after binding still receives taps.
            btnEdit.setOnClickListener(view -> {
                if (onItemClickListener != null){
                    onItemClickListener.onEdit(getDataPosition());
                }
            });
            // getDataPosition is read when the tap happens, so the index stays current after the
            // list changes.
            itemView.setOnClickListener(view -> {
                if (onItemClickListener != null){
                    onItemClickListener.onItemClick(getDataPosition());
                }
            });
        }
    }

    /**
     * Adds a bottom gap of space pixels under the last item only. With five items, position 4 gets
     * the gap and positions 0 to 3 get none.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every side is reset first because the Rect may hold values from an earlier item.
            outRect.left = 0;
            outRect.bottom = 0;
            outRect.right = 0;
            outRect.top = 0;

            // The RecyclerView's adapter must be a RecyclerArrayAdapter, or this cast throws;
            // getCount gives the number of data items.
            if (parent.getChildLayoutPosition(view) == ((RecyclerArrayAdapter) parent.getAdapter()).getCount() - 1) {
                outRect.bottom = space;
            } else {
                outRect.bottom = 0;
            }
        }
    }

    /**
     * Both callbacks receive the data position of the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onEdit(int position);
    }
}
