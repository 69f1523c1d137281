/*
 * Lists the three HD bit rates in kbps, from 2048 down to 1024, each paired with the view id of
 * its video settings option.
 */
package com.tutk.P2PCam264.cgi;

import com.nipponantenna.hdeasyicam.R;

public enum HdBitRate {
    BR_2M(2048, R.id.video_settings_bit_rate_hd_2048),
    BR_1_5M(1536, R.id.video_settings_bit_rate_hd_1536),
    BR_1M(1024, R.id.video_settings_bit_rate_hd_1024);
    /**
     * Rate in kbps, returned by getValue.
     */
    private int kbps;
    private int resourceId;

    private HdBitRate(int kbps, int resourceId) {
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
