/*
 * Builds a plain centered dialog with a spinner and a message in code, without a layout file;
 * touches outside do not dismiss it.
 */
package com.quanoto.base.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框
 */
public class CustomProgressDialog extends Dialog {

    private static final String DEFAULT_MSG = "加载中...";
    private final TextView msgView;

    private CustomProgressDialog(Context context) {
        super(context);
        // Must come before setContentView, since window features cannot be requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        // Padding is in raw pixels.
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(context));
        msgView = new TextView(context);
        msgView.setText(DEFAULT_MSG);
        layout.addView(msgView);
        setContentView(layout);
        setCanceledOnTouchOutside(false);
    }

    public static CustomProgressDialog getInstance(Context context) {
        return new CustomProgressDialog(context);
    }

    public void setMessage(String msg) {
        msgView.setText(msg);
    }

    public boolean isMsgDefault() {
        // True while the message text still equals the default text.
        return DEFAULT_MSG.contentEquals(msgView.getText());
    }

    public void setCancelable(boolean cancelable, DialogInterface.OnCancelListener listener) {
        // Sets cancelability and the cancel listener together.
        setCancelable(cancelable);
        setOnCancelListener(listener);
    }
}
