/*
 * Shows a centered XPopup dialog listing the image entries of a LifeDialogBean; tapping an entry
 * hands that entry's cmd to Pdu.cmd.run and closes the dialog, while the close button only
 * dismisses. onCreate binds the views and fills a RecyclerArrayAdapter from data.content. Each row
 * holder loads its image through ImageLoad and, when a bitmap arrives, sizes the row container so
 * the image fits within 80% of the window width.
 */
package cn.net.eldatia.liantigou.economist.widget.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.net.liantigou.pdu.Pdu;
import cn.net.eldatia.liantigou.economist.R;
import cn.net.eldatia.liantigou.economist.model.LifeDialogBean;
import cn.net.eldatia.liantigou.economist.utils.DisplayUtil;
import cn.net.eldatia.liantigou.economist.utils.ImageLoad;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lxj.xpopup.core.CenterPopupView;

public class LifeImageDialog extends CenterPopupView {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.btn_close)
    ImageView btnClose;
    /**
     * Set by the constructor and read when the popup builds its views in onCreate.
     */
    private LifeDialogBean data;

    public LifeImageDialog(Context context, LifeDialogBean data) {
        super(context);
        this.data = data;
    }

    private Adapter adapter;

    @Override
    protected void onCreate() {
        super.onCreate();

        // Binding must come before the setup below, since recyclerView and btnClose stay null
        // until bound.
        ButterKnife.bind(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter = new Adapter(getContext()));
        adapter.clear();
        adapter.addAll(data.content);

        btnClose.setOnClickListener(v -> dismiss());
        adapter.setOnItemClickListener(position -> {
            // The command runs with the dialog's context before dismiss; position indexes the
            // adapter items, which follow data.content in order.
            Pdu.cmd.run(getContext(), adapter.getItem(position).cmd);
            dismiss();
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_main_image;
    }


    public static class Adapter extends RecyclerArrayAdapter<LifeDialogBean.Content> {

        public Adapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder holder = new ViewHolder(parent);
            // Holders are never reused, so each row keeps the container size its own image set
            // instead of inheriting another row's.
            holder.setIsRecyclable(false);
            return holder;
        }

        class ViewHolder extends BaseViewHolder<LifeDialogBean.Content> {
            @BindView(R.id.linear_parent)
            LinearLayout linearParent;
            @BindView(R.id.iv_ico)
            ImageView ivIco;

            public ViewHolder(ViewGroup parent) {
                super(parent, R.layout.item_dialog_image);
                ButterKnife.bind(this, this.itemView);
            }

            @Override
            public void setData(LifeDialogBean.Content data) {
                ImageLoad.loadNoThumb(getContext(), ivIco, data.img, new RequestListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        // Only bitmap-backed results resize the container; other drawable types
                        // leave its layout params as they were.
                        if (resource instanceof BitmapDrawable) {
                            BitmapDrawable drawable = (BitmapDrawable) resource;
                            ViewGroup.LayoutParams layoutParams = linearParent.getLayoutParams();
                            // Limit the image container to 80% of the window width
                            int maxWidth = (int) (DisplayUtil.getWindowWidth(getContext()) * 0.8);
                            // Example: with a 1080px window maxWidth is 864; a 600x300 bitmap
                            // whose width dip2px turns into 1200 exceeds it, so the container
                            // becomes 864 wide and 300*864/600 = 432 high, keeping the aspect
                            // ratio; multiplying before the integer division keeps the truncation
                            // small.
                            if (DisplayUtil.dip2px(getContext(), drawable.getBitmap().getWidth()) > maxWidth) {
                                layoutParams.width = maxWidth;
                                layoutParams.height = drawable.getBitmap().getHeight() * maxWidth / drawable.getBitmap().getWidth();
                            } else {
                                // Otherwise both sides go through dip2px, e.g. a 400x200 bitmap
                                // that becomes 800x400 fits under 864 and is used at that size.
                                layoutParams.width = DisplayUtil.dip2px(getContext(), drawable.getBitmap().getWidth());
                                layoutParams.height = DisplayUtil.dip2px(getContext(), drawable.getBitmap().getHeight());
                            }
                        }
                        // Returning false lets Glide still place the image in ivIco; the layout
                        // params object was edited in place.
                        return false;
                    }
                });
            }
        }
    }
}
