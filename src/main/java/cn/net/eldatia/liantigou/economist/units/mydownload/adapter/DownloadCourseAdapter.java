/*
 * Lists ProductBean courses in a RecyclerArrayAdapter, one row per course showing its name and a
 * rounded cover image. Row taps and remove-button taps are passed as data positions to a single
 * OnItemOperateListener, which decides what to do with them. remove(int) drops one entry by
 * rebuilding the adapter's contents.
 */
package cn.net.eldatia.liantigou.economist.units.mydownload.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.List;

import cn.net.eldatia.liantigou.economist.R;
import cn.net.eldatia.liantigou.economist.model.ProductBean;
import cn.net.eldatia.liantigou.economist.utils.ImageLoad;

/** The courses with downloaded videos: a tap opens one, the remove button deletes its videos. */
public class DownloadCourseAdapter extends RecyclerArrayAdapter<ProductBean> {
    /**
     * Optional: while null, taps on rows and on remove buttons do nothing.
     */
    private OnItemOperateListener listener;

    public interface OnItemOperateListener {
        void onItemClick(int position);

        void onRemoveClick(int position);
    }

    public DownloadCourseAdapter(Context context) {
        super(context);
    }

    public void setOnItemOperateListener(OnItemOperateListener listener) {
        this.listener = listener;
    }

    /**
     * Takes a data index such as the one passed to onRemoveClick. It rebuilds the contents from
     * the current data minus that entry, so every row is redrawn. An index outside the list makes
     * List.remove throw IndexOutOfBoundsException.
     */
    public void remove(int position) {
        List<ProductBean> all = getAllData();
        all.remove(position);
        clear();
        addAll(all);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<ProductBean>(parent, R.layout.item_download_course) {
            @Override
            public void setData(ProductBean data) {
                ((TextView) itemView.findViewById(R.id.tv_name)).setText(data.name);
                ImageLoad.loadRound(getContext(), itemView.findViewById(R.id.iv_cover), data.img);
                itemView.setOnClickListener(v -> {
                    // getDataPosition is read when the tap happens, not when the row is bound, so
                    // the reported index follows the row's current place in the data.
                    if (listener != null) listener.onItemClick(getDataPosition());
                });
                itemView.findViewById(R.id.btn_remove).setOnClickListener(v -> {
                    if (listener != null) listener.onRemoveClick(getDataPosition());
                });
            }
        };
    }
}
