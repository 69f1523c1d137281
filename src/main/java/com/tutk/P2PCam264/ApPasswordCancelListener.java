/*
 * Closes the dialog it is attached to and does nothing else, so cancelling sends no settings to
 * the camera.
 */
package com.tutk.P2PCam264;

import android.content.DialogInterface;

final class ApPasswordCancelListener implements DialogInterface.OnClickListener {

    final ApModeSettings settings;

    ApPasswordCancelListener(ApModeSettings settings) {
        this.settings = settings;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
