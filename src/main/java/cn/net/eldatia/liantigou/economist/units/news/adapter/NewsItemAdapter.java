/*
 * Shows each NewsBean as a row of item_news with a title, a time and an optional cover image. The
 * static ViewHolder finds its three views once in its constructor. setData then only assigns text,
 * visibility and the image.
 */
package cn.net.eldatia.liantigou.economist.units.news.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import cn.net.eldatia.liantigou.economist.R;
import cn.net.eldatia.liantigou.economist.model.NewsBean;
import cn.net.eldatia.liantigou.economist.utils.ImageLoad;

/** News rows: title, time and cover. */
public class NewsItemAdapter extends RecyclerArrayAdapter<NewsBean> {

    public NewsItemAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    static class ViewHolder extends BaseViewHolder<NewsBean> {
        private final TextView tvTitle;
        private final TextView tvTime;
        private final ImageView ivCover;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_news);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvTime = itemView.findViewById(R.id.tv_time);
            ivCover = itemView.findViewById(R.id.iv_cover);
        }

        @Override
        public void setData(NewsBean data) {
            tvTitle.setText(data.title);
            tvTime.setText(data.time);
            // Visibility is set on every bind, not only when hiding, because a recycled holder may
            // come from a row whose cover was hidden. An empty or null img gives GONE; anything
            // else gives VISIBLE.
            ivCover.setVisibility(TextUtils.isEmpty(data.img) ? View.GONE : View.VISIBLE);
            ImageLoad.load(getContext(), ivCover, data.img);
        }
    }
}
