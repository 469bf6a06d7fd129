/*
 * Builds the home banner block. getViewHolder inflates the row and keeps the holder, and start and
 * pause later drive its carousel through it. bindUI sizes the banner to the window width, reads
 * the advert list from Pdu.dp, drops entries not meant for the current subject and hands the rest
 * to the carousel. Tapping a page runs that entry's cmd through Pdu.cmd. The return value tells
 * whether any page is shown.
 */
package cn.net.eldatia.liantigou.economist.units.home.blocks;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.net.liantigou.pdu.Pdu;
import cn.net.eldatia.liantigou.economist.R;
import cn.net.eldatia.liantigou.economist.units.home.model.Banner;
import cn.net.eldatia.liantigou.economist.utils.DisplayUtil;
import cn.net.eldatia.liantigou.economist.utils.ImageLoad;
import cn.net.eldatia.liantigou.economist.utils.ViewHolderHelper;

import com.alibaba.fastjson.JSONArray;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

public class Adverts {

    private Context context;
    public ViewHolder viewHolder;
    private String subject;

    public Adverts(Context context, String subject) {
        this.context = context;
        this.subject = subject;
    }

    public ViewHolder getViewHolder(@NonNull ViewGroup parent) {
        viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.blocks_advertis, parent, false));
        return viewHolder;
    }

    public boolean bindUI(ViewHolder holder) {
        MZBannerView banner = holder.banner;
        // This is the ratio of the 345 by 145 design size. Dividing the window width by it keeps
        // that shape: a 1080 px window gives about 1080 / 2.38 ≈ 453 px of height.
        float specification = 1.0f * DisplayUtil.dip2px(context, 345) / DisplayUtil.dip2px(context, 145);
        float bannerHeight = DisplayUtil.getWindowWidth(context) / specification;
        // The cast requires the banner to sit directly in a LinearLayout. Any other parent's
        // params would throw ClassCastException.
        LinearLayout.LayoutParams bannerLayoutParams = (LinearLayout.LayoutParams) banner.getLayoutParams();
        bannerLayoutParams.height = (int) bannerHeight;
        banner.setLayoutParams(bannerLayoutParams);
        JSONArray jsonArray = Pdu.dp.getJsonArray("p.advertising.home_banner");
        boolean shown = false;
        // With no advert data, visibility, pages and listeners stay as an earlier bind left them,
        // and false is returned.
        if (jsonArray != null && jsonArray.size() > 0) {
            List<Banner> banners = jsonArray.toJavaList(Banner.class);
            // Stepping i back after a removal tests the element that slid into slot i. With
            // [A,B,C] and A removed, B moves to 0 and is checked next.
            for (int i = 0; i < banners.size(); i++) {
                if (!banners.get(i).canShowSubject(subject)) {
                    banners.remove(i);
                    i--;
                }
            }
            if (oldBanner == null) {
                oldBanner = new ArrayList<>();
            }
            oldBanner = banners;
            if (banners.size() > 0) {
                // The lambda captures this bind's filtered list, so position indexes the same list
                // that is passed to setPages.
                banner.setBannerPageClickListener((view, position) -> {
                    Log.e("ok", "cmd = " + banners.get(position).cmd);
                    if (!TextUtils.isEmpty(banners.get(position).cmd)) {
                        // Web view commands get the user's unique code from Pdu.dp appended to the
                        // command string. Other commands run unchanged.
                        if(banners.get(position).cmd.contains("openUnit://webview")){
                            Pdu.cmd.run(context,banners.get(position).cmd + Pdu.dp.get("p.user.profile.uniquecode"));
                        }else {
                            Pdu.cmd.run(context,  banners.get(position).cmd );
                        }
                    }
                });
                // A single page hides the indicator and sets no delay. Two or more pages get a
                // delay of 6000 and the normal and focus dot drawables.
                if (banners.size() == 1) {
                    banner.setIndicatorVisible(false);
                } else {
                    banner.setDelayedTime(6000);
                    banner.setIndicatorRes(R.drawable.banner_point_normal, R.drawable.banner_point_focus);
                    banner.setIndicatorVisible(true);
                }
                banner.setVisibility(View.VISIBLE);
                banner.setPages(banners, () -> new BannerViewHolder());
                shown = true;
            } else {
                // When every advert was filtered out, the whole row is hidden through
                // ViewHolderHelper and shown stays false.
                ViewHolderHelper.setRvVisibility(false, (LinearLayout) holder.itemView);
            }
            // Pausing before starting restarts the carousel after each bind, even when no page
            // passed the filter.
            banner.pause();
            banner.start();
        }
        return shown;
    }

    /**
     * Holds the filtered list from the latest bind that found advert data. It is null before that.
     */
    public List<Banner> oldBanner = null;

    private static boolean compare(List<Banner> b1, List<Banner> b2) {
        if (b1.size() != b2.size()) {
            return false;
        }
        for (int i = 0; i < b1.size(); i++) {
            if (!b1.get(i).img.equals(b2.get(i).img)) {
                return false;
            }
        }
        return true;
    }

    /**
     * start and pause act on the holder from the latest getViewHolder and do nothing before one
     * exists.
     */
    public void start() {
        if (viewHolder != null) {
            if (viewHolder.banner != null) {
                viewHolder.banner.start();
            }
        }
    }

    public void pause() {
        if (viewHolder != null) {
            if (viewHolder.banner != null) {
                viewHolder.banner.pause();
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.banner)
        MZBannerView banner;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * createView keeps the image view of the inflated page, so onBind can load the advert's img
     * into it through ImageLoad.loadRound.
     */
    private class BannerViewHolder implements MZViewHolder<Banner> {
        private ImageView mImageView;

        @Override
        public View createView(Context context) {
            // 返回页面布局
            View view = LayoutInflater.from(context).inflate(R.layout.item_banner, null);
            mImageView = view.findViewById(R.id.banner_image);
            return view;
        }

        @Override
        public void onBind(Context context, int position, Banner data) {
            // 数据绑定
            ImageLoad.loadRound(context, mImageView, data.img);
        }
    }
}
