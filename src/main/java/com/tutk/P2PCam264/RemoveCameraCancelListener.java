/*
 * Cancels removing a camera by only dismissing the confirmation dialog, so nothing is deleted or
 * disconnected.
 */
package com.tutk.P2PCam264;

import android.content.DialogInterface;

final class RemoveCameraCancelListener implements DialogInterface.OnClickListener {

    final CameraSettings settings;

    RemoveCameraCancelListener(CameraSettings settings) {
        this.settings = settings;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
