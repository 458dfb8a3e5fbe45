/*
 * Compound row built from R.layout.view_menu_item. The left text comes from the leftText XML
 * attribute, and the other parts are set or read through the accessors.
 */
package com.quanoto.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanoto.base.R;

/**
 * 菜单行：左侧图片与文字，右侧文字（或提示）与图片
 */
public class MenuItem extends LinearLayout {

    private final ImageView leftImage, rightImage;
    private final TextView leftText, rightText;

    public MenuItem(Context context) {
        this(context, null);
    }

    public MenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attached to this view, so the ids below are found among the inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_menu_item, this, true);
        leftImage = findViewById(R.id.menu_left_img);
        leftText = findViewById(R.id.menu_left_text);
        rightText = findViewById(R.id.menu_right_text);
        rightImage = findViewById(R.id.menu_right_img);
        // With null attrs, as from the one-argument constructor, the attribute is absent and the
        // left text is empty.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MenuItem);
        leftText.setText(a.getString(R.styleable.MenuItem_leftText));
        a.recycle();
    }

    public ImageView getLeftImage() {
        return leftImage;
    }

    public ImageView getRightImage() {
        return rightImage;
    }

    public void setLeftText(String text) {
        leftText.setText(text);
    }

    public void setRightText(String text) {
        rightText.setText(text);
    }

    public void setRightTextHint(String hint) {
        // The hint shows only while the right text is empty.
        rightText.setHint(hint);
    }
}
