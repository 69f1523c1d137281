/*
 * Lists eight VGA frame rates, from 15 down to 1 fps, each paired with the view id of its option
 * in video settings.
 */
package com.tutk.P2PCam264.cgi;

import com.nipponantenna.hdeasyicam.R;

public enum VgaFrameRate {
    FPS_15(15, R.id.video_settings_frame_rate_vga_15),
    FPS_12(12, R.id.video_settings_frame_rate_vga_12),
    FPS_10(10, R.id.video_settings_frame_rate_vga_10),
    FPS_8(8, R.id.video_settings_frame_rate_vga_8),
    FPS_6(6, R.id.video_settings_frame_rate_vga_6),
    FPS_5(5, R.id.video_settings_frame_rate_vga_5),
    FPS_3(3, R.id.video_settings_frame_rate_vga_3),
    FPS_1(1, R.id.video_settings_frame_rate_vga_1);
    /**
     * Frames per second, returned by getValue. Declaration order runs from highest to lowest, so
     * ordinal 0 is 15 fps and ordinal 7 is 1 fps.
     */
    private int fps;
    private int resourceId;

    private VgaFrameRate(int fps, int resourceId) {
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
