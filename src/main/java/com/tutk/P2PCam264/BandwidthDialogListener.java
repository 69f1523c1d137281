/*
 * Handles a click on a dialog button by dismissing that dialog, whatever the button, with no other
 * effect.
 */
package com.tutk.P2PCam264;

import android.content.DialogInterface;

final class BandwidthDialogListener implements DialogInterface.OnClickListener {

    final VideoSettings settings;

    BandwidthDialogListener(VideoSettings settings) {
        this.settings = settings;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
