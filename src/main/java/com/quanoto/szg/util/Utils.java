/*
 * Text helpers for masking phone numbers and enlarging leading numbers.
 */
package com.quanoto.szg.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

public class Utils {

    /**
     * 手机号中间四位打码：138****8000
     */
    public static String mixMobile(String mobile) {
        // Null, or anything shorter than 11 characters, comes back unchanged. Longer input keeps
        // everything from index 7, so 12 digits give 3 + **** + 5.
        if (mobile == null || mobile.length() < 11)
            return mobile;
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    /**
     * 数字比后面的单位大，如 "12款" 中 12 放大
     */
    public static CharSequence getDiffSizeText(Context context, String text) {
        SpannableString span = new SpannableString(text);
        int end = 0;
        // Counts the leading digits and dots: for "12.5kg" end is 4, and text starting with a
        // letter gets no span.
        while (end < text.length() && (Character.isDigit(text.charAt(end)) || text.charAt(end) == '.'))
            end++;
        if (end > 0)
            span.setSpan(new RelativeSizeSpan(1.6f), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
