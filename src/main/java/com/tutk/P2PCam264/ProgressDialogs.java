package com.tutk.P2PCam264;

import android.app.ProgressDialog;
import android.content.Context;

final class ProgressDialogs {

    // Shows a cancelable progress dialog with the given message.
    static ProgressDialog show(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(true);
        dialog.show();
        return dialog;
    }
}
