/*
 * Builds the home menu block. getViewHolder creates a fresh item adapter and row holder, and
 * bindUI lays the entries out, reads them from Pdu.dp, drops those not meant for the subject and
 * fills the adapter. Tapping an entry runs its cmd through Pdu.cmd. getViewHolder must come before
 * bindUI, because bindUI attaches the adapter that getViewHolder created.
 */
package cn.net.eldatia.liantigou.economist.units.home.blocks;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.net.liantigou.pdu.Pdu;
import cn.net.eldatia.liantigou.economist.R;
import cn.net.eldatia.liantigou.economist.units.home.model.BlockType;
import cn.net.eldatia.liantigou.economist.units.home.model.MenuBean;
import cn.net.eldatia.liantigou.economist.utils.ImageLoad;
import cn.net.eldatia.liantigou.economist.utils.JsonUtil;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.List;

public class Menu {

    private Context context;
    private MenuItemAdapter adapter;
    public ViewHolder viewHolder;
    private String subject;

    public Menu(Context context, String subject) {
        this.context = context;
        this.subject = subject;
    }

    public ViewHolder getViewHolder(ViewGroup group) {
        adapter = new MenuItemAdapter(context);
        viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.blocks_menu, group, false));
        return viewHolder;
    }

    public boolean bindUI(ViewHolder holder, BlockType blockType) {
        // overflow "roll" gives one horizontally scrolling row. Any other value, null included,
        // gives a grid with five entries per row.
        if (TextUtils.equals(blockType.options.overflow, "roll")) {
            holder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        } else {
            holder.recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
        }
        holder.recyclerView.setAdapter(adapter);

        // A null result from JsonUtil is treated like an empty list. Either one hides the block
        // and returns false.
        List<MenuBean> menus = JsonUtil.toJSONArray(Pdu.dp.get("p.menu"), MenuBean.class);
        if (menus != null) {
            // Stepping i back after a removal tests the entry that moved into slot i, so adjacent
            // entries that don't match are all removed.
            for (int i = 0; i < menus.size(); i++) {
                if (!menus.get(i).canShowSubject(subject)) {
                    menus.remove(i);
                    i--;
                }
            }
        }
        if (menus != null && menus.size() > 0) {
            // A block hidden by an earlier bind without entries shows again.
            holder.itemView.setVisibility(View.VISIBLE);
            // Clearing first keeps a rebind from appending the entries a second time.
            adapter.clear();
            adapter.addAll(menus);
            // The listener is replaced on every bind. It reads this bind's menus list, whose order
            // matches the adapter contents added just above.
            adapter.setOnItemClickListener(position -> {
                Log.e("ok", "cmd = " + menus.get(position).cmd);
                if (!TextUtils.isEmpty(menus.get(position).cmd)) {
                    if(menus.get(position).cmd.contains("openUnit://webview")){
                        // Web view commands get the user's unique code appended. Other commands
                        // run as they are.
                        Pdu.cmd.run(context,  menus.get(position).cmd + Pdu.dp.get("p.user.profile.uniquecode"));
                    }else {
                        Pdu.cmd.run(context,  menus.get(position).cmd );
                    }
                }
            });
        } else {
            // A hidden block is shown again by a later bind that finds entries.
            holder.itemView.setVisibility(View.GONE);
            return false;
        }
        return true;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.recyclerView)
        RecyclerView recyclerView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The adapter is a static nested class, so it holds no reference to a Menu. Each getViewHolder
     * makes a new one, and bindUI fills it.
     */
    public static class MenuItemAdapter extends RecyclerArrayAdapter<MenuBean> {

        public MenuItemAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }

        class ViewHolder extends BaseViewHolder<MenuBean> {

            @BindView(R.id.iv_icon)
            ImageView ivIcon;
            @BindView(R.id.tv_name)
            TextView tvName;


            public ViewHolder(ViewGroup parent) {
                super(parent, R.layout.item_blovks_menu);
                ButterKnife.bind(this, itemView);
            }

            @Override
            public void setData(MenuBean data) {
                // getContext comes from BaseViewHolder. The icon is loaded from data.icon through
                // ImageLoad, and the name is set as plain text.
                ImageLoad.load(getContext(), ivIcon, data.icon);
                tvName.setText(data.name);
            }
        }
    }
}
