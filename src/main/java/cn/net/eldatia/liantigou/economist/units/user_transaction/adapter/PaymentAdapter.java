/*
 * Shows the payment methods as a single-choice list. Each row draws its tick by comparing its item
 * with check(), and a tap stores the tapped item in checked and redraws every row. The page reads
 * the same check() when it pays, so the tick on screen and the method sent are worked out the same
 * way.
 */
package cn.net.eldatia.liantigou.economist.units.user_transaction.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import cn.net.eldatia.liantigou.economist.R;
import cn.net.eldatia.liantigou.economist.units.user_transaction.viewmodel.RechargeViewModel;

/** The payment methods; one is chosen, at first the one marked default (else the first). */
public class PaymentAdapter extends RecyclerArrayAdapter<RechargeViewModel.Payment> {
    /**
     * Holds the last tapped method. It is null until the first tap, and check() ignores it once
     * the list no longer holds it.
     */
    private RechargeViewModel.Payment checked;

    public PaymentAdapter(Context context) {
        super(context);
    }

    /** The chosen method. */
    public RechargeViewModel.Payment check() {
        // A pick lasts only while the data still contains it, so after clear and addAll the choice
        // falls back to the default.
        if (checked != null && getAllData().contains(checked)) return checked;
        for (RechargeViewModel.Payment payment : getAllData()) {
            if (payment._default == 1) return payment;
        }
        // An empty list gives null.
        return getCount() > 0 ? getItem(0) : null;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<RechargeViewModel.Payment> {
        private final TextView tvName;
        private final ImageView ivCheck;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_payment);
            tvName = itemView.findViewById(R.id.tv_name);
            ivCheck = itemView.findViewById(R.id.iv_check);
        }

        @Override
        public void setData(RechargeViewModel.Payment data) {
            tvName.setText(data.name);
            boolean on = data == check();
            ivCheck.setImageResource(on ? R.drawable.ic_check_box_fill : R.drawable.ic_check_box_outline);
            ivCheck.setSelected(on);
            itemView.setOnClickListener(v -> {
                checked = data;
                notifyDataSetChanged();
            });
        }
    }
}
