/*
 * Lists five HD frame rates, from 8 down to 1 fps, each paired with the view id of its option in
 * video settings. getValue gives the rate and getResourceId gives the id.
 */
package com.tutk.P2PCam264.cgi;

import com.nipponantenna.hdeasyicam.R;

public enum HdFrameRate {
    FPS_8(8, R.id.video_settings_frame_rate_hd_8),
    FPS_6(6, R.id.video_settings_frame_rate_hd_6),
    FPS_5(5, R.id.video_settings_frame_rate_hd_5),
    FPS_3(3, R.id.video_settings_frame_rate_hd_3),
    FPS_1(1, R.id.video_settings_frame_rate_hd_1);
    private int fps;
    private int resourceId;

    private HdFrameRate(int fps, int resourceId) {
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
