/*
 * Text longer than 60 characters is cut to 60 plus an ellipsis and a clickable tail, and tapping
 * the tail flips folded and redraws. setText keeps the full text and shows whatever build makes of
 * it. The expanded form has a tail only when canFoldAgain is set.
 */
package com.quanoto.szg.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

/**
 * 长文本折叠为几行，末尾"展开"点击展开全文；可再次折叠时全文末尾为"收起"
 */
public class FolderTextView extends AppCompatTextView {

    /**
     * The cut is by character count, not by lines: a 100-character text shows its first 60.
     */
    private static final int FOLD_CHARS = 60;
    private static final String UNFOLD = "展开", FOLD = "收起";
    private CharSequence fullText = "";
    private boolean canFoldAgain;
    private boolean folded = true;
    private int tailColor;

    public FolderTextView(Context context) {
        this(context, null);
    }

    public FolderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tailColor = getCurrentTextColor();
        // Without a link movement method, the ClickableSpan tail never receives taps.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setCanFoldAgain(boolean canFoldAgain) {
        this.canFoldAgain = canFoldAgain;
    }

    /**
     * @param colorRes 颜色资源 id
     */
    public void setTailColor(int colorRes) {
        // Takes a color resource id, not a color value.
        tailColor = ContextCompat.getColor(getContext(), colorRes);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The folded state is kept when new text arrives.
        fullText = text == null ? "" : text;
        super.setText(build(), type);
    }

    private CharSequence build() {
        if (fullText == null || fullText.length() <= FOLD_CHARS)
            return fullText;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String tail;
        if (folded) {
            builder.append(fullText.subSequence(0, FOLD_CHARS)).append("…");
            tail = UNFOLD;
        } else {
            builder.append(fullText);
            // Expanded without refolding returns plain text with no tail, so the view stays
            // expanded.
            if (!canFoldAgain)
                return builder;
            tail = FOLD;
        }
        int start = builder.length();
        builder.append(tail);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                folded = !folded;
                // Calls the superclass directly, because this class's setText would store the
                // built text, tail and ellipsis included, as the full text.
                FolderTextView.super.setText(build(), BufferType.SPANNABLE);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Skipping super drops the default link color and underline, leaving only
                // tailColor.
                ds.setColor(tailColor);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
