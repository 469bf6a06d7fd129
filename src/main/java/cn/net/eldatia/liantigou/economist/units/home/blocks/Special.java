/*
 * Builds the home-screen special block for the user's subject group: a title, an introduction, a
 * cover image and a list of products. getViewHolder inflates the block and makes the adapter that
 * bindUI attaches. bindUI reads the group's special record from Pdu.dp, and without it the block
 * is hidden. Otherwise the header is filled, and the record's content numbers are resolved to
 * products, filtered by subject and handed to SpecialItemAdapter, which shows each product's type
 * icon and name.
 */
package cn.net.eldatia.liantigou.economist.units.home.blocks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.net.liantigou.pdu.Pdu;
import cn.net.eldatia.liantigou.economist.R;
import cn.net.eldatia.liantigou.economist.model.ProductBean;
import cn.net.eldatia.liantigou.economist.utils.DataStructureHelper;
import cn.net.eldatia.liantigou.economist.utils.ImageLoad;
import cn.net.eldatia.liantigou.economist.utils.JsonUtil;
import cn.net.eldatia.liantigou.economist.utils.ViewHolderHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class Special {
    private Context context;
    public Special.ViewHolder viewHolder;

    private SpecialItemAdapter adapter;
    /**
     * Subject that each product must accept through canShowSubject to be listed.
     */
    private String subject;

    public Special(@NonNull Context context, String subject) {
        this.context = context;
        this.subject = subject;
    }

    public Special.ViewHolder getViewHolder(ViewGroup root) {
        adapter = new SpecialItemAdapter(context);
        return this.viewHolder = new Special.ViewHolder(LayoutInflater.from(context).inflate(R.layout.blocks_special, root, false));
    }

    /**
     * Returns false only when the group has no special record; a record with no usable products
     * still returns true and leaves the header shown.
     */
    public boolean bindUI(@NonNull ViewHolder viewHolder) {
        String subjectgroup = Pdu.dp.get("p.user.profile.subjectgroup");
        JSONObject jsonObject = Pdu.dp.getJsonObject("p.home_block.special." + subjectgroup);
        if (jsonObject == null) {
            ViewHolderHelper.setRvVisibility(false, viewHolder.itemView);
            return false;
        }
        viewHolder.tvTitle.setText(JsonUtil.getJsonData(jsonObject, "title"));
        viewHolder.tvDesc.setText(JsonUtil.getJsonData(jsonObject, "introduction"));
        ImageLoad.load(context, viewHolder.ivCover, JsonUtil.getJsonData(jsonObject, "img"));
        viewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        viewHolder.recyclerView.setAdapter(adapter);
        // productNos stays null when the record has no content array, and the next check treats
        // that like an empty list.
        List<String> productNos = null;
        if (jsonObject.getJSONArray("content") != null)
            productNos = JSON.parseArray(jsonObject.getJSONArray("content").toJSONString(), String.class);
        // With an empty or missing content list the header still counts as shown, and the adapter
        // is not touched.
        if (productNos == null || productNos.size() <= 0)
            return true;
        List<ProductBean> beans = new ArrayList<>();
        for (int i = 0; i< productNos.size(); i++) {
            // Product numbers without a p.product record are dropped.
            JSONObject productJson  = Pdu.dp.getJsonObject("p.product." + productNos.get(i));
            if (productJson != null)
                beans.add(JSON.parseObject(productJson.toJSONString(), ProductBean.class));
        }
        for (int i = 0; i < beans.size(); i++) {
            if (!beans.get(i).canShowSubject(this.subject)) {
                // Decrementing i after remove makes the loop check again the index the next
                // product just moved into, e.g. rejecting beans[1] of three means beans[2] is
                // checked next at index 1.
                beans.remove(i);
                i--;
            }
        }
        // When every product is filtered out, the block still returns true and the adapter is left
        // as it was.
        if (beans.size() <= 0)
            return true;
        ((RecyclerArrayAdapter) viewHolder.recyclerView.getAdapter()).clear();
        ((RecyclerArrayAdapter) viewHolder.recyclerView.getAdapter()).addAll(beans);
        // Item clicks are accepted but trigger no action
        ((RecyclerArrayAdapter) viewHolder.recyclerView.getAdapter()).setOnItemClickListener(position -> {
        });
        return true;
    }

    /**
     * Static adapter; OnCreateViewHolder makes one ViewHolder per row from item_blovks_special.
     */
    public static class SpecialItemAdapter extends RecyclerArrayAdapter<ProductBean> {

        public SpecialItemAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }

        class ViewHolder extends BaseViewHolder<ProductBean> {

            @BindView(R.id.iv_type)
            ImageView ivType;
            @BindView(R.id.tv_title)
            TextView tvTitle;

            public ViewHolder(ViewGroup parent) {
                super(parent, R.layout.item_blovks_special);
                ButterKnife.bind(this, itemView);
            }

            @Override
            public void setData(ProductBean item) {
                // The icon bitmap is chosen from the product type alone.
                ivType.setImageBitmap(DataStructureHelper.getInstance(getContext()).buildProductIcon(item.type));
                tvTitle.setText(item.name);
            }
        }
    }

    /**
     * Holder for the whole block; ButterKnife.bind fills the cover, title, description and list
     * fields by id.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_cover)
        ImageView ivCover;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_desc)
        TextView tvDesc;
        @BindView(R.id.recycler_view)
        RecyclerView recyclerView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
