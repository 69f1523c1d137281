package com.tutk.P2PCam264;

import android.content.DialogInterface;

final class CancelClickListener2 implements DialogInterface.OnClickListener {

    final ApModeSettings settings;

    CancelClickListener2(ApModeSettings settings) {
        this.settings = settings;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
