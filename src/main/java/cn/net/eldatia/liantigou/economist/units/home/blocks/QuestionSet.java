/*
 * Builds the home-screen block that lists the products configured for the user's subject group,
 * keeping only those that canShowSubject accepts for this block's subject. getViewHolder inflates
 * the block and creates the adapter, which bindUI then attaches. bindUI fills the header from the
 * block config in Pdu.dp, reads the group's product numbers, resolves each through its p.product
 * record, filters them and fills the adapter. Taps open the chosen product's question_set unit
 * through Pdu.cmd. QuestionSetItemAdapter shows each product as a title, a summary and a price.
 */
package cn.net.eldatia.liantigou.economist.units.home.blocks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.net.liantigou.pdu.Pdu;
import cn.net.eldatia.liantigou.economist.R;
import cn.net.eldatia.liantigou.economist.model.ProductBean;
import cn.net.eldatia.liantigou.economist.units.home.Home;
import cn.net.eldatia.liantigou.economist.utils.DataStructureHelper;
import cn.net.eldatia.liantigou.economist.utils.JsonUtil;
import cn.net.eldatia.liantigou.economist.utils.ViewHolderHelper;
import cn.net.eldatia.liantigou.economist.utils.theme.Theme;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class QuestionSet {

    private Context context;
    public QuestionSet.ViewHolder viewHolder;
    private QuestionSetItemAdapter adapter;
    /**
     * Subject passed to canShowSubject for each product.
     */
    private String subject;

    public QuestionSet(@NonNull Context context, String subject) {
        this.context = context;
        this.subject = subject;
    }

    public QuestionSet.ViewHolder getViewHolder(ViewGroup root) {
        adapter = new QuestionSetItemAdapter(context);
        return this.viewHolder = new QuestionSet.ViewHolder(LayoutInflater.from(context).inflate(R.layout.blocks_question_set, root, false));
    }

    /**
     * Returns false after hiding the block when the group lists no products or none survive the
     * subject filter, and true once the adapter holds at least one product.
     */
    public boolean bindUI(@NonNull ViewHolder viewHolder) {
        JSONObject jsonObject = Pdu.dp.getJsonObject("u.home.main.blocks_question_set");
        viewHolder.tvTitle.setText(JsonUtil.getJsonData(jsonObject, "label"));
        viewHolder.btnMore.setText(JsonUtil.getJsonData(jsonObject, "right.text"));
        // The command is read from the captured config object when the button is tapped, not when
        // the listener is set.
        viewHolder.btnMore.setOnClickListener(view -> {
            String cmd = JsonUtil.getJsonData(jsonObject, "right.cmd");
            Pdu.cmd.run(context, cmd);
        });
        viewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        viewHolder.recyclerView.setAdapter(adapter);

        // 填充内容
        String subjectgroup = Pdu.dp.get("p.user.profile.subjectgroup");
        // The product list depends on the profile's subject group; subject only filters it further
        // below.
        JSONArray jsonArray = Pdu.dp.getJsonArray("p.home_block.question_set." + subjectgroup);
        if (jsonArray == null || jsonArray.size() <= 0) {
            ViewHolderHelper.setRvVisibility(false, viewHolder.itemView);
            return false;
        }
        List<ProductBean> beans = new ArrayList<>();
        for (int i = 0; i< jsonArray.size(); i++) {
            // Numbers without a product record are skipped; each record found is turned back into
            // JSON text and parsed as a ProductBean.
            JSONObject productJson = Pdu.dp.getJsonObject("p.product." + jsonArray.get(i));
            if (productJson != null)
                beans.add(JSON.parseObject(productJson.toJSONString(), ProductBean.class));
        }
        for (int i = 0; i < beans.size(); i++) {
            if (!beans.get(i).canShowSubject(subject)) {
                // Stepping i back after remove keeps the next element from being skipped, e.g.
                // with [A, B] and A rejected at i = 0, i becomes -1 and the loop checks B at 0.
                beans.remove(i);
                i--;
            }
        }
        if (beans.size() <= 0) {
            ViewHolderHelper.setRvVisibility(false, viewHolder.itemView);
            return false;
        }
        ((QuestionSetItemAdapter) viewHolder.recyclerView.getAdapter()).clear();
        ((QuestionSetItemAdapter) viewHolder.recyclerView.getAdapter()).addAll(beans);
        ((QuestionSetItemAdapter) viewHolder.recyclerView.getAdapter()).setOnItemClickListener(position -> {
            // The item is fetched by position when the tap happens, so it reflects the adapter's
            // contents at that moment.
            Pdu.cmd.run(context, "openUnit://question_set?no=" + ((QuestionSetItemAdapter) viewHolder.recyclerView.getAdapter()).getItem(position).no);
        });

        return true;
    }

    /**
     * Static, so it holds no reference to a QuestionSet; each row gets its own ViewHolder from
     * OnCreateViewHolder.
     */
    public static class QuestionSetItemAdapter extends RecyclerArrayAdapter<ProductBean> {

        public QuestionSetItemAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new QuestionSetItemAdapter.ViewHolder(parent);
        }

        class ViewHolder extends BaseViewHolder<ProductBean> {

            @BindView(R.id.tv_title)
            TextView tvTitle;
            @BindView(R.id.tv_desc)
            TextView tvDesc;
            @BindView(R.id.tv_price)
            TextView tvPrice;

            public ViewHolder(ViewGroup parent) {
                super(parent, R.layout.item_blovks_question_set);
                ButterKnife.bind(this, itemView);
                // The color is set once per holder, since every row uses the same theme color and
                // holders are reused across items.
                tvPrice.setTextColor(Theme.instance().color(R.color.secondary));
            }

            @Override
            public void setData(ProductBean item) {
                tvDesc.setText(item.summary);
                tvTitle.setText(item.name);
                // The price text is built by DataStructureHelper from the whole product, with a
                // new Home for each row.
                tvPrice.setText(DataStructureHelper.getInstance(getContext()).buildPrice(new Home(), item));
            }
        }
    }

    /**
     * Holder for the block itself; ButterKnife.bind fills the three header fields.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.btn_more)
        TextView btnMore;
        @BindView(R.id.recycler_view)
        RecyclerView recyclerView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
