/*
 * Base ListView adapter that keeps its items in mList and shows empty, error or no-network states
 * as a single placeholder row instead of a separate empty view. Each show...View method sets a
 * flag, clears the list and inserts one dummy item so getCount returns 1. getView then returns the
 * shared viewEmpty row instead of binding an item. addAll calls showNormalContent first, which
 * removes the placeholder and resets the flags before the real items go in. Subclasses supply
 * getItemLayoutId and bindView.
 */
package com.quanoto.base.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;

import com.quanoto.base.R;
import com.quanoto.base.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseLVAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mList;
    /**
     * Highest position animated so far; it only grows, so each position slides in at most once.
     */
    private int lastAnimatedPosition = -1;



    public List<T> getList() {
        return mList;
    }

    public BaseLVAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
        // The placeholder row is built in the constructor so the show...View methods can use it at
        // any time.
        initEmptyLayout();
    }

    public BaseLVAdapter(Context context, List<T> list) {
        mContext = context;
        mList = list;
        initEmptyLayout();
    }

    /**
     * Inserts at the front, index 0, not at the end.
     */
    public void add(T item) {
        add(0, item);
    }

    private void add(int position, T item) {
        mList.add(position, item);
        notifyDataSetChanged();
    }

    /**
     * Clearing the state first matters, because otherwise the dummy placeholder item would stay in
     * the list ahead of the new items.
     */
    public void addAll(Collection<T> items) {
        showNormalContent();
        mList.addAll(items);
        notifyDataSetChanged();
    }

    public void addAll(int position, Collection<T> items) {
        mList.addAll(position, items);
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    public abstract void bindView(int position, View view, ViewGroup parent);

    @LayoutRes
    public abstract int getItemLayoutId();

    public int getCount() {
        return mList.size();
    }

    /**
     * Positions at or beyond the size give null instead of throwing.
     */
    public T getItem(int position) {
        if ((mList != null) && (mList.size() > 0) && (position < mList.size())) {
            return mList.get(position);
        }
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public void remove(int position) {
        mList.remove(position);
        notifyDataSetChanged();
    }

    protected void runEnterAnimation(View view, int position) {
        if (position >= 0 && position>lastAnimatedPosition) {
            lastAnimatedPosition = position;
            // Starts the row a full screen height below its place and eases it back to 0 over 200
            // ms after a 30 ms delay.
            view.setTranslationY(CommonUtils.getScreenHeight(mContext));
            view.animate().
                    translationY(0).
                    setInterpolator(new DecelerateInterpolator(3.f)).
                    setDuration(200).
                    setStartDelay(30).
                    start();
        }


    }

    public View getView(int position, View view, ViewGroup parent) {
        // While any state flag is set, every position returns the one viewEmpty row; the error
        // panel serves both the error and the no-network state.
        if (emptyLayout != null && (showEmpty || showError || showNoNet)) {
            if (showEmpty) {
                emptyLayout.showEmpty();
            }
            if (showError || showNoNet) {
                emptyLayout.showError();
            }
            view= viewEmpty;
        } else {
            // A recycled view may be the placeholder row, which lacks the item layout, so in that
            // case a fresh item view is inflated.
            if (view == null || (view != null && view == viewEmpty)) {
                view = LayoutInflater.from(mContext.getApplicationContext()).inflate(getItemLayoutId(), null);
            }
            if (isEnableAnimation() ){
                runEnterAnimation(view,position);
            }
            bindView(position, view, parent);
        }
        return view;
    }

    public boolean isEnableAnimation(){
        return true;
    }


    /**
     * At most one flag is true at a time: each show method sets one flag and clears the others.
     */
    private boolean showEmpty, showNoNet, showError;
    private AdapterEmptyLayout emptyLayout;
    private View viewEmpty;


    private void initEmptyLayout() {
        if (emptyLayout == null || viewEmpty == null) {
            // Inflated with the application context; emptyLayout is the AdapterEmptyLayout with id
            // adapter_empty inside this row.
            viewEmpty = LayoutInflater.from(mContext.getApplicationContext()).inflate(R.layout.adapter_empty, null);
            emptyLayout = viewEmpty.findViewById(R.id.adapter_empty);
        }
    }


    public void showNormalContent() {
        // Does nothing when no state is showing, so addAll does not clear an ordinary list.
        if (showEmpty || showError || showNoNet) {
            showEmpty = showError = showNoNet = false;
            clear();
        }
    }

    public void showErrorView() {
        showEmpty = showNoNet = false;
        showError = true;
        if (emptyLayout != null) {
            setErrorRes("网络请求异常", R.mipmap.ic_nonet);
            emptyLayout.showError();
            clear();
            // Any object works as the placeholder, because getView never passes it to bindView
            // while showError is set.
            add((T) new Object());
        }
    }

    public void showEmptyView() {
        showEmpty = true;
        showError = showNoNet = false;
        if (emptyLayout != null) {
            emptyLayout.showEmpty();
            clear();
            add((T) new Object());
        }
    }

    public void showNoNetView() {
        showEmpty  = false;
        showNoNet = true;
        showError = false;
        if (emptyLayout != null) {
            setErrorRes("网络连接失败,请检查您的网络", R.mipmap.ic_nonet);
            emptyLayout.showError();
            clear();
            add((T) new Object());
        }
    }


    public void setEmptyRes(String msg,int iconId){
        if (emptyLayout!=null)
            emptyLayout.setEmptyRes(msg,iconId);
    }

    public void setErrorRes(String msg,int iconId){
        if (emptyLayout!=null)
            emptyLayout.setErrorRes(msg,iconId);
    }

    public void setEmtyClickListner(View.OnClickListener clickListner){
        if (emptyLayout!=null)
            emptyLayout.setEmptyClickListener(clickListner);
    }

    public void setErrorClickListner(View.OnClickListener clickListner){
        if (emptyLayout!=null)
            emptyLayout.setErrorClickListener(clickListner);
    }



}
