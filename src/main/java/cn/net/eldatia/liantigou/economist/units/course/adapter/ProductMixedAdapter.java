/*
 * Recycler adapter that shows each participant as a row with a round avatar, a nickname, a tip
 * saying how many more people are needed, and a confirm button. The owner sets the total and the
 * mixed flag, and setData reads both every time a row binds. Changing either one therefore shows
 * only after rows rebind. A tap on the button is reported through the inherited item-click
 * listener with the row's data position.
 */
package cn.net.eldatia.liantigou.economist.units.course.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.net.eldatia.liantigou.economist.R;
import cn.net.eldatia.liantigou.economist.model.MixedUserBean;
import cn.net.eldatia.liantigou.economist.utils.ImageLoad;
import cn.net.eldatia.liantigou.economist.utils.StringUtils;
import cn.net.eldatia.liantigou.economist.utils.theme.Theme;

import com.allen.library.SuperButton;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class ProductMixedAdapter extends RecyclerArrayAdapter<MixedUserBean> {

    /**
     * Passed to MixedUserBean.need for every row when it binds; stays 0 until setAllNumber is
     * called.
     */
    private int all;

    public void setAllNumber(int all) {
        this.all = all;
    }

    /**
     * When true, every row hides its confirm button.
     */
    private boolean mixed;

    public void setMixed(boolean mixed) {
        this.mixed = mixed;
    }

    public ProductMixedAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<MixedUserBean> {
        @BindView(R.id.iv_cover)
        ImageView ivCover;
        @BindView(R.id.tv_user_name)
        TextView tvUserName;
        @BindView(R.id.tv_tips)
        TextView tvTips;
        @BindView(R.id.tv_times)
        TextView tvTimes;
        @BindView(R.id.btn_confirm)
        SuperButton btnConfirm;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_product_mixed);
            // Must run before the button styling below, because btnConfirm is only filled in by
            // this bind.
            ButterKnife.bind(this, itemView);

            btnConfirm.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
                    .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark))
                    .setUseShape();
        }

        @Override
        public void setData(MixedUserBean data) {
            ImageLoad.loadCircle(getContext(), ivCover, data.portrait);
            tvUserName.setText(data.nickname);
            // The range passed starts after the two-character prefix and spans the digits of the
            // count, so for a need of 3 it is 2 to 3 and only the number is coloured; need(all) is
            // evaluated twice.
            tvTips.setText(StringUtils.changeColor("还差" + data.need(all) + "人拼成", 2, String.valueOf(data.need(all)).length() + 2, Theme.instance().color(R.color.secondary)));
            btnConfirm.setVisibility(mixed? View.GONE: View.VISIBLE);
            itemView.setOnClickListener(v -> {
            });

            // getDataPosition is read when the click happens, so the reported index follows the
            // row's current position, not its position at bind time.
            btnConfirm.setOnClickListener(v -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(getDataPosition());
                }
            });
        }
    }
}
