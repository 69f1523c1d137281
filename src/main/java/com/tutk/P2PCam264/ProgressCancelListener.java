/*
 * When the add-device progress dialog is cancelled, clears the activity's progressDialog field so
 * the next add-button click can start a new check.
 */
package com.tutk.P2PCam264;

import android.content.DialogInterface;

final class ProgressCancelListener implements DialogInterface.OnCancelListener {
    
    final AddDeviceClickListener parent;

    ProgressCancelListener(AddDeviceClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        parent.activity.progressDialog = null;
    }
}
