package com.tutk.P2PCam264;

final class RecordModeMap {
    // Maps recording modes (1 recording, 2 stopped, 3 no SD card) to switch case indices: 2 stops, 3 starts.
    static final int[] modes = {2, 3, 0};
}
