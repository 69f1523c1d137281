/*
 * Drives the camera settings screen from CGI replies, where arg1 0 means success. A successful
 * device check (10000) leads to a recording-state request (10001). A successful recording switch
 * (10002) asks for the state again, so the record button follows what the camera reports.
 */
package com.tutk.P2PCam264;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.nipponantenna.hdeasyicam.R;
import com.tutk.P2PCam264.cgi.CgiController;
import com.tutk.P2PCam264.cgi.RecordingInfo;

final class SettingsHandler extends Handler {

    final CameraSettings settings;

    SettingsHandler(CameraSettings settings) {
        super();
        this.settings = settings;
    }

    private void requestRecordingState() {
        // The reply is posted to settings.handler as message 10001.
        CgiController.getInstance().requestVideoStatus(settings.handler.obtainMessage(10001),
                settings.deviceIp, settings.device.viewPassword);
        settings.setProgressVisible(true);
    }

    @Override
    public final void handleMessage(Message message) {
        // Hidden first for every message, so a follow-up request made below can show it again.
        settings.setProgressVisible(false);

        switch (message.what) {
        case 10000: // device check
            if (message.arg1 == 0) {
                requestRecordingState();
            } else {
                settings.disableControls();
                Toast.makeText(settings, R.string.settings_check_fail, Toast.LENGTH_LONG).show();
            }
            break;

        case 10001: // recording state
            if (message.arg1 == 0) {
                settings.recordMode = ((RecordingInfo) message.obj).getMode();
                // getMode gives 1 to 3, so subtracting 1 indexes RecordModeMap.modes from 0.
                // Recording (1) gives 2, the stop image; stopped (2) gives 3, the start image; no
                // SD card (3) gives 0, the disabled image.
                switch (RecordModeMap.modes[settings.recordMode - 1]) {
                case 2:
                    settings.recordButton.setImageResource(R.drawable.btn_record_stop);
                    break;
                case 3:
                    settings.recordButton.setImageResource(R.drawable.btn_record_start);
                    break;
                default:
                    settings.recordButton.setImageResource(R.drawable.btn_record_disabled);
                    break;
                }
            } else {
                // The button can no longer be tapped once the state is unknown.
                settings.recordButton.setClickable(false);
                settings.recordButton.setImageResource(R.drawable.btn_record_disabled);
            }
            break;

        case 10002: // recording switched
            if (message.arg1 == 0) {
                requestRecordingState();
            } else {
                Toast.makeText(settings, R.string.settings_record_fail, Toast.LENGTH_LONG).show();
            }
            break;
        }
    }
}
