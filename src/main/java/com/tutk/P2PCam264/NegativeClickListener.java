/*
 * Answers a dialog button click by only dismissing the dialog, leaving the RemoteCameraAdd
 * activity as it is.
 */
package com.tutk.P2PCam264;

import android.content.DialogInterface;

final class NegativeClickListener implements DialogInterface.OnClickListener {

    final RemoteCameraAdd activity;

    NegativeClickListener(RemoteCameraAdd activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
