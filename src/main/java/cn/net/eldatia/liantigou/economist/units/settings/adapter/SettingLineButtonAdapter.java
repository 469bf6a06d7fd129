/*
 * Shows the settings entries as a list. Each row inflates item_setting_line_button, binds its
 * label and border views and shows the entry name. A tap on a row is passed to the adapter's item
 * click listener with the row's data position.
 */
package cn.net.eldatia.liantigou.economist.units.settings.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.net.eldatia.liantigou.economist.R;
import cn.net.eldatia.liantigou.economist.units.settings.viewmodel.SettingViewModel;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class SettingLineButtonAdapter extends RecyclerArrayAdapter<SettingViewModel.LineButton> {

    public SettingLineButtonAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<SettingViewModel.LineButton> {

        @BindView(R.id.tv_lable)
        TextView tvLable;
        @BindView(R.id.border)
        View border;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_setting_line_button);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(SettingViewModel.LineButton data) {
            tvLable.setText(data.name);
            // The listener is set again on every bind because a row view is reused for other
            // entries. The data position is read when the tap happens, and the tap is ignored when
            // no item click listener is set.
            itemView.setOnClickListener((v)->{
                if(mItemClickListener!=null) mItemClickListener.onItemClick(getDataPosition());
            });
        }
    }

}
