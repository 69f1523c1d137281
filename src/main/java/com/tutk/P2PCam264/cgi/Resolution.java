/*
 * Maps each of three resolutions to a numeric code and to the view id of its video settings
 * option.
 */
package com.tutk.P2PCam264.cgi;

import com.nipponantenna.hdeasyicam.R;

public enum Resolution {
    QVGA(3, R.id.video_settings_resolution_qvga),
    VGA(4, R.id.video_settings_resolution_vga),
    HD(2, R.id.video_settings_resolution_hd);
    /**
     * Codes are not in size order: HD is 2, QVGA is 3 and VGA is 4. getValue returns this code,
     * not a pixel size.
     */
    private int code;
    private int resourceId;

    private Resolution(int code, int resourceId) {
        this.code = code;
        this.resourceId = resourceId;
    }

    public final int getValue() {
        return code;
    }

    public final int getResourceId() {
        return resourceId;
    }
}
