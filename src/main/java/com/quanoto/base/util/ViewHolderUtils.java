/*
 * Caches child views for a list item inside the item's own tag, so lookups survive while the row
 * is reused.
 */
package com.quanoto.base.util;

import android.util.SparseArray;
import android.view.View;

/**
 * ListView 的 ViewHolder：按 id 缓存子 view
 */
public class ViewHolderUtils {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int id) {
        // Requires the tag to be unused or to hold this cache; any other tag type fails the cast.
        SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
        if (holder == null) {
            holder = new SparseArray<>();
            convertView.setTag(holder);
        }
        View child = holder.get(id);
        if (child == null) {
            child = convertView.findViewById(id);
            holder.put(id, child);
        }
        return (T) child;
    }
}
