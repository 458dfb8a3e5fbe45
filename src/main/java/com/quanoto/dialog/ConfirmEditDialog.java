/*
 * Shows a text entry dialog with a character cap, a live "count/limit" counter and an inline error
 * line. init inflates the layout, wires the buttons, installs the length filter and the text
 * watcher, then loads the initial text, so the filter and counter already apply to that text. tvOk
 * only checks that the trimmed input is non-empty and calls confirmClick without dismissing,
 * leaving the listener to read getContentText and close the dialog. tvConfirm and tvCancle dismiss
 * first. Any edit clears a shown error.
 */
package com.quanoto.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanoto.base.view.ClearEditText;

public class ConfirmEditDialog extends Dialog {
    View view;
    ClearEditText etContent;
    TextView tvLimit;
    TextView tvCancle;
    TextView tvConfirm;
    TextView tvError;
    TextView tvOk;
    TextView tvTitle;
    LinearLayout containerTwo;

    View line;
    private Activity context;
    private View.OnClickListener confirmClick;
    private View.OnClickListener cancelClick;
    /**
     * Maximum characters the field accepts, used by both the length filter and the counter text.
     */
    private int limit = 20;

    public ConfirmEditDialog(Context context, String text) {
        super(context, R.style.StyleIosDialog);
        this.context = (Activity) context;
        init(text);
    }

    public ConfirmEditDialog(Context context, String text, int limit) {
        super(context, R.style.StyleIosDialog);
        this.context = (Activity) context;
        // Zero or negative limits keep the default: limit 0 gives 20, limit 8 gives 8.
        this.limit = limit <= 0 ? this.limit : limit;
        init(text);

    }

    private void init(String text) {
        view = View.inflate(context, R.layout.dialog_ios_edit, null);
        tvTitle = view.findViewById(R.id.tv_ios_dialog_title);
        tvCancle = view.findViewById(R.id.tv_ios_dialog_cancel);
        tvConfirm = view.findViewById(R.id.tv_ios_dialog_confirm);
        tvOk = view.findViewById(R.id.tv_ios_dialog_ok);
        containerTwo = view.findViewById(R.id.container_two);

        line = view.findViewById(R.id.view_line);

        tvError = view.findViewById(R.id.tv_ios_dialog_error);
        tvLimit = view.findViewById(R.id.tv_ios_dialog_limit);
        etContent = view.findViewById(R.id.et_ios_dialog);

        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelClick != null)
                    cancelClick.onClick(v);
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input counts as empty: "   " shows the error and confirmClick is
                // not called; the dialog stays open in both branches.
                if (TextUtils.isEmpty(etContent.getText().toString().trim())) {
                    showError("昵称不能为空");
                } else {
                    if (confirmClick != null)
                        confirmClick.onClick(v);
                }
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike tvOk, this path skips the empty check and dismisses before calling
                // confirmClick, so a one-button dialog from hideCancelButton confirms even with no
                // text.
                dismiss();
                if (confirmClick != null)
                    confirmClick.onClick(v);
            }
        });
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Either branch hides the error, so typing after a failed confirm clears the
                // message.
                if (s == null) {
                    tvError.setVisibility(View.INVISIBLE);
                } else {
                    hideError();
                    // Counts raw characters including spaces, e.g. "ab " under the default limit
                    // reads "3/20".
                    tvLimit.setText(String.format("%d/%d", s.toString().length(),limit));
                }

            }
        });
        // Installed before setText so the filter also trims the initial text; with limit 5,
        // "abcdefg" loads as "abcde".
        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(limit)});
        etContent.setText(text);
        // Puts the cursor after the loaded text so typing appends to it.
        etContent.setSelection(etContent.getText().length());
        // Refreshes the counter from the loaded, possibly truncated text.
        tvLimit.setText(String.format("%d/%d", etContent.getText().length(),limit));
        setContentView(view);
        setCanceledOnTouchOutside(false);
    }

    /**
     * The error stays visible until the next text change or hideError; tvOk uses it for empty
     * input.
     */
    public void showError(String error) {
        tvError.setVisibility(View.VISIBLE);
        tvError.setText(error);
    }

    public void showError(@StringRes int error) {
        tvError.setText(error);
        tvError.setVisibility(View.VISIBLE);
    }

    public void hideError() {
        tvError.setVisibility(View.INVISIBLE);
    }

    public ConfirmEditDialog setCancelClick(View.OnClickListener click) {
        this.cancelClick = click;
        return this;
    }

    public ConfirmEditDialog setConfirmClick(View.OnClickListener click) {
        this.confirmClick = click;
        return this;
    }

    public ConfirmEditDialog setCancelText(String text) {
        tvCancle.setText(text);
        return this;
    }

    public ConfirmEditDialog setConfirmText(String text) {
        tvConfirm.setText(text);
        tvOk.setText(text);
        return this;
    }

    public ConfirmEditDialog setConfirm(String text, View.OnClickListener click) {
        tvConfirm.setText(text);
        tvOk.setText(text);
        this.confirmClick = click;
        return this;
    }

    public ConfirmEditDialog setConfirm(@StringRes int text, View.OnClickListener click) {
        tvConfirm.setText(text);
        tvOk.setText(text);
        this.confirmClick = click;
        return this;
    }

    public ConfirmEditDialog hideCancelButton() {
        containerTwo.setVisibility(View.GONE);
        tvConfirm.setVisibility(View.VISIBLE);
        return this;
    }

    public ConfirmEditDialog setContentText(String text) {
        // Goes through the length filter and text watcher, so long text is truncated to limit and
        // the counter and error line update; the cursor is not moved to the end.
        etContent.setText(text);
        return this;
    }

    public ConfirmEditDialog setContentText(@StringRes int text) {
        etContent.setText(text);
        return this;
    }

    /**
     * Returns trimmed text, e.g. "  ab " gives "ab", matching the emptiness test tvOk applies.
     */
    public String getContentText() {
        return etContent.getText().toString().trim();
    }

    public ConfirmEditDialog setTitleText(String title) {
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public ConfirmEditDialog setTitleText(@StringRes int title) {
        // Same emptiness rule as the String overload; resolving an unknown id throws.
        if (!TextUtils.isEmpty(context.getString(title))) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public ConfirmEditDialog setConfirmText(@StringRes int text) {
        tvConfirm.setText(text);
        tvOk.setText(text);
        return this;
    }

    public ConfirmEditDialog setIsCanceledOnTouchOutside(boolean isCancel) {
        setCanceledOnTouchOutside(isCancel);
        return this;
    }

    @Override
    public void show() {
        // As in ConfirmDialog, show is skipped for a finishing Activity without notice.
        if (context != null && !context.isFinishing()) {
            super.show();
        }
    }
}
