/*
 * Holds a motion-detection region (origin, width, height) parsed from a "<br>"-separated response.
 * It also holds an enabled flag and a bitmap, which only callers set through setters. parse
 * touches only the region; the flag and bitmap are independent of it.
 */
package com.tutk.P2PCam264.cgi;

import android.graphics.Bitmap;

public final class MotionConfig {
    private int originX;
    private int originY;
    private int width;
    private int height;
    private boolean motionEnabled;
    private Bitmap bitmap;

    public final int getOriginX() {
        return originX;
    }

    public final void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public final void setMotionEnabled(boolean motionEnabled) {
        this.motionEnabled = motionEnabled;
    }

    /**
     * Expects items 0 to 3 to hold x=, y=, width= and height= in that order. For example,
     * "x=10<br>y=20<br>width=320<br>height=240" sets origin (10, 20) and size 320 by 240.
     */
    public final boolean parse(String response) {
        boolean result = true;

        try {
            String[] content = response.split("<br>");
            if (content[0].contains("x=") &&
                    content[1].contains("y=") &&
                    content[2].contains("width=") &&
                    content[3].contains("height=")) {
                // Fields are assigned one at a time, so a non-numeric later value throws after
                // earlier fields have changed. parse then returns false with a partly updated
                // region.
                originX = Integer.parseInt(content[0].replace("x=", ""));
                originY = Integer.parseInt(content[1].replace("y=", ""));
                width = Integer.parseInt(content[2].replace("width=", ""));
                height = Integer.parseInt(content[3].replace("height=", ""));
            } else {
                result = false;
            }
        } catch (Exception e) {
            // Fewer than four items, a null response or a bad number all end here and return
            // false.
            result = false;
            e.printStackTrace();
        }

        return result;
    }

    public final int getOriginY() {
        return originY;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final boolean isMotionEnabled() {
        return motionEnabled;
    }

    public final Bitmap getBitmap() {
        return bitmap;
    }
}
