/*
 * Drives EmptyLayout through its loading, empty, error and custom-empty states over a target view.
 * It checks, by the texts actually on screen, that each state takes the target's place and that
 * hideAll brings it back. shown and collect walk the tree depth-first, skip anything not shown and
 * join texts with '|'. clickText taps every shown TextView whose text matches.
 */
package com.quanoto.base.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EmptyLayoutTest {

    private static String shown(ViewGroup parent) {
        StringBuilder out = new StringBuilder();
        collect(parent, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // isShown also checks ancestors and attachment, so texts inside a hidden subtree are left
        // out, not only views that are hidden themselves.
        if (!view.isShown()) return;
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void statesTakeTheTargetsPlaceAndHideAllBringsItBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout parent = new LinearLayout(activity);
        TextView target = new TextView(activity);
        target.setText("content");
        parent.addView(target);
        activity.setContentView(parent);
        EmptyLayout empty = new EmptyLayout(activity);
        empty.setView(target);
        // setView alone changes nothing visible: the target's text is still the only one shown.
        assertEquals("content|", shown(parent));

        empty.setLoadingMessage("加载中");
        empty.showLoading();
        assertEquals(View.GONE, target.getVisibility());
        assertEquals("加载中|", shown(parent));

        empty.setEmptyMessage("没有数据");
        empty.setEmptyBtnMsg("添加");
        final boolean[] clicked = new boolean[2];
        empty.setEmptyClickListener(v -> clicked[0] = true);
        empty.setErrorClickListener(v -> clicked[1] = true);
        empty.showEmpty();
        assertEquals("没有数据|添加|", shown(parent));

        empty.setErrorMessage("当前无网络");
        empty.showError();
        // The error state keeps a default button text that is never set here, and tapping that
        // button reaches the error listener, not the empty one.
        assertEquals("当前无网络|重新加载|", shown(parent));
        clickText(parent, "重新加载");
        assertTrue(clicked[1]);

        FrameLayout custom = new FrameLayout(activity);
        TextView add = new TextView(activity);
        add.setText("自定义");
        custom.addView(add);
        // A custom empty view replaces the built-in message and button, so only its own text
        // shows.
        empty.setEmptyView(custom);
        empty.showEmpty();
        assertEquals("自定义|", shown(parent));

        empty.hideAll();
        assertEquals("content|", shown(parent));
    }

    private static void clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) view.performClick();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) clickText(((ViewGroup) view).getChildAt(i), text);
        }
    }
}
