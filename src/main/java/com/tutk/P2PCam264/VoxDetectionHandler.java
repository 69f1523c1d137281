/*
 * Applies results that arrive as Messages to the VoxDetection screen, on the thread that created
 * the handler. Every message first hides the progress indicator. message.what then selects the
 * kind of result, and arg1 carries its status, with 0 taking the success branch in each case.
 * Depending on the case, the handler shows or hides the record button, sets the on/off switch and
 * level bar, closes the screen, or shows a toast.
 */
package com.tutk.P2PCam264;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.nipponantenna.hdeasyicam.R;

final class VoxDetectionHandler extends Handler {

    final VoxDetection detection;

    VoxDetectionHandler(VoxDetection detection) {
        super();
        this.detection = detection;
    }

    @Override
    public final void handleMessage(Message message) {
        detection.showProgress(false);

        switch (message.what) {
        case 10000:
            if (message.arg1 == 0) {
                detection.recordButton.setVisibility(View.VISIBLE);
            } else {
                detection.recordButton.setVisibility(View.INVISIBLE);
            }
            break;

        case 10001:
            // A nonzero status leaves the switch and level bar unchanged.
            if (message.arg1 == 0) {
                // obj must be an Integer. Zero turns the switch off; any other value maps to
                // progress sensitivity - 1, so a sensitivity of 3 sets the bar to 2.
                int sensitivity = (Integer) message.obj;

                if (sensitivity == 0) {
                    // switch off
                    detection.switchGroup.check(R.id.vox_detection_switch_off);
                    detection.levelBar.setProgress(0);
                    detection.levelBar.setEnabled(false);
                } else {
                    // switch on & set level
                    detection.switchGroup.check(R.id.vox_detection_switch_on);
                    detection.levelBar.setProgress(sensitivity - 1);
                    detection.levelBar.setEnabled(true);
                }
            }
            break;

        case 10002:
            if (message.arg1 == 0) {
                // On success the screen closes. Otherwise it stays open and shows a warning toast.
                detection.finish();
            } else {
                Toast.makeText(detection, R.string.vox_detection_set_warnning,
                        Toast.LENGTH_LONG).show();
            }
            break;

        case 10003:
            if (message.arg1 == 0) {
                Toast.makeText(detection, R.string.vox_detection_upload_success_msg,
                        Toast.LENGTH_LONG).show();
            } else {
                // An arg1 of -403 shows the no-SD-card toast in place of the generic upload
                // failure message.
                if (-403 == message.arg1) {
                    Toast.makeText(detection, R.string.no_sdcard_warnning, Toast.LENGTH_LONG)
                            .show();
                } else {
                    Toast.makeText(detection, R.string.vox_detection_upload_fail_msg,
                            Toast.LENGTH_LONG).show();
                }
            }
            break;
        }
    }
}
