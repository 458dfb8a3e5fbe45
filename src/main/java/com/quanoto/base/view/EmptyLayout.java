/*
 * Manages a FrameLayout of state pages (loading, empty and error) placed next to a target view in
 * the target's parent. Showing a state makes only that page visible and hides the target, and
 * hideAll reverses this. The state layout is inserted lazily, the first time a target with a
 * ViewGroup parent is known, and then stays in place; a custom empty page can replace the default
 * one.
 */
package com.quanoto.base.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 缺省页：加载中、空数据、错误三种状态，显示时替换目标 view，hideAll 还原目标 view
 */
public class EmptyLayout {

    private final Context context;
    private final FrameLayout stateLayout;
    private final LinearLayout loadingView, defaultEmptyView, errorView;
    private final TextView loadingText, emptyText, emptyButton, errorText, errorButton;
    private final ImageView loadingIcon, emptyIcon, errorIcon;
    /**
     * The current empty page, which starts as the default and is replaced by setEmptyView.
     */
    private ViewGroup emptyView;
    private View target;

    public EmptyLayout(Context context) {
        this.context = context;
        stateLayout = new FrameLayout(context);
        // Hidden until a state is shown, so attaching it does not cover the target.
        stateLayout.setVisibility(View.GONE);

        loadingView = column();
        loadingIcon = icon(loadingView);
        loadingView.addView(new ProgressBar(context));
        loadingText = text(loadingView, "加载中...");

        defaultEmptyView = column();
        emptyIcon = icon(defaultEmptyView);
        emptyText = text(defaultEmptyView, "暂无数据");
        // The empty-page button stays hidden until setEmptyBtnMsg gives it text.
        emptyButton = text(defaultEmptyView, "");
        emptyButton.setVisibility(View.GONE);
        emptyView = defaultEmptyView;

        errorView = column();
        errorIcon = icon(errorView);
        errorText = text(errorView, "加载失败");
        errorButton = text(errorView, "重新加载");

        stateLayout.addView(loadingView);
        stateLayout.addView(defaultEmptyView);
        stateLayout.addView(errorView);
    }

    private LinearLayout column() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Each page fills the frame; the pages overlap, and visibility decides which one shows.
        layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return layout;
    }

    private ImageView icon(LinearLayout parent) {
        ImageView image = new ImageView(context);
        // Icons start hidden and appear only after setIcon is called with a non-zero resource.
        image.setVisibility(View.GONE);
        parent.addView(image);
        return image;
    }

    private TextView text(LinearLayout parent, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(20, 20, 20, 20);
        parent.addView(view);
        return view;
    }

    /**
     * 目标 view：状态页显示在它的位置上
     */
    public void setView(View view) {
        target = view;
        attach();
    }

    private void attach() {
        // Attaches only once: a later setView with another target leaves the layout where it is,
        // and a target without a ViewGroup parent is retried on the next show.
        if (stateLayout.getParent() != null || target == null || !(target.getParent() instanceof ViewGroup))
            return;
        ViewGroup parent = (ViewGroup) target.getParent();
        // Placed right after the target and sharing its LayoutParams object, so it takes the same
        // slot and, in a FrameLayout parent, draws above the target.
        parent.addView(stateLayout, parent.indexOfChild(target) + 1, target.getLayoutParams());
    }

    private void show(View state) {
        attach();
        for (int i = 0; i < stateLayout.getChildCount(); i++) {
            View child = stateLayout.getChildAt(i);
            // Exactly one page is visible. Once the empty view has been replaced, the old default
            // page is no longer a child and is not touched.
            child.setVisibility(child == state ? View.VISIBLE : View.GONE);
        }
        stateLayout.setVisibility(View.VISIBLE);
        if (target != null)
            target.setVisibility(View.GONE);
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showEmpty() {
        show(emptyView);
    }

    public void showError() {
        show(errorView);
    }

    public void hideAll() {
        // The state layout stays attached; only visibility changes.
        stateLayout.setVisibility(View.GONE);
        if (target != null)
            target.setVisibility(View.VISIBLE);
    }

    public void setLoadingMessage(String msg) {
        loadingText.setText(msg);
    }

    public void setLoadingIcon(int resId) {
        setIcon(loadingIcon, resId);
    }

    public void setEmptyMessage(CharSequence msg) {
        emptyText.setText(msg);
    }

    public void setEmptyIcon(int resId) {
        setIcon(emptyIcon, resId);
    }

    public void setEmptyBtnMsg(String msg) {
        emptyButton.setText(msg);
        // Null or empty text hides the button.
        emptyButton.setVisibility(msg == null || msg.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void setErrorMessage(String msg) {
        errorText.setText(msg);
    }

    public void setErrorIcon(int resId) {
        setIcon(errorIcon, resId);
    }

    private void setIcon(ImageView image, int resId) {
        image.setImageResource(resId);
        image.setVisibility(resId == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * 自定义的空页面，替换默认空页面
     */
    public void setEmptyView(ViewGroup view) {
        if (view == emptyView)
            return;
        // Removes the current empty page, whether default or custom, then detaches the new view
        // from any previous parent before adding it hidden.
        stateLayout.removeView(emptyView);
        emptyView = view;
        if (view.getParent() != null)
            ((ViewGroup) view.getParent()).removeView(view);
        view.setVisibility(View.GONE);
        stateLayout.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void setEmptyClickListener(View.OnClickListener listener) {
        emptyButton.setOnClickListener(listener);
        // Registered on the default empty page, not on a custom page set by setEmptyView.
        defaultEmptyView.setOnClickListener(listener);
    }

    public void setErrorClickListener(View.OnClickListener listener) {
        errorButton.setOnClickListener(listener);
        // Both the whole error page and its button trigger the listener.
        errorView.setOnClickListener(listener);
    }
}
