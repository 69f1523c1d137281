package com.tutk.P2PCam264;

import com.tutk.P2PCam264.cgi.Resolution;

final class ResolutionSwitchMap {
    // Maps Resolution ordinals to switch case indices.
    static final int[] resolutionCases = new int[Resolution.values().length];

    static {
        try {
            resolutionCases[Resolution.QVGA.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            resolutionCases[Resolution.VGA.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            resolutionCases[Resolution.HD.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
    }
    
    ResolutionSwitchMap() {
        super();
    }
}
