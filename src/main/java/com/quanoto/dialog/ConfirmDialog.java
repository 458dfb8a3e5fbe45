/*
 * Builds a confirmation dialog from an inflated layout; message, title and button texts are set
 * through chained setters that each return the dialog. init wires the cancel button to cancelClick
 * and both confirm views (tvOk and tvConfirm) to the single confirmClick. Every button dismisses
 * the dialog before calling its listener. Listeners are read at click time, so they may be set any
 * time before the user taps. show does nothing once the owning Activity is finishing.
 */
package com.quanoto.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ConfirmDialog extends Dialog {
    View view;
    TextView tvMessage;
    TextView tvCancle;
    TextView tvConfirm;
    TextView tvOk;
    TextView tvTitle;
    LinearLayout containerTwo;

    View line;
    private Activity context;
    private View.OnClickListener confirmClick;
    private View.OnClickListener cancelClick;

    public ConfirmDialog(Context context, String message) {
        super(context, R.style.StyleIosDialog);
        // The cast requires an Activity; any other Context throws ClassCastException here, before
        // init runs.
        this.context = (Activity) context;
        init();
        tvMessage.setText(message);

    }

    public ConfirmDialog(Context context, @StringRes int message) {
        super(context, R.style.StyleIosDialog);
        this.context = (Activity) context;
        init();
        tvMessage.setText(message);

    }

    /**
     * Must run before any setter, because every setter writes to views looked up here; both
     * constructors call it before setting the message.
     */
    private void init() {
        view = View.inflate(context, R.layout.dialog_ios, null);
        tvMessage = view.findViewById(R.id.tv_ios_dialog_text);
        tvTitle = view.findViewById(R.id.tv_ios_dialog_title);
        tvCancle = view.findViewById(R.id.tv_ios_dialog_cancel);
        tvConfirm = view.findViewById(R.id.tv_ios_dialog_confirm);
        tvOk = view.findViewById(R.id.tv_ios_dialog_ok);
        containerTwo = view.findViewById(R.id.container_two);

        line = view.findViewById(R.id.view_line);

        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the listener runs with the dialog already closed, so it
                // can open another dialog or finish the Activity.
                dismiss();
                if (cancelClick != null)
                    cancelClick.onClick(v);
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (confirmClick != null)
                    confirmClick.onClick(v);
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (confirmClick != null)
                    confirmClick.onClick(v);
            }
        });

        setContentView(view);
        // Outside touches are ignored by default; setIsCanceledOnTouchOutside can change that.
        setCanceledOnTouchOutside(false);
    }

    public ConfirmDialog setCancelClick(View.OnClickListener click) {
        this.cancelClick = click;
        return this;
    }

    public ConfirmDialog setConfirmClick(View.OnClickListener click) {
        this.confirmClick = click;
        return this;
    }

    public ConfirmDialog setCancelText(String text) {
        tvCancle.setText(text);
        return this;
    }

    /**
     * Writes both confirm views because which one is shown depends on hideCancelButton; either way
     * the user sees the same label.
     */
    public ConfirmDialog setConfirmText(String text) {
        tvConfirm.setText(text);
        tvOk.setText(text);
        return this;
    }

    public ConfirmDialog setConfirm(String text, View.OnClickListener click) {
        tvConfirm.setText(text);
        tvOk.setText(text);
        this.confirmClick = click;
        return this;
    }

    public ConfirmDialog setConfirm(@StringRes int text, View.OnClickListener click) {
        tvConfirm.setText(text);
        tvOk.setText(text);
        this.confirmClick = click;
        return this;
    }

    /**
     * Hides the two-button container and shows tvConfirm, so a one-button dialog still reaches
     * confirmClick through tvConfirm's listener.
     */
    public ConfirmDialog hideCancelButton() {
        containerTwo.setVisibility(View.GONE);
        tvConfirm.setVisibility(View.VISIBLE);
        return this;
    }

    public ConfirmDialog setContentText(String text) {
        tvMessage.setText(text);
        return this;
    }

    public ConfirmDialog setContentText(@StringRes int text) {
        tvMessage.setText(text);
        return this;
    }

    /**
     * Null or empty titles are skipped and the title view's visibility is left as it was; a
     * non-empty title is set and made visible.
     */
    public ConfirmDialog setTitleText(String title) {
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public ConfirmDialog setTitleText(@StringRes int title) {
        // The resource is resolved only to test emptiness; an unknown id makes getString throw
        // Resources.NotFoundException.
        if (!TextUtils.isEmpty(context.getString(title))) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public ConfirmDialog setConfirmText(@StringRes int text) {
        tvConfirm.setText(text);
        tvOk.setText(text);
        return this;
    }

    public ConfirmDialog setIsCanceledOnTouchOutside(boolean isCancel) {
        setCanceledOnTouchOutside(isCancel);
        return this;
    }

    @Override
    public void show() {
        // Showing a dialog for a finishing Activity can fail with a bad window token, so the call
        // is dropped; callers get no sign that nothing appeared.
        if (context != null && !context.isFinishing()) {
            super.show();
        }
    }
}
