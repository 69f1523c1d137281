/*
 * Creates a WavRecorder only after checking that the microphone opens with the recorder's 8000 Hz
 * mono 16-bit format.
 */
package com.tutk.P2PCam264.recorder;

import android.media.AudioRecord;
import android.media.MediaRecorder;

public final class RecorderFactory {

    // Returns a recorder on the microphone, or null when none can be made
    public static WavRecorder create() {
        int bufferSize = AudioRecord.getMinBufferSize(WavRecorder.SAMPLE_RATE,
                WavRecorder.CHANNEL, WavRecorder.ENCODING);
        // getMinBufferSize returns a negative error code when the format is unsupported or the
        // size cannot be queried.
        if (bufferSize <= 0) {
            return null;
        }
        try {
            AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    WavRecorder.SAMPLE_RATE, WavRecorder.CHANNEL, WavRecorder.ENCODING, bufferSize);
            if (record.getState() == AudioRecord.STATE_INITIALIZED) {
                return new WavRecorder(record, bufferSize);
            }
            // A recorder that failed to initialise is released here, because no WavRecorder will
            // own it.
            record.release();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }
}
