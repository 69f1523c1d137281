/*
 * Cancels the rename dialog: it hides the soft keyboard for the given view through
 * CameraSettings.hideKeyboard, then dismisses the dialog, and the camera's name stays as it was.
 */
package com.tutk.P2PCam264;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ChangeNameCancelListener implements DialogInterface.OnClickListener {

    final CameraSettings settings;
    final View view;

    ChangeNameCancelListener(CameraSettings settings, View view) {
        this.settings = settings;
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        CameraSettings.hideKeyboard((InputMethodManager) settings.getSystemService(Context.INPUT_METHOD_SERVICE), view);
        dialog.dismiss();
    }
}
