/*
 * Receives the motion-detection CGI results for MotionDetection and hides progress on every
 * message; arg1 0 means success. Message 10001 loads the current snapshot, the detection range and
 * the on/off state. Message 10000 confirms a switch. Message 10002 confirms that the range was
 * stored, which closes the screen.
 */
package com.tutk.P2PCam264;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.nipponantenna.hdeasyicam.R;
import com.tutk.P2PCam264.cgi.MotionConfig;

final class MotionDetectionHandler extends Handler {

    final MotionDetection detection;

    MotionDetectionHandler(MotionDetection detection) {
        super();
        this.detection = detection;
    }

    @Override
    public final void handleMessage(Message message) {
        detection.showProgress(false);

        switch (message.what) {
        case 10000: // motion detection switched
            if (message.arg1 == 0) {
                // The flag flips only after the camera confirms, so the views never show a state
                // the camera refused.
                detection.detectionEnabled = !detection.detectionEnabled;
                detection.updateDetectionViews();
            } else {
                Toast.makeText(detection, R.string.motion_detection_set_warnning,
                        Toast.LENGTH_LONG).show();
            }
            break;

        case 10001: // snapshot and range received
            if (message.arg1 == 0) {
                MotionConfig config = (MotionConfig) message.obj;
                detection.snapshotView.setImageBitmap(config.getBitmap());
                // The snapshot's pixel size serves as the video size that the range is measured
                // against.
                detection.videoWidth = config.getBitmap().getWidth();
                detection.videoHeight = config.getBitmap().getHeight();
                float w = detection.videoWidth;
                float h = detection.videoHeight;
                // Turns the pixel range into fractions: an origin of 160,120 and a size of 320x240
                // on a 640x480 snapshot give 0.25, 0.25, 0.5, 0.5.
                detection.rangeView.setRangeFraction(config.getOriginX() / w,
                        config.getOriginY() / h, config.getWidth() / w, config.getHeight() / h);
                detection.detectionEnabled = config.isMotionEnabled();
                detection.updateDetectionViews();
            } else {
                Toast.makeText(detection, R.string.motion_detection_get_warnning,
                        Toast.LENGTH_LONG).show();
                // Without a snapshot and range there is nothing to edit, so the screen closes.
                detection.finish();
            }
            break;

        case 10002: // range stored
            if (message.arg1 == 0) {
                detection.finish();
            } else {
                Toast.makeText(detection, R.string.motion_detection_set_warnning,
                        Toast.LENGTH_LONG).show();
            }
            break;
        }
    }
}
