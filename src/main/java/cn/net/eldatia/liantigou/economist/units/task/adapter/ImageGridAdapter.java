/*
 * Holds the picked photo URLs and draws them in a grid, plus one trailing add cell while fewer
 * than max are held. Taps on a photo, its remove mark or the add cell go to OnHandleListener. The
 * caller then changes the list through addAllToString, remove or clear, each of which redraws.
 */
package cn.net.eldatia.liantigou.economist.units.task.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import cn.net.eldatia.liantigou.economist.R;
import cn.net.eldatia.liantigou.economist.utils.ImageLoad;
import cn.net.eldatia.liantigou.economist.widget.GridViewForScrollView;

/** The attached photos, up to max, with an add cell while there is room. */
public class ImageGridAdapter extends BaseAdapter {
    private final Context context;
    private final int max;
    /**
     * Can only grow through addAllToString, which caps it at max; getCount relies on that cap.
     */
    private final List<String> urls = new ArrayList<>();
    private OnHandleListener listener;

    public ImageGridAdapter(Context context, GridViewForScrollView gridView, int max) {
        this.context = context;
        this.max = max;
    }

    public void clear() {
        urls.clear();
        notifyDataSetChanged();
    }

    /** How many more photos fit. */
    public int getSurplus() {
        return max - urls.size();
    }

    public List<String> getAllData() {
        return urls;
    }

    public void addAllToString(List<String> list) {
        // Takes only as many as fit: with max 9 and 7 held, a list of 5 adds its first 2.
        if (list != null) urls.addAll(list.subList(0, Math.min(list.size(), getSurplus())));
        notifyDataSetChanged();
    }

    public void remove(int position) {
        urls.remove(position);
        notifyDataSetChanged();
    }

    public void setOnHandleListener(OnHandleListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // With max 9, three URLs give 4 cells, the last being the add cell, and nine URLs give 9
        // cells with no add cell.
        return urls.size() < max ? urls.size() + 1 : max;
    }

    @Override
    public Object getItem(int position) {
        return position < urls.size() ? urls.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every cell is inflated afresh and convertView is not used, so no earlier cell state
        // needs resetting.
        View view = LayoutInflater.from(context).inflate(R.layout.item_image_grid, parent, false);
        ImageView image = view.findViewById(R.id.itemImage_image);
        ImageView remove = view.findViewById(R.id.itemImage_remove);
        if (position < urls.size()) {
            ImageLoad.load(context, image, urls.get(position));
            remove.setVisibility(View.VISIBLE);
            remove.setOnClickListener(v -> {
                if (listener != null) listener.onRemove(position);
            });
            image.setOnClickListener(v -> {
                if (listener != null) listener.onClick(position);
            });
        } else {
            // Only the cell at position urls.size() reaches here, because getCount allows at most
            // one cell beyond the URLs.
            image.setImageResource(android.R.drawable.ic_input_add);
            remove.setVisibility(View.GONE);
            image.setOnClickListener(v -> {
                if (listener != null) listener.onAdd();
            });
        }
        return view;
    }

    public interface OnHandleListener {
        void onClick(int position);

        void onAdd();

        void onRemove(int position);
    }
}
