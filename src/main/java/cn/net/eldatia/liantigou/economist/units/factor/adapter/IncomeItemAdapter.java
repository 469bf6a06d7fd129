/*
 * Shows factor income records in a recycler list: each row inflates item_factor_income, binds its
 * three text views, and fills them from one FactorIncomeBean.
 */
package cn.net.eldatia.liantigou.economist.units.factor.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.net.eldatia.liantigou.economist.R;
import cn.net.eldatia.liantigou.economist.units.factor.model.FactorIncomeBean;
import cn.net.eldatia.liantigou.economist.utils.theme.Theme;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class IncomeItemAdapter extends RecyclerArrayAdapter<FactorIncomeBean> {
    public IncomeItemAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same holder, so viewType is ignored.
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<FactorIncomeBean> {
        @BindView(R.id.tv_income_title)
        TextView tvIncomeTitle;
        @BindView(R.id.tv_income_desc)
        TextView tvIncomeDesc;
        @BindView(R.id.tv_income_total)
        TextView tvIncomeTotal;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_factor_income);
            // Binding must come before the color call below, since the fields stay null until
            // ButterKnife.bind fills them.
            ButterKnife.bind(this, itemView);
            // The total's color is read from the theme once per holder, not once per row.
            tvIncomeTotal.setTextColor(Theme.instance().color(R.color.active));
        }

        @Override
        public void setData(FactorIncomeBean data) {
            // Java string concatenation prints null fields as "null", so a record with nickname
            // "A" and no description shows "A-null".
            tvIncomeTitle.setText(data.nickname + "-" + data.description);
            tvIncomeDesc.setText("订单号：" + data.no + "    " + data.time);
            // money only gets a plus sign in front, so "12.50" shows as "+12.50"; a value that
            // already carries a sign would show both.
            tvIncomeTotal.setText("+" + data.money);
        }
    }

}
