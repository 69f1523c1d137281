/*
 * Sends the chosen access point's connection string and the typed password to the camera at its
 * AP-mode address, logging in as admin, and shows progress. The camera's answer comes back as
 * message 10004 on the settings handler.
 */
package com.tutk.P2PCam264;

import android.content.DialogInterface;
import android.widget.EditText;

import com.tutk.P2PCam264.cgi.CgiController;

final class ConfirmClickListener implements DialogInterface.OnClickListener {

    final ApModeSettings settings;
    final EditText password;

    ConfirmClickListener(ApModeSettings settings, EditText password) {
        this.settings = settings;
        this.password = password;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        CgiController.getInstance().requestWirelessSettings(settings.handler.obtainMessage(10004),
                CgiController.AP_MODE_ADDRESS, "admin", settings.selectedAp.getConnectionString(),
                password.getText().toString());
        settings.setProgressVisible(true);
    }
}
