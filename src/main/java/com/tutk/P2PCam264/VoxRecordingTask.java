/*
 * Runnable that starts a recording on a VoxDetection screen, or recovers when its recorder reports
 * ERROR. In the error case the recorder is released and replaced through RecorderFactory, and the
 * record button is disabled if no new recorder can be made. Otherwise it prepares and starts the
 * recorder, requests an upload whose reply arrives as message 10003, and shows progress. Because
 * it changes views and shows toasts, it has to run on the main thread.
 */
package com.tutk.P2PCam264;

import android.graphics.Color;
import android.widget.Toast;

import com.nipponantenna.hdeasyicam.R;
import com.tutk.P2PCam264.cgi.CgiController;
import com.tutk.P2PCam264.recorder.RecorderFactory;
import com.tutk.P2PCam264.recorder.RecorderState;

final class VoxRecordingTask implements Runnable {

    final VoxDetection detection;

    VoxRecordingTask(VoxDetection detection) {
        this.detection = detection;
    }

    @Override
    public final void run() {
        RecorderState state = detection.recorder.getState();
        if (RecorderState.ERROR == state) {
            // The failed recorder is released before its field is overwritten, so the old instance
            // is not left holding its resources.
            detection.recorder.release();
            detection.recorder = RecorderFactory.create();
            
            /* create recorder instance failed, disable start recording button. */
            if (detection.recorder == null) {
                // With no recorder, the button stays disabled and grayed out.
                detection.recordButton.setClickable(false);
                detection.recordButton.setTextColor(Color.GRAY);
            }
            // Both branches set the button to its start-recording label.
            detection.recordButton.setText(R.string.vox_detection_start_recording_btn_txt);
            Toast.makeText(detection, R.string.vox_detection_recording_fail_msg,
                    Toast.LENGTH_LONG).show();
        } else {
            // prepare is called before start, the order the recorder sequence follows here.
            detection.recorder.prepare();
            detection.recorder.start();
            detection.recordButton.setText(R.string.vox_detection_start_recording_btn_txt);

            // The upload reply goes to the detection screen's handler as message 10003, with the
            // device IP and password as the request target.
            CgiController.getInstance().requestUpload(
                    detection.handler.obtainMessage(10003),
                    detection.deviceIp, detection.password);
            detection.showProgress(true);

            // The number 10 fills the placeholder in the recording-limit warning string.
            Toast.makeText(
                    detection,
                    detection.getString(R.string.vox_detection_recording_limit_warnning,
                            10), Toast.LENGTH_SHORT).show();
        }
    }
}
