/*
 * Looks up a switch index by Resolution ordinal: QVGA gives 1, VGA gives 2 and HD gives 3, and any
 * other constant keeps the array's default of 0.
 */
package com.tutk.P2PCam264;

import com.tutk.P2PCam264.cgi.Resolution;

final class ResolutionSwitchMap {
    // Maps Resolution ordinals to switch case indices.
    static final int[] resolutionCases = new int[Resolution.values().length];

    static {
        resolutionCases[Resolution.QVGA.ordinal()] = 1;
        resolutionCases[Resolution.VGA.ordinal()] = 2;
        resolutionCases[Resolution.HD.ordinal()] = 3;
    }
}
