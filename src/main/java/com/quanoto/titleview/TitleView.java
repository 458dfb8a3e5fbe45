/*
 * A title bar that inflates its layout into itself and wires a back image, a close text, a title
 * and a right-hand area that holds text, an image or any view the caller supplies. Back and close
 * act on the hosting Activity, and right-hand taps reach a no-argument listener through
 * setRightClick. setRightVisible shows or hides the three right-hand parts together, each only
 * when it has content.
 */
package com.quanoto.titleview;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanoto.base.R;

/**
 * 标题栏：返回、关闭、标题、右侧文字/图片/自定义 view，底部分割线
 */
public class TitleView extends RelativeLayout {

    public interface OnBaseRightClickListener {
        void onClick();
    }

    private final ImageView backView, rightImage;
    private final TextView closeView, titleView, rightText;
    private final FrameLayout rightContainer;
    private final View lineView;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true the layout's children land under this view, so every findViewById
        // below must come after this call and needs those ids in view_title.
        LayoutInflater.from(context).inflate(R.layout.view_title, this, true);
        backView = findViewById(R.id.title_back);
        closeView = findViewById(R.id.title_close);
        titleView = findViewById(R.id.title_text);
        rightText = findViewById(R.id.title_right_text);
        rightImage = findViewById(R.id.title_right_img);
        rightContainer = findViewById(R.id.title_right_container);
        lineView = findViewById(R.id.title_line);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleView);
        titleView.setText(a.getString(R.styleable.TitleView_titleText));
        a.recycle();
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back and close do nothing when the context is not itself an Activity, such as a
                // ContextThemeWrapper around one. Back goes through onBackPressed so the
                // activity's own back handling runs, while close just finishes it.
                if (getContext() instanceof Activity)
                    ((Activity) getContext()).onBackPressed();
            }
        });
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity)
                    ((Activity) getContext()).finish();
            }
        });
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setBackResource(int resId) {
        backView.setImageResource(resId);
    }

    public void setCloseVisible(boolean visible) {
        closeView.setVisibility(visible ? VISIBLE : GONE);
    }

    public boolean isCloseVisible() {
        return closeView.getVisibility() == VISIBLE;
    }

    public void showLine() {
        lineView.setVisibility(VISIBLE);
    }

    public void setRightText(String text) {
        rightText.setText(text);
        rightText.setVisibility(VISIBLE);
    }

    public void setRightText(String text, final OnBaseRightClickListener listener) {
        setRightText(text);
        setRightClick(rightText, listener);
    }

    public void setRightTextColor(int color) {
        rightText.setTextColor(color);
    }

    public void setRightResource(int resId, OnBaseRightClickListener listener) {
        rightImage.setImageResource(resId);
        rightImage.setVisibility(VISIBLE);
        setRightClick(rightImage, listener);
    }

    public void setRightView(View view, OnBaseRightClickListener listener) {
        // Clearing first keeps at most one custom view. A view that still has a parent is detached
        // first, because addView throws IllegalStateException for a child that already has one.
        rightContainer.removeAllViews();
        if (view.getParent() != null)
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        rightContainer.addView(view);
        setRightClick(view, listener);
    }

    public void setRightVisible(boolean visible) {
        // The container follows the flag alone, but the text shows only with at least one
        // character and the image only with a drawable, so setRightVisible(true) hides a text that
        // was set to an empty string.
        rightContainer.setVisibility(visible ? VISIBLE : GONE);
        rightText.setVisibility(visible && rightText.length() > 0 ? VISIBLE : GONE);
        rightImage.setVisibility(visible && rightImage.getDrawable() != null ? VISIBLE : GONE);
    }

    private void setRightClick(View view, final OnBaseRightClickListener listener) {
        // With a null listener the view keeps whatever click listener it had before, so passing
        // null does not clear an earlier one.
        if (listener == null)
            return;
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });
    }
}
