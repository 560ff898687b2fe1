/*
 * Keeps the item list for a RecyclerView adapter whose subclasses bind the views; addItems,
 * setItems and clearItems change the list and then call notifyDataSetChanged, so every row
 * rebinds.
 */
package com.lanravik.smartpilot.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

    private List<T> mItems = new ArrayList<T>();

    protected Context mContext;

    public BaseRecyclerAdapter(Context context) {
        mContext = context;
    }

    /**
     * Returns the backing list itself, so edits made through it skip notification.
     */
    public List<T> getItems() {
        return mItems;
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    public void addItems(List<T> items) {
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    public void setItems(List<T> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        mItems.clear();
        notifyDataSetChanged();
    }
}
