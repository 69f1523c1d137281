/*
 * Receives the results of the AP-mode requests and writes them into ApModeSettings. Each message's
 * what picks the request, arg1 is 0 on success and obj carries any payload. A failure leaves the
 * stored field untouched, except the device check, which sets loaded to false.
 */
package com.tutk.P2PCam264;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.nipponantenna.hdeasyicam.R;
import com.tutk.P2PCam264.cgi.ApEntry;

import java.util.ArrayList;
import java.util.List;

final class ApModeHandler extends Handler {

    final ApModeSettings settings;

    ApModeHandler(ApModeSettings settings) {
        super();
        this.settings = settings;
    }

    @Override
    public final void handleMessage(Message message) {
        // Progress is hidden for every message, including unknown what values, before the result
        // is handled.
        settings.setProgressVisible(false);

        switch (message.what) {
        case 10000: // device check
            settings.loaded = message.arg1 == 0;
            break;

        case 10001: // UID
            if (message.arg1 == 0) {
                // Trimmed so padding around the reply doesn't end up in the stored UID.
                settings.uid = ((String) message.obj).trim();
            }
            break;

        case 10002: // UPnP name
            if (message.arg1 == 0) {
                settings.nickname = (String) message.obj;
            }
            break;

        case 10003: // Wi-Fi list
            if (message.arg1 == 0) {
                // Copied into a new ArrayList so apList doesn't share the sender's list; the cast
                // assumes obj holds ApEntry items.
                settings.apList = new ArrayList<ApEntry>((List<ApEntry>) message.obj);
                settings.showApList();
            }
            break;

        case 10004: // wireless settings sent, the camera reboots into the chosen network
            if (message.arg1 == 0) {
                // Only success adds the camera and finishes; on failure the activity stays open
                // with the warning.
                settings.addCameraFromAp();
                settings.finish();
            } else {
                Toast.makeText(settings, R.string.ap_mode_settings_set_warnning, Toast.LENGTH_LONG).show();
            }
            break;
        }
    }
}
