/*
 * Lists promoters in a recycler view: each row uses item_factor_promoter, and setData switches
 * between two forms of the same row depending on FactorPromoterBean.isRole().
 */
package cn.net.eldatia.liantigou.economist.units.factor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.net.eldatia.liantigou.economist.R;
import cn.net.eldatia.liantigou.economist.units.factor.model.FactorPromoterBean;
import cn.net.eldatia.liantigou.economist.utils.ImageLoad;
import cn.net.eldatia.liantigou.economist.utils.theme.Theme;

import com.allen.library.SuperButton;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class PromoteItemAdapter extends RecyclerArrayAdapter<FactorPromoterBean> {
    public PromoteItemAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<FactorPromoterBean> {
        @BindView(R.id.iv_user_avatar)
        ImageView ivUserAvatar;
        @BindView(R.id.tv_user_name)
        TextView tvUserName;
        @BindView(R.id.tv_commission_rate)
        SuperButton tvCommissionRate;
        @BindView(R.id.tv_user_tag)
        TextView tvUserTag;
        @BindView(R.id.iv_arrow_right)
        ImageView ivArrowRight;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_factor_promoter);
            ButterKnife.bind(this, itemView);
            // The button's solid shape color comes from the theme's primary color; setUseShape
            // applies the shape setting made just before it.
            tvCommissionRate.setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape();
        }

        @Override
        public void setData(FactorPromoterBean data) {
            // Rows are recycled, so each branch below must set visibility and text for every view
            // it changes; otherwise a row could keep a previous promoter's state.
            ImageLoad.loadCircle(getContext(), ivUserAvatar,data.portrait);
            tvUserName.setText(data.nickname);
            // Role "1" rows show the rate, the arrow and both member count and total spend, e.g.
            // number 3 and amount 20 give "下级会员：3    总消费：20元"; other rows show only "总消费：20元".
            if (data.isRole()) {
                tvCommissionRate.setVisibility(View.VISIBLE);
                tvCommissionRate.setText(data.scale);
                ivArrowRight.setVisibility(View.VISIBLE);
                tvUserTag.setText("下级会员：" + data.number + "    总消费：" + data.amount + "元");
            } else {
                // GONE rather than INVISIBLE, so the hidden views give up their space in the row.
                tvCommissionRate.setVisibility(View.GONE);
                ivArrowRight.setVisibility(View.GONE);
                tvUserTag.setText("总消费：" + data.amount + "元");
            }
        }
    }
}
