/*
 * Lists the six QVGA frame rates, from 30 down to 5 fps in steps of 5, each paired with the view
 * id of its option in video settings. getValue returns the rate and getResourceId returns the id.
 */
package com.tutk.P2PCam264.cgi;

import com.nipponantenna.hdeasyicam.R;

public enum QvgaFrameRate {
    FPS_30(30, R.id.video_settings_frame_rate_qvga_30),
    FPS_25(25, R.id.video_settings_frame_rate_qvga_25),
    FPS_20(20, R.id.video_settings_frame_rate_qvga_20),
    FPS_15(15, R.id.video_settings_frame_rate_qvga_15),
    FPS_10(10, R.id.video_settings_frame_rate_qvga_10),
    FPS_5(5, R.id.video_settings_frame_rate_qvga_5);
    private int fps;
    private int resourceId;

    private QvgaFrameRate(int fps, int resourceId) {
        this.fps = fps;
        this.resourceId = resourceId;
    }

    public final int getValue() {
        return fps;
    }

    public final int getResourceId() {
        return resourceId;
    }
}
