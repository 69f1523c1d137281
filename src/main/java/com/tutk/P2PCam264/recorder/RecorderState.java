/*
 * States of a WavRecorder: ready after prepare, idle again after recording, error after a failure.
 */
package com.tutk.P2PCam264.recorder;

public enum RecorderState {
    IDLE, PREPARED, ERROR
}
