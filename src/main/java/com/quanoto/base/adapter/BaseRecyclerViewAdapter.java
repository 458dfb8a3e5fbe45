/*
 * Base RecyclerView adapter that keeps its items in mList, inflates one layout per view type
 * chosen by onCreateViewLayoutID, and wraps each row in a BaseRecyclerViewHolder. Binding goes to
 * bindItemViewHolder with the holder's getViewHolder() result. An optional
 * AdapterView.OnItemClickListener is attached to each row as it is bound. Single-item add and
 * remove send item-level notices, while addAll and clear redraw the whole list.
 */
package com.quanoto.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewHolder> {
    protected Context mContext;
    protected List<T> mList;
    private AdapterView.OnItemClickListener onItemClickListener;

    public BaseRecyclerViewAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<T>();
    }

    public BaseRecyclerViewAdapter(Context context, List<T> list) {
        mList = list;
        mContext = context;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflating against parent with attachToRoot false keeps the layout's layout_ parameters
        // and leaves attaching to RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(
                onCreateViewLayoutID(viewType), parent, false);
        return new BaseRecyclerViewHolder(view);
    }

    @Override
    public void onViewRecycled(BaseRecyclerViewHolder holder) {
        super.onViewRecycled(holder);

    }

    @Override
    public void onBindViewHolder(final BaseRecyclerViewHolder holder, final int position)
    {
        bindItemViewHolder(holder.getViewHolder(), position);
        // The click handler is attached only during binding, so rows bound before
        // setOnItemClickListener have no handler until they are bound again.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // The position is read from the holder at click time instead of the bound
                    // position, so it follows later inserts and removals; the parent argument is
                    // always null.
                    onItemClickListener.onItemClick(null, v, holder.getPosition(), holder.getItemId());
                }
            });
        }
    }

    private int getBasicItemCount()
    {
        return mList.size();
    }

    @Override
    public int getItemCount()
    {
        return getBasicItemCount();
    }


    public abstract int onCreateViewLayoutID(int viewType);

    public abstract void bindItemViewHolder(RecyclerViewHolderUtil viewHolder, int position);


    public AdapterView.OnItemClickListener getOnItemClickListener()
    {
        return onItemClickListener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener)
    {
        this.onItemClickListener = onItemClickListener;
    }

    public T getItem(int position) {
        if ((mList == null) || (mList.size() == 0) || (position >= mList.size())) {
            return null;
        }
        return mList.get(position);
    }

    public void add(T item) {
        // Inserts at index 0, so new items appear at the top.
        add(0, item);
    }

    public void add(final int position, T item) {
        mList.add(position, item);
        // The insert is notified at once, so the list and the notices never disagree.
        notifyItemInserted(position);
    }

    public void addAll(Collection<T> items) {
        mList.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Like add, removal is notified immediately.
     */
    public void remove(int position){
        mList.remove(position);
        notifyItemRemoved(position);
    }

    public void addAll(int position, Collection<T> items) {
        mList.addAll(position, items);
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return mList;
    }

    private int lastAnimatedPosition = -1;

    /**
     * Slides the row up from the caller's height offset over 500 ms, staggered by position.
     * Example: position 5 waits 5 × 20 = 100 ms and position 20 waits 400 ms; from position 21 on,
     * the slide starts at once.
     */
    protected void runEnterAnimation(View view, int position,int height) {
        if (position >= 0 && position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            view.setTranslationY(height);

            if (position<=20){
                view.animate().
                        translationY(0).
                        setInterpolator(new DecelerateInterpolator(3.f)).
                        setDuration(500).
                        setStartDelay(position * 20).
                        start();
            }else {
                view.animate().
                        translationY(0).
                        setInterpolator(new DecelerateInterpolator(3.f)).
                        setDuration(500).
                        start();
            }

        }
    }
}
