// Stand-in for the EasyRecyclerView library (com.jude.easyrecyclerview): a list-backed RecyclerView adapter.
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Keeps a list of items and binds each to a BaseViewHolder made by OnCreateViewHolder. With an
 * OnItemClickListener set, a click on a row reports the row's position (rows that set their own
 * click listener in setData replace this one).
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    /** The items, in order (subclasses may rearrange them). */
    protected final List<T> mObjects = new ArrayList<>();
    private final Context context;
    protected OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public RecyclerArrayAdapter(Context context) {
        this.context = context;
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    /** View type of the row at position; 0 unless overridden. */
    public int getViewType(int position) {
        return 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void addAll(Collection<? extends T> collection) {
        if (collection == null || collection.isEmpty()) {
            return;
        }
        int start = mObjects.size();
        mObjects.addAll(collection);
        notifyItemRangeInserted(start, collection.size());
    }

    public void add(T item) {
        mObjects.add(item);
        notifyItemInserted(mObjects.size() - 1);
    }

    public void remove(int position) {
        mObjects.remove(position);
        notifyItemRemoved(position);
    }

    public void clear() {
        mObjects.clear();
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    public int getCount() {
        return mObjects.size();
    }

    /** A copy of the items, in order. */
    public List<T> getAllData() {
        return new ArrayList<>(mObjects);
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return OnCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (mItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                int at = holder.getAdapterPosition();
                if (mItemClickListener != null && at != RecyclerView.NO_POSITION) {
                    mItemClickListener.onItemClick(at);
                }
            });
        }
        holder.setData(mObjects.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        return getViewType(position);
    }

    @Override
    public int getItemCount() {
        return mObjects.size();
    }
}
