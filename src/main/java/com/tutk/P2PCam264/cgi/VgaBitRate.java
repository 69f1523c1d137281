/*
 * Offers the single VGA bit rate, 1024 kbps, with the view id of its video settings option.
 */
package com.tutk.P2PCam264.cgi;

import com.nipponantenna.hdeasyicam.R;

public enum VgaBitRate {
    BR_1M;

    private int kbps;
    private int resourceId;

    /**
     * Takes no arguments and sets fixed values for the only constant.
     */
    private VgaBitRate() {
        this.kbps = 1024;
        this.resourceId = R.id.video_settings_bit_rate_vga_1024;
    }

    public final int getValue() {
        return kbps;
    }

    public final int getResourceId() {
        return resourceId;
    }
}
