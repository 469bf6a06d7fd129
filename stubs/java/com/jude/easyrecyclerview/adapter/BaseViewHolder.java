// Stand-in for the EasyRecyclerView library (com.jude.easyrecyclerview): a view holder that inflates its own row.
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/** Holds one row inflated from a layout; subclasses fill it in setData. */
public abstract class BaseViewHolder<M> extends RecyclerView.ViewHolder {

    public BaseViewHolder(ViewGroup parent, int layoutRes) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    /** Called by RecyclerArrayAdapter each time the row is bound to an item. */
    public void setData(M data) {
    }

    protected Context getContext() {
        return itemView.getContext();
    }

    /** Index of the bound item in the adapter's data, or RecyclerView.NO_POSITION. */
    protected int getDataPosition() {
        return getAdapterPosition();
    }
}
