/*
 * Lists the three QVGA bit rates in kbps (512, 256 and 192), each paired with the view id of its
 * video settings option.
 */
package com.tutk.P2PCam264.cgi;

import com.nipponantenna.hdeasyicam.R;

public enum QvgaBitRate {
    BR_512(512, R.id.video_settings_bit_rate_qvga_512),
    BR_256(256, R.id.video_settings_bit_rate_qvga_256),
    BR_192(192, R.id.video_settings_bit_rate_qvga_192);
    /**
     * Rate in kbps, returned by getValue.
     */
    private int kbps;
    private int resourceId;

    private QvgaBitRate(int kbps, int resourceId) {
        this.kbps = kbps;
        this.resourceId = resourceId;
    }

    public final int getValue() {
        return kbps;
    }

    public final int getResourceId() {
        return resourceId;
    }
}
