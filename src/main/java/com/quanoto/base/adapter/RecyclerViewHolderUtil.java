/*
 * Wraps one item view and caches child lookups by id, so findViewById runs once per id for each
 * wrapper.
 */
package com.quanoto.base.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * RecyclerView 条目的 view 缓存
 */
public class RecyclerViewHolderUtil {

    private final View convertView;
    private final SparseArray<View> views = new SparseArray<>();

    private RecyclerViewHolderUtil(View convertView) {
        this.convertView = convertView;
    }

    /**
     * Creates a fresh wrapper with an empty cache on each call.
     */
    static RecyclerViewHolderUtil getViewHolder(View view) {
        return new RecyclerViewHolderUtil(view);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T get(int id) {
        View view = views.get(id);
        // A missing id stores null, so its lookup repeats on every call. The unchecked cast fails
        // at the caller if the view type differs.
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    public TextView getTextView(int id) {
        return get(id);
    }

    public View getConvertView() {
        return convertView;
    }
}
