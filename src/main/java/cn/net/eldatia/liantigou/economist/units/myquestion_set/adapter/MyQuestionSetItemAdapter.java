/*
 * Binds each owned question-set ProductBean to a row of item_blovks_question_set showing its name,
 * summary and prompt. Each ViewHolder looks up its three text views once when it is created.
 * setData only fills them in, so rebinding a recycled row needs no further lookups.
 */
package cn.net.eldatia.liantigou.economist.units.myquestion_set.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import cn.net.eldatia.liantigou.economist.R;
import cn.net.eldatia.liantigou.economist.model.ProductBean;
import cn.net.eldatia.liantigou.economist.utils.theme.Theme;

/** The user's question sets: name, summary and what it is. */
public class MyQuestionSetItemAdapter extends RecyclerArrayAdapter<ProductBean> {

    public MyQuestionSetItemAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<ProductBean> {
        TextView tvTitle;
        TextView tvDesc;
        TextView tvPrice;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_blovks_question_set);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDesc = itemView.findViewById(R.id.tv_desc);
            tvPrice = itemView.findViewById(R.id.tv_price);
            // The theme colour is applied once per holder in the constructor, not in setData. Each
            // row therefore keeps the colour the theme held when its holder was created.
            tvPrice.setTextColor(Theme.instance().color(R.color.primary));
        }

        @Override
        public void setData(ProductBean item) {
            tvTitle.setText(item.name);
            tvDesc.setText(item.summary);
            tvPrice.setText(item.prompt);
        }
    }
}
