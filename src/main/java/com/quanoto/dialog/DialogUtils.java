/*
 * Static helpers that build and immediately show a ConfirmDialog with one or two buttons. They
 * return the dialog so callers can dismiss it later, or null when the context is null or a
 * finishing Activity.
 */
package com.quanoto.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class DialogUtils {

    public static Dialog showOneChoiceDialog(Context context, String title, String strMessage, String btnText, final View.OnClickListener onOneClickListener) {
        // Because null is returned here, callers must check the result before using it.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return null;
        }

        final ConfirmDialog dialog = new ConfirmDialog(context, strMessage);
        // hideCancelButton leaves only tvConfirm, which dismisses and then runs
        // onOneClickListener; a null or empty title leaves the title view as it was.
        dialog.setTitleText(title).hideCancelButton().setConfirm(btnText, onOneClickListener);
        dialog.show();
        return dialog;

    }

    public static Dialog showTwoChoicesDialog(final Context context, String title, String strMessage, String btnPosText, String btnNegText, final View.OnClickListener onOkListener, final View.OnClickListener onCancelListener) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return null;
        }
        final ConfirmDialog dialog = new ConfirmDialog(context, strMessage);
        // The positive text goes to both confirm views and the negative text to the cancel view;
        // either button dismisses before its listener runs, and a null listener just dismisses.
        dialog.setTitleText(title).setConfirm(btnPosText, onOkListener).setCancelText(btnNegText).setCancelClick(onCancelListener);
        dialog.show();
        return dialog;
    }

    public interface OnDialogOneListener {
        void onClick();
    }


    public interface OnDialogTwoListener {
        void onOk();

        void onCancel();
    }
}
